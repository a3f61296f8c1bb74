package com.syvefen.component.common;

import com.syvefen.component.grid.Grid;

import java.awt.Component;

/**
 * A grid drawn on, and taking its input from, the given Swing component.
 */
public class ComponentWrapper extends Grid
{
  private Component component;

  public ComponentWrapper(Component component)
  {
    this.component = component;
  }

  public Component getComponent()
  {
    return component;
  }
}
