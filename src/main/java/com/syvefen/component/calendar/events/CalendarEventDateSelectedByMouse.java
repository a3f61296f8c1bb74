/*
 * Event reporting a date chosen with the mouse, carrying the date and the CalendarMonthType it
 * belongs to.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarMonthType;

import java.util.Date;

/**
 * This class is responsible for communication about date selection by mouse in connected calendar component<br>
 * 
 */
public class CalendarEventDateSelectedByMouse extends CalendarEvent {
  
  private CalendarMonthType calendarMonthType;  
  /**
   * The Date reference is stored and returned as given, not copied, so later changes to that
   * object show through this event.
   */
  private Date date;
  
  public CalendarEventDateSelectedByMouse(CalendarComponent calendarComponent, CalendarMonthType calendarMonthType, Date date) {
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
