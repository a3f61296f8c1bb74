package com.syvefen.component.grid;

import com.syvefen.component.grid.elements.GridColumn;
import com.syvefen.component.grid.elements.GridElement;
import com.syvefen.component.grid.elements.GridRow;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * A grid of elements drawn on a component. The rows added with addRow come first and hold their own
 * elements; below them the model supplies the rest, one GridElement per cell. Each column is as
 * wide as its widest element and each row as high as its highest, and every column and row is
 * preceded by its border (the inter-rows spacing for rows). The grid width counts the inter-column
 * spacing for every column, also for one drawn without a border, so it then exceeds the drawn
 * width by that spacing.
 */
public abstract class Grid
{
  private GridState gridState = null;
  private TableModel model = null;
  private List columns = new ArrayList();
  private List rows = new ArrayList();
  private MouseEvent lastMouseEvent = null;
  private int gridWidth = 0;
  private int gridHeight = 0;

  /**
   * The component the grid is drawn on.
   */
  public abstract Component getComponent();

  public GridState getGridState()
  {
    return gridState;
  }

  public void setGridState(GridState gridState)
  {
    this.gridState = gridState;
  }

  public TableModel getModel()
  {
    return model;
  }

  public void setModel(TableModel model)
  {
    this.model = model;
    gridState.setDirty(true);
  }

  /**
   * Registers the handler for the mouse, mouse motion and key events of the component.
   */
  public <H extends MouseListener & MouseMotionListener & KeyListener> void addHandler(H handler)
  {
    getComponent().addMouseListener(handler);
    getComponent().addMouseMotionListener(handler);
    getComponent().addKeyListener(handler);
  }

  public void addRow(GridRow row)
  {
    rows.add(row);
    gridState.setDirty(true);
  }

  public List getRows()
  {
    return rows;
  }

  /**
   * The live list of columns; a change to it takes effect once the state is marked dirty.
   */
  public List getColumns()
  {
    return columns;
  }

  private int getRowCount()
  {
    return rows.size() + model.getRowCount();
  }

  /**
   * The element of a cell, or null where the cell is empty.
   */
  private GridElement getElement(int row, int column)
  {
    if (row < rows.size())
    {
      return ((GridRow)rows.get(row)).getElement(column);
    }
    return (GridElement)model.getValueAt(row - rows.size(), column);
  }

  /**
   * The element at an index counted row by row, or null when the index is outside the grid.
   */
  public GridElement getElement(int index)
  {
    int count = columns.size();
    if (index < 0 || index >= getRowCount() * count)
    {
      return null;
    }
    return getElement(index / count, index % count);
  }

  /**
   * The index of the element containing the point, or -1.
   */
  public int getIndexAt(int x, int y)
  {
    layout();
    int count = columns.size();
    for (int index = 0; index < getRowCount() * count; index++)
    {
      GridElement element = getElement(index);
      if (element != null && element.contains(x, y))
      {
        return index;
      }
    }
    return -1;
  }

  public int getGridWidth()
  {
    layout();
    return gridWidth;
  }

  public int getGridHeight()
  {
    layout();
    return gridHeight;
  }

  public MouseEvent getLastMouseEvent()
  {
    return lastMouseEvent;
  }

  public void setLastMouseEvent(MouseEvent lastMouseEvent)
  {
    this.lastMouseEvent = lastMouseEvent;
  }

  /**
   * Paints every element, clipped to the given area, unless cell rendering is off.
   */
  public void paintGrid(Graphics g, int x, int y, int width, int height)
  {
    layout();
    if (!gridState.isCellRenderingEnabled())
    {
      return;
    }
    for (int index = 0; index < getRowCount() * columns.size(); index++)
    {
      GridElement element = getElement(index);
      if (element != null)
      {
        Graphics cell = g.create();
        cell.clipRect(x, y, width, height);
        cell.translate(x + element.getX(), y + element.getY());
        element.paint(cell);
        cell.dispose();
      }
    }
  }

  private void layout()
  {
    if (!gridState.isDirty())
    {
      return;
    }
    int rowCount = getRowCount();
    int[] heights = new int[rowCount];
    int[] xs = new int[columns.size()];
    gridWidth = 0;
    int x = 0;
    for (int c = 0; c < columns.size(); c++)
    {
      int width = 0;
      for (int r = 0; r < rowCount; r++)
      {
        GridElement element = getElement(r, c);
        if (element != null)
        {
          Dimension size = element.getPreferredSize();
          width = Math.max(width, size.width);
          heights[r] = Math.max(heights[r], size.height);
        }
      }
      GridColumn column = (GridColumn)columns.get(c);
      column.setColumnWidth(width);
      xs[c] = x + column.getBorderWidth();
      x = xs[c] + width;
      gridWidth += gridState.getInterColumnsSpacing() + width;
    }
    gridHeight = 0;
    for (int r = 0; r < rowCount; r++)
    {
      gridHeight += gridState.getInterRowsSpacing();
      for (int c = 0; c < columns.size(); c++)
      {
        GridElement element = getElement(r, c);
        if (element != null)
        {
          element.setBounds(xs[c], gridHeight, ((GridColumn)columns.get(c)).getColumnWidth(), heights[r]);
        }
      }
      gridHeight += heights[r];
    }
    gridState.setDirty(false);
  }
}
