package com.syvefen.component.calendar.renderers;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarBackgroundInfo;
import com.syvefen.component.calendar.data.CalendarHeaderCellInfo;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.data.CalendarTableCellInfo;
import com.syvefen.component.calendar.data.CalendarWeekCellInfo;
import com.syvefen.component.calendar.renderers.statuspanelrenderers.CalendarStatusPanelRenderer;

/**
 * Supplies the renderer for each part of a calendar component.
 */
public abstract class CalendarRendererProvider {

	/**
	 * The component served, for subclasses; null until setCalendarComponent is called.
	 */
	protected CalendarComponent calendarComponent = null;

	public void setCalendarComponent(CalendarComponent calendarComponent) {
		this.calendarComponent = calendarComponent;
	}

	/**
	 * Without a background renderer each part fills its own background.
	 */
	public abstract boolean hasBackgroundRenderer();
	public abstract CalendarPartRenderer<CalendarBackgroundInfo> getBackgroundRenderer(CalendarBackgroundInfo info);
	public abstract CalendarStatusPanelRenderer getStatusPanelRenderer(CalendarStatusPanelInfo info);
	public abstract CalendarPartRenderer<CalendarTableCellInfo> getTableCellRenderer(CalendarTableCellInfo info);
	public abstract CalendarPartRenderer<CalendarHeaderCellInfo> getHeaderCellRenderer(CalendarHeaderCellInfo info);
	public abstract CalendarPartRenderer<CalendarWeekCellInfo> getWeekCellRenderer(CalendarWeekCellInfo info);
}
