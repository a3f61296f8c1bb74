package com.syvefen.component.calendar.renderers;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;

import java.awt.Graphics;

/**
 * Paints one part of the calendar; the graphics origin is the part's top left corner.
 */
public interface CalendarPartRenderer<I extends CalendarPartInfo> {
	public void paint(Graphics g, CalendarComponent calendarComponent, I partInfo);
}
