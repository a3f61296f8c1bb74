/*
 * Wraps a drawing component by handing it to ComponentWrapper, and exposes a fixed flag, which is
 * false, together with an HTML notice string for other code to read.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.common.ComponentWrapper;

import java.awt.Component;

public class DemoNotice extends ComponentWrapper
{
  public static final boolean DEMO_VERSION = false;
  public static final String DEMO_MESSAGE = "<HTML><center><STRONG>DEMO VERSION!</STRONG></center>" +
                                            "<br><center>Please visit www.product-site.example in order" +
                                            " to buy full version.</center></HTML>";

  public DemoNotice(Component forDrawing)
  {
    super(forDrawing);
  }
}
