/*
 * Mouse-motion event for a calendar component that bundles the raw AWT MouseEvent with its
 * MouseMotionEventType; the CalendarPartInfo of the affected part is held by the superclass and
 * read through getRelatedCalendarPartInfo.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.util.events.MouseMotionEventType;

import java.awt.event.MouseEvent;

/**
 * This class is responsible for communication about any action connected with mouse motion,<br>
 * in connected CalendarComponent <br>
 * 
 */
public class CalendarEventMouseMotionAction extends CalendarEventInputAction {
  
  private MouseMotionEventType mouseMotionEventType;
  /**
   * A plain MouseEvent, since AWT also uses that class for moves and drags.
   */
  private MouseEvent mouseEvent;  

  public CalendarEventMouseMotionAction(CalendarComponent calendarComponent, CalendarPartInfo calendarPartInfo, MouseMotionEventType mouseMotionEventType, MouseEvent mouseEvent) {
    super(calendarComponent, calendarPartInfo);
    this.mouseMotionEventType = mouseMotionEventType;
    this.mouseEvent = mouseEvent;
  }
  
  public MouseEvent getMouseEvent() {
    return mouseEvent;
  }

  public MouseMotionEventType getMouseMotionEventType() {
    return mouseMotionEventType;
  }
  
}
