package com.syvefen.component.calendar;

import java.util.Date;

/**
 * Told of every change of the calendar's current date; the date is null when the selection is
 * cleared.
 */
public interface DateListener {
	public void dateChanged(Date date);
}
