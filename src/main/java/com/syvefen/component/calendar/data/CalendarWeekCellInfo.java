package com.syvefen.component.calendar.data;

/**
 * A cell of the week column: the week of the year of its row.
 */
public interface CalendarWeekCellInfo extends CalendarPartInfo {
  int getWeekOfYear();
}
