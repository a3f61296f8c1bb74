package com.syvefen.component.calendar.widgets;

import java.util.Date;

/**
 * A navigation widget that follows the calendar's current date.
 */
public interface DateChangeListener {
	public void dateChanged(Date date);
}
