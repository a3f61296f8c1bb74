package com.syvefen.component.calendar.grid;

import com.syvefen.component.calendar.DateListener;

import java.util.Date;

/**
 * Holds the date a calendar grid opens on and tells listeners when it changes.
 */
public interface CalendarPane
{
  Date getCurrentDate();

  void addDateListener(DateListener listener);
}
