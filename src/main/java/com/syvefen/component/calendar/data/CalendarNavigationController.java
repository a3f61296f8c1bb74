package com.syvefen.component.calendar.data;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.CalendarComponentListener;
import com.syvefen.component.calendar.DateListener;

import javax.swing.JComponent;

/**
 * This is superclass for instances controlling navigation inside calendar<br>
 *
 */

public abstract class CalendarNavigationController extends JComponent implements DateListener, CalendarComponentListener {

  /**
   * Null until setCalendarComponent is called. Subclasses read this field directly.
   */
  protected CalendarComponent calendarComponent = null;
  
  /**
   * Sets {@link CalendarComponent} related to this object
   * @param calendarComponent {@link CalendarComponent} related to this object
   */
  public void setCalendarComponent(CalendarComponent calendarComponent) {
    // Subclasses call this first and then set up their delegates, so the component is stored
    // before that setup runs.
    this.calendarComponent = calendarComponent;  
  }

  /**
   * Returns {@link CalendarComponent} related to this object
   * @return {@link CalendarComponent} related to this object
   */
  public CalendarComponent getCalendarComponent() {
    return calendarComponent;
  }  
  
  /**
   * Returns name for this CalendarNavigationController<br>
   * @return Returns name for this CalendarNavigationController<br>
   */
  public abstract String getName();
  
  /**
   * The controller shows by its name wherever toString is used.
   */
  public String toString() {
    return getName(); 
  }
  
  
}
