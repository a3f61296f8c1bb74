package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for communication about clicking in calendar week cell in connected CalendarComponent <br>
 * 
 */
public class CalendarEventWeekCellSelectedByMouse extends CalendarEvent {

  /**
   * Stored as given. The constructor does no range check on the week number.
   */
  private int weekOfYear;

  public CalendarEventWeekCellSelectedByMouse(CalendarComponent calendarComponent, int weekOfYear) {
    super(calendarComponent);
    this.weekOfYear = weekOfYear;
  }

  public int getWeekOfYear() {
    return weekOfYear;
  }

}
