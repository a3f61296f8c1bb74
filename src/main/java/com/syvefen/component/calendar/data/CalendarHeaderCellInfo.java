package com.syvefen.component.calendar.data;

/**
 * A cell of the header row: a day of the week (a Calendar constant) and its name as shown.
 */
public interface CalendarHeaderCellInfo extends CalendarPartInfo {
  int getDayOfWeek();
  String getDayName();
}
