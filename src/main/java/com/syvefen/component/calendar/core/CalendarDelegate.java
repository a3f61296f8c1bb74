package com.syvefen.component.calendar.core;

import com.syvefen.component.calendar.CalendarComponent;

import java.util.Date;

/**
 * What the month view asks of the controller that owns it.
 */
public interface CalendarDelegate
{
  CalendarComponent getComponent();

  /**
   * Told when the month view moves to another date.
   */
  void setCurrentDate(Date date);
}
