/*
 * Navigation controller that hands every request to a YearMonthSelector built around itself. Once
 * a calendar component is attached the selector is initialized; its month combo box, year field
 * and two buttons are then handed out through getters, and date changes reach it through
 * dateChanged.
 */
package com.syvefen.component.calendar.data;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.events.CalendarEvent;
import com.syvefen.component.calendar.internal.YearMonthSelector;

import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * This is default implementation of calendar navigation controller<br>
 * with month combo box and year field<br>
 *
 */
public class CalendarNavigationControllerDefault extends CalendarNavigationController {

  /**
   * Created with this controller as its owner when the object is constructed, before any component
   * is attached.
   */
  private YearMonthSelector navigationDelegate = new YearMonthSelector(this);

  public String getName() {
    return "Default";
  }

  /**
   * Stores the component first, then initializes the delegate; calling this again runs initialize
   * again.
   */
  public void setCalendarComponent(CalendarComponent calendarComponent) {
    super.setCalendarComponent(calendarComponent);
    navigationDelegate.initialize();
  }

  public JComboBox getMonthComboBox() {
    return navigationDelegate.getMonthComboBox();
  }

  public JTextField getYearTextField() {
    return navigationDelegate.getYearField();
  }

  /**
   * Up returns the delegate's previous button and Down its next button.
   */
  public JButton getYearButtonUp() {
    return navigationDelegate.getPreviousButton();
  }

  public JButton getYearButtonDown() {
    return navigationDelegate.getNextButton();
  }

  public void dateChanged(Date date) {
    navigationDelegate.dateChanged(date);
  }

  /**
   * Returns an empty array, naming no calendar event types for this controller.
   */
  public Class[] getEventsListened() {
    return new Class[]{};
  }

  public void processCalendarEvent(CalendarEvent e) {
  }


}
