/*
 * Mouse event for a calendar component that bundles the raw AWT MouseEvent with its
 * MouseEventType; the CalendarPartInfo of the part under the mouse is held by the superclass and
 * read through getRelatedCalendarPartInfo.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.util.events.MouseEventType;

import java.awt.event.MouseEvent;

/**
 * This class is responsible for communication about any action connected with mouse device in<br>
 * connected CalendarComponent <br>
 * 
 */
public class CalendarEventMouseAction extends CalendarEventInputAction {
  
  /**
   * Category of the mouse action, kept alongside the raw event so both can be read together.
   */
  private MouseEventType mouseEventType;
  private MouseEvent mouseEvent;  

  public CalendarEventMouseAction(CalendarComponent calendarComponent, CalendarPartInfo calendarPartInfo, MouseEventType mouseEventType, MouseEvent mouseEvent) {
    super(calendarComponent, calendarPartInfo);
    this.mouseEventType = mouseEventType;
    this.mouseEvent = mouseEvent;
  }
  
  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }

  public MouseEventType getMouseEventType() {
    return mouseEventType;
  }
  
}
