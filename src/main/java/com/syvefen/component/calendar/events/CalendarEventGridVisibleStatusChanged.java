package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing grid visibility in connected CalendarComponent <br>
 * 
 */
public class CalendarEventGridVisibleStatusChanged extends CalendarEvent {
  
  /**
   * The constructor always overwrites the false initializer, and there is no setter.
   */
  private boolean showGrid = false;
  
  public CalendarEventGridVisibleStatusChanged(CalendarComponent calendarComponent, boolean showGrid) {
    super(calendarComponent);    
    this.showGrid = showGrid;
  }
  
  public boolean getShowGrid() {
    return showGrid;
  }
      
}
