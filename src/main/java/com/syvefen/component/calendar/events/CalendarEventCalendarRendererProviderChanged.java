package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.renderers.CalendarRendererProvider;

/**
 * This class is responsible for communication about every change of calendar renderer provider<br>
 * which take place in connected CalendarComponent <br>
 *
 */
public class CalendarEventCalendarRendererProviderChanged extends CalendarEvent {

  /**
   * Set only in the constructor and never changed afterwards. The provider is kept by reference,
   * and a null argument is not rejected.
   */
  private CalendarRendererProvider calendarRendererProvider;

  public CalendarEventCalendarRendererProviderChanged(CalendarComponent calendarComponent, CalendarRendererProvider calendarRendererProvider) {
    super(calendarComponent);
    this.calendarRendererProvider = calendarRendererProvider;
  }

  public CalendarRendererProvider getCalendarRendererProvider() {
    return calendarRendererProvider;
  }



}
