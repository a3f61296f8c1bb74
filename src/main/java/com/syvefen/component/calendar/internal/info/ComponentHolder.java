/*
 * A grid row that carries a CalendarComponent reference, set in the constructor and replaceable
 * later, with no other state of its own.
 */
package com.syvefen.component.calendar.internal.info;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.grid.elements.GridRow;

public class ComponentHolder extends GridRow
{
  private CalendarComponent component = null;

  public ComponentHolder(CalendarComponent component)
  {
    this.component = component;
  }

  public CalendarComponent getComponent()
  {
    return component;
  }

  public void setComponent(CalendarComponent component)
  {
    this.component = component;
  }
}
