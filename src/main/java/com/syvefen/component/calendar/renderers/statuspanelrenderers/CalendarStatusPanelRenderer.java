package com.syvefen.component.calendar.renderers.statuspanelrenderers;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.renderers.CalendarPartRenderer;

import java.awt.Graphics;

/**
 * Paints the status panel and tells whether the mouse is over its today or none label.
 */
public interface CalendarStatusPanelRenderer extends CalendarPartRenderer<CalendarStatusPanelInfo> {
	public boolean isTodayLabelHovered(Graphics g, CalendarComponent calendarComponent, CalendarStatusPanelInfo calendarStatusPanelInfo);
	public boolean isNoneLabelHovered(Graphics g, CalendarComponent calendarComponent, CalendarStatusPanelInfo calendarStatusPanelInfo);
}
