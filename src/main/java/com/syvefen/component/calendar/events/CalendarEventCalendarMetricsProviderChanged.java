/*
 * Event announcing that a calendar component switched to another CalendarMetricsProvider, carrying
 * that provider.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.metrics.CalendarMetricsProvider;

/**
 * This class is responsible for communication about change of calendar metrics provider<br>
 *   
 */
public class CalendarEventCalendarMetricsProviderChanged extends CalendarEvent {

  /**
   * Stored as passed with no check, so it may be any reference the sender gave, null included.
   */
  private CalendarMetricsProvider calendarMetricsProvider;

  public CalendarEventCalendarMetricsProviderChanged(CalendarComponent calendarComponent, CalendarMetricsProvider calendarMetricsProvider) {
    super(calendarComponent);
    this.calendarMetricsProvider = calendarMetricsProvider;
  }

  public CalendarMetricsProvider getCalendarMetricsProvider() {
    return calendarMetricsProvider;
  }


}
