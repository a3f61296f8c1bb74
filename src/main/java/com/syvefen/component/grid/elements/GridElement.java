package com.syvefen.component.grid.elements;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * One cell of a grid. The grid sets its bounds at layout and paints it with the origin at its top
 * left corner.
 */
public abstract class GridElement
{
  private int x = 0;
  private int y = 0;
  private int width = 0;
  private int height = 0;

  public void setBounds(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public int getX()
  {
    return x;
  }

  public int getY()
  {
    return y;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * The right and bottom edges are outside, so neighbouring cells never share a point.
   */
  public boolean contains(int px, int py)
  {
    return x <= px && px < x + width && y <= py && py < y + height;
  }

  public abstract Dimension getPreferredSize();

  public abstract void paint(Graphics g);
}
