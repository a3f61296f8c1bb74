package com.syvefen.component.calendar.data;

/**
 * The background behind the whole month view, with the month and year shown.
 */
public interface CalendarBackgroundInfo extends CalendarPartInfo {
  int getMonth();
  int getYear();
}
