package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing maximum length of months names in connected CalendarComponent<br>
 *  
 */
public class CalendarEventMaxMonthsNamesLengthChanged extends CalendarEvent {
  
  /**
   * Stored as given, so zero or negative lengths are not rejected here. The value never changes
   * afterwards.
   */
  private int maxMonthsNamesLength;
  
  public CalendarEventMaxMonthsNamesLengthChanged(CalendarComponent calendarComponent, int maxMonthsNamesLength) {
    super(calendarComponent);  
    this.maxMonthsNamesLength = maxMonthsNamesLength;
  }
  
  public int getMaxMonthsNamesLength() {
    return maxMonthsNamesLength;
  }
  
}
