package com.syvefen.component.calendar.grid;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.internal.CalendarMonthView;
import com.syvefen.component.calendar.skins.CalendarSkin;
import com.syvefen.component.grid.GridState;
import com.syvefen.component.grid.elements.GridElement;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A cell of the month grid that is also the part info handed to its renderer and listeners.
 */
public abstract class CalendarGridElement extends GridElement implements CalendarPartInfo
{
  protected CalendarComponent component;

  public CalendarGridElement(CalendarComponent component)
  {
    this.component = component;
  }

  public CalendarPartInfo getCalendarPartInfo()
  {
    return this;
  }

  /**
   * Acts on a mouse press on this cell.
   */
  public abstract void selectByMouse();

  /**
   * Paints the cell through the component's renderer provider.
   */
  protected abstract void paintCell(Graphics g);

  protected CalendarMonthView getMonthView()
  {
    return (CalendarMonthView)component.getCalendarView().getMonthView();
  }

  public Dimension getPreferredSize()
  {
    return component.getCalendarMetricsProvider().getCellMetrics(this).getPreferredSize(component, this);
  }

  /**
   * With grid lines on, the spacing above and left of the cell is filled with the grid colour
   * before the cell is painted.
   */
  public void paint(Graphics g)
  {
    GridState state = getMonthView().getGrid().getGridState();
    if (state.isLinesVisible())
    {
      int left = state.getInterColumnsSpacing();
      int top = state.getInterRowsSpacing();
      g.setColor(component.getCalendarSkin().getColorSkinProperty(CalendarSkin.GRID_COLOR));
      g.fillRect(-left, -top, getWidth() + left, top);
      g.fillRect(-left, 0, left, getHeight());
    }
    paintCell(g);
  }

  public int getLocationOnScreenX()
  {
    return getMonthView().getLocationOnScreen().x + getX();
  }

  public int getLocationOnScreenY()
  {
    return getMonthView().getLocationOnScreen().y + getY();
  }

  public int getTableX()
  {
    return getX();
  }

  public int getTableY()
  {
    return getY();
  }

  public int getMouseX()
  {
    return getMonthView().getMouseX() - getX();
  }

  public int getMouseY()
  {
    return getMonthView().getMouseY() - getY();
  }

  public int getButton()
  {
    return getMonthView().getGrid().getLastMouseEvent().getButton();
  }

  public int getMouseClickCount()
  {
    return getMonthView().getGrid().getLastMouseEvent().getClickCount();
  }

  public int getModifiers()
  {
    return getMonthView().getGrid().getLastMouseEvent().getModifiers();
  }

  public int getModifiersEx()
  {
    return getMonthView().getGrid().getLastMouseEvent().getModifiersEx();
  }

  public boolean isHovered()
  {
    return contains(getMonthView().getMouseX(), getMonthView().getMouseY());
  }
}
