package com.syvefen.component.calendar.metrics;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarHeaderCellInfo;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.skins.CalendarSkin;

import java.awt.Dimension;
import java.awt.FontMetrics;

/**
 * Sizes every part to its text in the skin's font plus a padding of 4 pixels on each side.
 */
public class CalendarMetricsProviderDefault extends CalendarMetricsProvider {

  private static final int PADDING = 4;

  /**
   * The today label is measured by its pattern, since the formatted text only exists once painted.
   */
  public CalendarPartMetrics getStatusPanelMetrics(CalendarStatusPanelInfo info) {
    return (c, part) -> textSize(c, CalendarSkin.STATUS_PANEL_FONT, (String)c.getCalendarProperty(CalendarComponent.STATUS_PANEL_TODAY_LABEL));
  }

  /**
   * A header cell is measured by its day name, any other cell by two digits.
   */
  public CalendarPartMetrics getCellMetrics(CalendarPartInfo info) {
    return (c, part) -> textSize(c, CalendarSkin.CELL_FONT, part instanceof CalendarHeaderCellInfo ? ((CalendarHeaderCellInfo)part).getDayName() : "00");
  }

  private Dimension textSize(CalendarComponent c, CalendarProperty font, String text) {
    FontMetrics fm = c.getFontMetrics(c.getCalendarSkin().getFontSkinProperty(font));
    return new Dimension(fm.stringWidth(text) + 2 * PADDING, fm.getHeight() + 2 * PADDING);
  }
}
