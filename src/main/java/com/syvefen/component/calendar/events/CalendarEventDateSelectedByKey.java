/*
 * Event reporting a date chosen with the keyboard, carrying the date and the CalendarMonthType it
 * belongs to.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarMonthType;

import java.util.Date;

/**
 * This class is responsible for communication about date selection by keyboard in connected CalendarComponent <br>
 * 
 */
public class CalendarEventDateSelectedByKey extends CalendarEvent {
  
  private CalendarMonthType calendarMonthType;  
  /**
   * The Date reference is stored and returned as given, not copied, so later changes to that
   * object show through this event.
   */
  private Date date;
  
  public CalendarEventDateSelectedByKey(CalendarComponent calendarComponent, CalendarMonthType calendarMonthType, Date date) {
    super(calendarComponent);    
    this.calendarMonthType = calendarMonthType;
    this.date = date;
  }
  
  public CalendarMonthType getCalendarMonthType() {
    return calendarMonthType;
  }
  
  public Date getDate() {
    return date;
  }
  
}
