package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing default spacing between columns in connected CalendarComponent<br>
 * 
 */
public class CalendarEventInterColumnsSpacingChanged extends CalendarEvent {
  
  /**
   * Stored as given, so zero or negative spacing is not rejected here. The value never changes
   * after construction.
   */
  private int interColumnsSpacing;
  
  public CalendarEventInterColumnsSpacingChanged(CalendarComponent calendarComponent, int interColumnsSpacing) {
    super(calendarComponent);    
    this.interColumnsSpacing = interColumnsSpacing;
  }
  
  public int getInterColumnsSpacing() {
    return interColumnsSpacing;
  }
  
}
