package com.syvefen.component.calendar.data;

/**
 * The status panel below the day grid, with the texts of its today and none labels.
 */
public interface CalendarStatusPanelInfo extends CalendarPartInfo {
  String getTodayLabel();
  String getNoneLabel();
}
