/*
 * A grid column tied to a ComponentWrapper. It reports empty default text and zero border width
 * and height. It reaches its CalendarComponent through the month view held by the wrapper.
 */
package com.syvefen.component.calendar.internal.info;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.internal.CalendarMonthView;
import com.syvefen.component.common.ComponentWrapper;
import com.syvefen.component.grid.elements.GridColumn;

public class ViewInfo extends GridColumn
{
  public ViewInfo(ComponentWrapper wrapper)
  {
    super(wrapper);
  }

  public String getDefaultText()
  {
    return "";
  }

  public CalendarComponent getCalendarComponent()
  {
    // Assumes the wrapper holds a CalendarMonthView; any other component makes this cast throw
    // ClassCastException.
    return ((CalendarMonthView)getWrapper().getComponent()).getCalendarComponent();
  }

  public int getBorderWidth()
  {
    return 0;
  }

  public int getBorderHeight()
  {
    return 0;
  }
}
