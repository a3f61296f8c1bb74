package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing default spacing between rows in connected CalendarComponent<br>
 * 
 */
public class CalendarEventInterRowsSpacingChanged extends CalendarEvent {
  
  /**
   * Stored as given, so zero or negative spacing is not rejected. There is no setter.
   */
  private int interRowsSpacing;
  
  public CalendarEventInterRowsSpacingChanged(CalendarComponent calendarComponent, int interRowsSpacing) {
    super(calendarComponent);    
    this.interRowsSpacing = interRowsSpacing;
  }
  
  public int getInterRowsSpacing() {
    return interRowsSpacing;
  }
 
}
