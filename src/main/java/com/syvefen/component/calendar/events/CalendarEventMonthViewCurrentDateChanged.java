package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

import java.util.Date;

/**
 * This class is responsible for communication about change of month view current date in connected CalendarComponent
 * 
 */
public class CalendarEventMonthViewCurrentDateChanged extends CalendarEvent {
  
  /**
   * The constructor always overwrites the null initializer. The Date is kept and returned by
   * reference, so later changes to it show through.
   */
  private Date monthViewCurrentDate = null;
  
  public CalendarEventMonthViewCurrentDateChanged(CalendarComponent calendarComponent, Date monthViewCurrentDate) {
    super(calendarComponent);    
    this.monthViewCurrentDate = monthViewCurrentDate;
  }
  
  public Date getMonthViewCurrentDate() {
    return monthViewCurrentDate;
  }
  
}
