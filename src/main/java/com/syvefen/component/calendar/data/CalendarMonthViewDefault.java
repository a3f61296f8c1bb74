package com.syvefen.component.calendar.data;

/**
 * Default implementation of {@link CalendarMonthView} class<br>
 *
 */
public abstract class CalendarMonthViewDefault extends CalendarMonthView {     
                      
}
