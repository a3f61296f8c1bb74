package com.syvefen.component.grid.elements;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of a grid that holds its own elements, one per column.
 */
public class GridRow
{
  private List elements = new ArrayList();

  public List getElements()
  {
    return elements;
  }

  public GridElement getElement(int column)
  {
    return (GridElement)elements.get(column);
  }
}
