package com.syvefen.component.calendar.metrics;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;

/**
 * Supplies the metrics that size the parts of a calendar component.
 */
public abstract class CalendarMetricsProvider {

  /**
   * The component served, for subclasses; null until setCalendarComponent is called.
   */
  protected CalendarComponent calendarComponent = null;

  public void setCalendarComponent(CalendarComponent calendarComponent) {
    this.calendarComponent = calendarComponent;
  }

  public abstract CalendarPartMetrics getStatusPanelMetrics(CalendarStatusPanelInfo info);

  /**
   * Metrics of a cell of the month grid: a day, header or week cell.
   */
  public abstract CalendarPartMetrics getCellMetrics(CalendarPartInfo info);
}
