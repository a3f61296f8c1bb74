package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changed visibility status of extra month days in connected CalendarComponent<br>
 * 
 */
public class CalendarEventExtraMonthDaysVisibleStatusChanged extends CalendarEvent {
  
  /**
   * Set only in the constructor and there is no setter, so the event reports one fixed visibility
   * state.
   */
  private boolean extraMonthDaysVisible;
  
  public CalendarEventExtraMonthDaysVisibleStatusChanged(CalendarComponent calendarComponent, boolean extraMonthDaysVisible) {
    super(calendarComponent);    
    this.extraMonthDaysVisible = extraMonthDaysVisible;
  }
  
  public boolean getExtraMonthDaysVisible() {
    return extraMonthDaysVisible;
  }
  

}
