/*
 * Contract linking a calendar component to its month view and a replaceable navigation controller.
 */
package com.syvefen.component.calendar.data;

import com.syvefen.component.calendar.CalendarComponent;

public interface CalendarView {

  CalendarNavigationController getNavigationController();
  void setNavigationController(CalendarNavigationController calendarNavigationController);
  
  
  CalendarMonthView getMonthView();


  CalendarComponent getCalendarComponent();
  
  
  
}
