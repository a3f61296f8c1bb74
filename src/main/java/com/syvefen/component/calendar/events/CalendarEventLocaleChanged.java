package com.syvefen.component.calendar.events;

import com.syvefen.component.calendar.CalendarComponent;

import java.util.Locale;

/**
 * This class is responsible for changing locale in connected CalendarComponent <br>
 * 
 */
public class CalendarEventLocaleChanged extends CalendarEvent {
  
  /**
   * Stored as given. CalendarNavigationControllerSimpleNavigation passes this locale straight to
   * its navigation delegate.
   */
  private Locale locale;
  
  public CalendarEventLocaleChanged(CalendarComponent calendarComponent, Locale locale) {
    super(calendarComponent);    
    this.locale = locale;
  }

  public Locale getLocale() {
    return locale;
  }
    
}
