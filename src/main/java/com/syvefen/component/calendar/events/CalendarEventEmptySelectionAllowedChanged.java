package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for communication about allowing empty selection in connected CalendarComponent <br>
 * 
 */
public class CalendarEventEmptySelectionAllowedChanged extends CalendarEvent{
  
  /**
   * The constructor always overwrites the false initializer, and the value never changes after
   * construction.
   */
  private boolean emptySelectionAllowed = false;
  
  public CalendarEventEmptySelectionAllowedChanged(CalendarComponent calendarComponent, boolean emptySelectionAllowed) {
    super(calendarComponent);
    this.emptySelectionAllowed = emptySelectionAllowed;
  }  
    
  public boolean getEmptySelectionAllowed() {
    return emptySelectionAllowed;
  }
    
}
