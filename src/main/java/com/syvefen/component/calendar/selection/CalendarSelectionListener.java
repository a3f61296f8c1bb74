package com.syvefen.component.calendar.selection;

/**
 * Told after the dates selected in a selection model change.
 */
public interface CalendarSelectionListener {
  void selectionChanged(CalendarSelectionModel sender);
}
