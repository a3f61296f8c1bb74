package com.syvefen.component.calendar;

import com.syvefen.component.calendar.events.CalendarEvent;

/**
 * Receives the calendar events whose classes getEventsListened names; an empty array means none.
 */
public interface CalendarComponentListener {
	public void processCalendarEvent(CalendarEvent event);
	public Class[] getEventsListened();
}
