package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing status panel visibility in connected CalendarComponent <br>
 * 
 */
public class CalendarEventStatusPanelVisibleValueChanged extends CalendarEvent {

  /**
   * Set only in the constructor. The event carries one fixed visibility value and has no setter.
   */
  private boolean statusPanelVisible;
  
  public CalendarEventStatusPanelVisibleValueChanged(CalendarComponent calendarComponent, boolean statusPanelVisible) {
    super(calendarComponent);
    this.statusPanelVisible = statusPanelVisible;    
  }
  
  public boolean getStatusPanelVisible() {
    return statusPanelVisible;
  }
  
}
