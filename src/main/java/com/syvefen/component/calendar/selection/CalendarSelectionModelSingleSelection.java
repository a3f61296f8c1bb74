package com.syvefen.component.calendar.selection;

import com.syvefen.component.calendar.events.CalendarEventEmptySelectionAllowedChanged;

import java.util.Date;

/**
 * Selects one date at a time. Empty selection is allowed until it is switched off.
 */
public class CalendarSelectionModelSingleSelection extends CalendarSelectionModel {

  private Date selectedDate = null;
  private boolean emptySelectionAllowed = true;

  /**
   * Keeps the last of the given dates. An empty array clears the selection only while empty
   * selection is allowed; otherwise the selection stays as it is and no listener is told.
   */
  public void setSelectedDates(Date[] dates) {
    if (dates.length == 0 && !emptySelectionAllowed) {
      return;
    }
    selectedDate = dates.length == 0 ? null : dates[dates.length - 1];
    fireSelectionChanged();
  }

  public Date getLeadSelectionDate() {
    return selectedDate;
  }

  public boolean isEmptySelectionAllowed() {
    return emptySelectionAllowed;
  }

  public void setEmptySelectionAllowed(boolean emptySelectionAllowed) {
    this.emptySelectionAllowed = emptySelectionAllowed;
    calendarComponent.processCalendarEvent(new CalendarEventEmptySelectionAllowedChanged(calendarComponent, emptySelectionAllowed));
  }
}
