/*
 * Navigation controller built on a MonthNavigationBar that it creates around itself and builds
 * once a calendar component is attached. Its buttons, month label, content panel and date format
 * all come from that bar. Date updates reach the bar by two routes, the dateChanged callback and
 * month-view-date events, while locale events change the bar's locale.
 */
package com.syvefen.component.calendar.data;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.events.CalendarEvent;
import com.syvefen.component.calendar.events.CalendarEventLocaleChanged;
import com.syvefen.component.calendar.events.CalendarEventMonthViewCurrentDateChanged;
import com.syvefen.component.calendar.internal.MonthNavigationBar;

import java.util.Date;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class gives simple navigation for this calendar (without ComboBoxes used in default navigation)<br>
 *
 */
public class CalendarNavigationControllerSimpleNavigation extends CalendarNavigationController {

  /**
   * Constructed with this controller as owner; the build step waits for setCalendarComponent.
   */
  private MonthNavigationBar navigationDelegate = new MonthNavigationBar(this);

  public String getName() {
    return "Simple Navigation";
  }

  /**
   * Stores the component before building the bar, so each call to this method builds the bar
   * again.
   */
  public void setCalendarComponent(CalendarComponent calendarComponent) {
    super.setCalendarComponent(calendarComponent);
    navigationDelegate.build();
  }

  public void dateChanged(Date date) {
    navigationDelegate.dateChanged(date);
  }

  /**
   * The pattern text is kept by the bar; this controller holds no copy of its own.
   */
  public String getDateFormat() {
    return navigationDelegate.getDateFormat();
  }

  public void setDateFormat(String dateFormat) {
    navigationDelegate.setDateFormat(dateFormat);
  }

  public JButton getButtonLeft() {
    return navigationDelegate.getPreviousButton();
  }

  public JButton getButtonRight() {
    return navigationDelegate.getNextButton();
  }

  public JLabel getDateLabel() {
    return navigationDelegate.getMonthLabel();
  }

  public JPanel getBackgroundPanel() {
    return navigationDelegate.getContentPanel();
  }

  /**
   * Lists the locale and month-view-date event classes that the branches of processCalendarEvent
   * handle.
   */
  public Class[] getEventsListened() {
    return new Class[] {
        CalendarEventLocaleChanged.class,
        CalendarEventMonthViewCurrentDateChanged.class};
  }

  /**
   * Branches on exactly these two types; any other event fails both instanceof checks and is
   * ignored.
   */
  public void processCalendarEvent(CalendarEvent calendarEvent) {
    if (calendarEvent instanceof CalendarEventLocaleChanged) {
      // The locale carried by the event replaces the bar's locale.
      Locale locale = ((CalendarEventLocaleChanged)calendarEvent).getLocale();
      navigationDelegate.setLocale(locale);
    } else if (calendarEvent instanceof CalendarEventMonthViewCurrentDateChanged) {
      // Takes the same path as dateChanged: the month view's current date goes straight to the
      // bar.
      Date date = ((CalendarEventMonthViewCurrentDateChanged)calendarEvent).getMonthViewCurrentDate();
      navigationDelegate.dateChanged(date);
    }
  }


}
