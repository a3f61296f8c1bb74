package com.syvefen.component.grid;

import com.syvefen.component.grid.elements.GridElement;

/**
 * Spacing, switches and the current and hovered elements of one grid. Subclasses supply the
 * spacing.
 */
public abstract class GridState
{
  private Grid grid;
  private boolean dirty = true;
  private boolean cellRenderingEnabled = false;
  private boolean hoverEnabled = true;
  private boolean linesVisible = false;
  private int activeIndex = -1;
  private GridElement hoveredElement = null;

  public GridState(Grid grid)
  {
    this.grid = grid;
  }

  public abstract int getInterColumnsSpacing();

  public abstract int getInterRowsSpacing();

  /**
   * A dirty grid lays its rows and columns out again before it is next measured or painted.
   */
  public boolean isDirty()
  {
    return dirty;
  }

  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }

  /**
   * While off, the grid paints no elements.
   */
  public boolean isCellRenderingEnabled()
  {
    return cellRenderingEnabled;
  }

  public void setCellRenderingEnabled(boolean cellRenderingEnabled)
  {
    this.cellRenderingEnabled = cellRenderingEnabled;
  }

  /**
   * While off, no element is recorded as hovered.
   */
  public void setHoverEnabled(boolean hoverEnabled)
  {
    this.hoverEnabled = hoverEnabled;
    if (!hoverEnabled)
    {
      hoveredElement = null;
    }
  }

  /**
   * Whether lines are drawn in the spacing between elements.
   */
  public boolean isLinesVisible()
  {
    return linesVisible;
  }

  public void setLinesVisible(boolean linesVisible)
  {
    this.linesVisible = linesVisible;
  }

  /**
   * The active index counts elements row by row from 0; -1 means none.
   */
  public void setActiveIndex(int activeIndex)
  {
    this.activeIndex = activeIndex;
  }

  /**
   * The element at the active index, or null.
   */
  public GridElement getCurrentElement()
  {
    return grid.getElement(activeIndex);
  }

  public GridElement getHoveredElement()
  {
    return hoveredElement;
  }

  public void setHoveredElement(GridElement element)
  {
    if (hoverEnabled)
    {
      hoveredElement = element;
    }
  }
}
