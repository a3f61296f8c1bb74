package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

import java.util.Calendar;

/**
 * This class is responsible for changing first day of week in connected CalendarComponent <br>
 * 
 */
public class CalendarEventFirstDayOfWeekChanged extends CalendarEvent{
  
  /**
   * The constructor argument always replaces the MONDAY default. That argument is not checked
   * against the Calendar day constants.
   */
  private int firstDayOfWeek = Calendar.MONDAY;
  
  public CalendarEventFirstDayOfWeekChanged(CalendarComponent calendarComponent, int firstDayOfWeek) {
    super(calendarComponent);    
    this.firstDayOfWeek = firstDayOfWeek;
  }  
    
  public int getFirstDayOfWeek() {
    return firstDayOfWeek;
  }
  
}
