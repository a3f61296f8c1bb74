/*
 * Keyboard event for a calendar component that bundles the raw AWT KeyEvent with its KeyEventType;
 * the CalendarPartInfo of the affected part is held by the superclass and read through
 * getRelatedCalendarPartInfo.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.util.events.KeyEventType;

import java.awt.event.KeyEvent;

/**
 * This class is responsible for communication about any keyboard action in connected CalendarComponent <br>
 * 
 */
public class CalendarEventKeyAction extends CalendarEventInputAction {
  
  /**
   * Category of the key action, kept alongside the raw event.
   */
  private KeyEventType keyEventType;
  private KeyEvent keyEvent;

  public CalendarEventKeyAction(CalendarComponent calendarComponent, CalendarPartInfo calendarPartInfo, KeyEventType keyEventType, KeyEvent keyEvent) {
    super(calendarComponent, calendarPartInfo);
    this.keyEventType = keyEventType;
    this.keyEvent = keyEvent;
  }
  
  public KeyEvent getKeyEvent() {
    return keyEvent;
  }

  public KeyEventType getKeyEventType() {
    return keyEventType;
  }
    
}
