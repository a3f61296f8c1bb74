package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing hover effect in connected CalendarComponent <br>
 * 
 */
public class CalendarEventHoverEffectStatusChanged extends CalendarEvent {
  
  /**
   * The constructor always overwrites the false initializer, and the status cannot change
   * afterwards.
   */
  private boolean hoverEffectStatus = false;
  
  public CalendarEventHoverEffectStatusChanged(CalendarComponent calendarComponent, boolean hoverEffectStatus) {
    super(calendarComponent);    
    this.hoverEffectStatus = hoverEffectStatus;
  }
  
  public boolean getHoverEffectStatus() {
    return hoverEffectStatus;
  }
  
    
}
