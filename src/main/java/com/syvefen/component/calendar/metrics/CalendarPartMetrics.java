/*
 * Gives the preferred size of one calendar part, from the component and that part's info.
 */
package com.syvefen.component.calendar.metrics;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;

import java.awt.Dimension;

/**
 * Measures one part of the calendar.
 */
public interface CalendarPartMetrics {
  Dimension getPreferredSize(CalendarComponent calendarComponent, CalendarPartInfo partInfo);
}
