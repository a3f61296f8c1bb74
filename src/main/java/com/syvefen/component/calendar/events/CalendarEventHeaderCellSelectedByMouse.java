package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for communication about clicking in calendar header in connected CalendarComponent <br>
 * 
 */
public class CalendarEventHeaderCellSelectedByMouse extends CalendarEvent {
  
  /**
   * Stored as given. The constructor does no range check on the day of week.
   */
  private int dayOfWeek;
  
  public CalendarEventHeaderCellSelectedByMouse(CalendarComponent calendarComponent, int dayOfWeek) {
    super(calendarComponent);    
    this.dayOfWeek = dayOfWeek;
  }
  
  public int getDayOfWeek() {
    return dayOfWeek;
  }
  
}
