package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

import java.util.EventObject;

/**
 * Base of every calendar event; the calendar component is the event's source.
 */
public class CalendarEvent extends EventObject {
  public CalendarEvent(CalendarComponent calendarComponent) {
    super(calendarComponent);
  }
}
