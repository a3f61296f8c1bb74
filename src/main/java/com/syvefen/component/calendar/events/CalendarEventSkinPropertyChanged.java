/*
 * Event announcing that one skin CalendarProperty of a calendar component got a new value,
 * carrying both.
 */
package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarProperty;

/**
 * This class is responsible for change of calendar skin property<br>
 * 
 */
public class CalendarEventSkinPropertyChanged extends CalendarEvent {
  
  CalendarProperty calendarProperty;
  /**
   * Held as a plain Object, so this class fixes no type for the value; readers get the same
   * reference back.
   */
  Object propertyValue;
  
  public CalendarEventSkinPropertyChanged(CalendarComponent calendarComponent, CalendarProperty calendarProperty, Object propertyValue) {
    super(calendarComponent);
    this.calendarProperty = calendarProperty;
    this.propertyValue = propertyValue;
  }
  
  public CalendarProperty getCalendarProperty() {
    return calendarProperty;
  }
  
  public Object getPropertyValue() {
    return propertyValue;
  }
  
}
