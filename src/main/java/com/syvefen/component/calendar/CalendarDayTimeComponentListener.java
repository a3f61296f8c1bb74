/*
 * Callback that receives the shared CalendarDayTime after each time change.
 */
package com.syvefen.component.calendar;

import com.syvefen.component.calendar.data.CalendarDayTime;

public interface CalendarDayTimeComponentListener {
	public void dayTimeChanged(CalendarDayTime dayTime);
}
