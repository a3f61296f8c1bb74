package com.syvefen.component.calendar.selection;

import com.syvefen.component.calendar.CalendarComponent;

import java.util.Date;
import java.util.Vector;

/**
 * Decides which dates of a calendar component are selected.
 */
public abstract class CalendarSelectionModel {

  /**
   * Null until setCalendarComponent is called. Subclasses read this field directly.
   */
  protected CalendarComponent calendarComponent = null;
  private Vector listeners = new Vector();

  public void setCalendarComponent(CalendarComponent calendarComponent) {
    this.calendarComponent = calendarComponent;
  }

  public void addCalendarSelectionListener(CalendarSelectionListener listener) {
    listeners.add(listener);
  }

  public void removeCalendarSelectionListener(CalendarSelectionListener listener) {
    listeners.remove(listener);
  }

  /**
   * Replaces the selection with the given dates; an empty array clears it.
   */
  public abstract void setSelectedDates(Date[] dates);

  /**
   * The date selected last, or null when nothing is selected.
   */
  public abstract Date getLeadSelectionDate();

  public abstract boolean isEmptySelectionAllowed();

  protected void fireSelectionChanged() {
    Object[] current = listeners.toArray();
    for (int i = 0; i < current.length; i++) {
      ((CalendarSelectionListener)current[i]).selectionChanged(this);
    }
  }
}
