package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

/**
 * This class is responsible for changing label for none state in CalendarStatusPanel for connected CalendarComponent <br>
 * 
 */
public class CalendarEventStatusPanelNoneLabelChanged extends CalendarEvent {
  
  /**
   * The label text is stored as given, so null or empty text is not rejected here.
   */
  private String noneLabel;
  
  public CalendarEventStatusPanelNoneLabelChanged(CalendarComponent calendarComponent, String noneLabel) {
    super(calendarComponent);
    this.noneLabel = noneLabel;
  }

  public String getNoneLabel() {
    return noneLabel;
  }
  
}
