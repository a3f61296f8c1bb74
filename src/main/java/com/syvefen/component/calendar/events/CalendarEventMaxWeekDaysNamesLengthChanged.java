package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing maximum length of weekdays names in connected CalendarComponent<br>
 *  
 */
public class CalendarEventMaxWeekDaysNamesLengthChanged extends CalendarEvent {
  
  /**
   * Stored as given, so zero or negative lengths are not rejected here. The value never changes
   * after construction.
   */
  private int maxWeekDaysNamesLength;
  
  public CalendarEventMaxWeekDaysNamesLengthChanged(CalendarComponent calendarComponent, int maxWeekDaysNamesLength) {
    super(calendarComponent);  
    this.maxWeekDaysNamesLength = maxWeekDaysNamesLength;
  }
  
  public int getMaxWeekDaysNamesLength() {
    return maxWeekDaysNamesLength;
  }
  
}
