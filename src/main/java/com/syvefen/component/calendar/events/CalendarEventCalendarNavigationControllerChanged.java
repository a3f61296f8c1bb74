package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarNavigationController;

/**
 * This class is responsible for communication about every change of Calendar Navigation Controller
 * which take place in connected CalendarComponent <br>
 *
 */
public class CalendarEventCalendarNavigationControllerChanged extends CalendarEvent{

  /**
   * The constructor always overwrites the null initializer. The controller is kept by reference
   * and set only there, and a null argument is not rejected.
   */
  private CalendarNavigationController calendarNavigationController = null;

  public CalendarEventCalendarNavigationControllerChanged(CalendarComponent calendarComponent, CalendarNavigationController calendarNavigationController) {
    super(calendarComponent);
    this.calendarNavigationController = calendarNavigationController;
  }

  public CalendarNavigationController getCalendarNavigationController() {
    return calendarNavigationController;
  }


}
