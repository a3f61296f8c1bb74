package com.syvefen.component.calendar.data;

/**
 * Where a day shown in the month view lies against the month being shown.
 */
public enum CalendarMonthType {
  PREVIOUS_MONTH, CURRENT_MONTH, NEXT_MONTH
}
