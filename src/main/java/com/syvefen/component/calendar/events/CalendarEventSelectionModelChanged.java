/*
 * Event announcing that a calendar component took a new CalendarSelectionModel, carrying that
 * model.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.selection.CalendarSelectionModel;

/**
 * This class is responsible for selection model changing in connected CalendarComponent <br>
 * 
 */
public class CalendarEventSelectionModelChanged extends CalendarEvent {
  
  /**
   * Stored as given with no null check, so getCalendarSelectionModel returns exactly the
   * constructor argument.
   */
  private CalendarSelectionModel calendarSelectionModel;
  
  public CalendarEventSelectionModelChanged(CalendarComponent calendarComponent, CalendarSelectionModel calendarSelectionModel) {
    super(calendarComponent);    
    this.calendarSelectionModel = calendarSelectionModel;
  }
  
  public CalendarSelectionModel getCalendarSelectionModel() {
    return calendarSelectionModel;
  }
  
}
