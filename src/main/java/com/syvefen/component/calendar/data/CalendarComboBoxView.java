package com.syvefen.component.calendar.data;

/**
 * This class is abstract class for combo box calendar date look<br>
 *
 */
public abstract class CalendarComboBoxView {

}
