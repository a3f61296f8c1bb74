package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing week column visibility in connected CalendarComponent <br>
 * 
 */
public class CalendarEventWeekVisibleStatusChanged extends CalendarEvent{

  /**
   * The constructor always overwrites the false initializer, and the status cannot change
   * afterwards.
   */
  private boolean weekVisibleStatus = false;
  
  public CalendarEventWeekVisibleStatusChanged(CalendarComponent calendarComponent, boolean weekVisibleStatus) {
    super(calendarComponent);    
    this.weekVisibleStatus = weekVisibleStatus;
  }
  
  public boolean getWeekVisibleStatus() {
    return weekVisibleStatus;
  }
   
}
