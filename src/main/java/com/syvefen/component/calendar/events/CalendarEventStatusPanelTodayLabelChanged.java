package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing label for today state in CalendarStatusPanel for connected CalendarComponent <br>
 * 
 */
public class CalendarEventStatusPanelTodayLabelChanged extends CalendarEvent {
  
  /**
   * The label text is stored as given, so null or empty text is not rejected here.
   */
  private String todayLabel;
  
  public CalendarEventStatusPanelTodayLabelChanged(CalendarComponent calendarComponent, String todayLabel) {
    super(calendarComponent);
    this.todayLabel = todayLabel;
  }

  public String getTodayLabel(){
    return todayLabel;  
  }
  
}
