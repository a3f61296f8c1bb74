package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;

/**
 * This class is responsible for communication about any action connected with any input device in connected CalendarComponent <br>
 * 
 */
public abstract class CalendarEventInputAction extends CalendarEvent {

  /**
   * The calendar part the input relates to, while subclasses add the raw input event. Stored as
   * given, and null is not rejected.
   */
  private CalendarPartInfo partInfo;

  public CalendarEventInputAction(CalendarComponent calendarComponent, CalendarPartInfo partInfo) {
    super(calendarComponent);
    this.partInfo = partInfo;
  }

  public CalendarPartInfo getRelatedCalendarPartInfo() {
    return partInfo;
  }

}
