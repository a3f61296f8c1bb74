package com.syvefen.component.calendar.data;

import java.util.Date;

/**
 * A day cell of the month view.
 */
public interface CalendarTableCellInfo extends CalendarPartInfo {
  Date getDate();
  CalendarMonthType getCalendarMonthType();
  boolean isSelected();
}
