package com.syvefen.component.grid.elements;

import com.syvefen.component.grid.Grid;

/**
 * A column of a grid, as wide as its widest element and preceded by a border.
 */
public class GridColumn
{
  private Grid wrapper;
  private int columnWidth = 0;

  public GridColumn(Grid wrapper)
  {
    this.wrapper = wrapper;
  }

  /**
   * The grid this column belongs to, which wraps the component it is drawn on.
   */
  public Grid getWrapper()
  {
    return wrapper;
  }

  public int getColumnWidth()
  {
    return columnWidth;
  }

  public void setColumnWidth(int columnWidth)
  {
    this.columnWidth = columnWidth;
  }

  /**
   * The space left of the column: the grid's inter-column spacing.
   */
  public int getBorderWidth()
  {
    return wrapper.getGridState().getInterColumnsSpacing();
  }
}
