/*
 * Declares the fixed keys a calendar skin is read and written by, each a CalendarProperty that
 * carries its key name and the class its value must have, and leaves storing and looking up the
 * values to subclasses. Colours and fonts are fetched through separate getters, so a caller picks
 * the getter that matches the class of the key it passes.
 */
package com.syvefen.component.calendar.skins;

import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;

import java.awt.Color;
import java.awt.Font;

/**
 * The colours and fonts a calendar component is painted with, each stored under one of the
 * properties below.
 */
public abstract class CalendarSkin {
  /**
   * Each key's name string repeats its field name; of the fourteen keys, CELL_FONT and
   * STATUS_PANEL_FONT take a Font and the other twelve take a Color.
   */
  public final static CalendarProperty GRID_COLOR = new CalendarProperty("GRID_COLOR", Color.class);
  public final static CalendarProperty CELL_FONT = new CalendarProperty("CELL_FONT", Font.class);
  public final static CalendarProperty CELL_FILL_COLOR = new CalendarProperty("CELL_FILL_COLOR", Color.class);
  public final static CalendarProperty CELL_TEXT_COLOR = new CalendarProperty("CELL_TEXT_COLOR", Color.class);
  public final static CalendarProperty EXTRA_MONTH_DAYS_TEXT_COLOR = new CalendarProperty("EXTRA_MONTH_DAYS_TEXT_COLOR", Color.class);
  public final static CalendarProperty SELECTED_CELL_FILL_COLOR = new CalendarProperty("SELECTED_CELL_FILL_COLOR", Color.class);
  public final static CalendarProperty HOVERED_CELL_FILL_COLOR = new CalendarProperty("HOVERED_CELL_FILL_COLOR", Color.class);
  public final static CalendarProperty HEADER_CELL_FILL_COLOR = new CalendarProperty("HEADER_CELL_FILL_COLOR", Color.class);
  public final static CalendarProperty WEEK_CELL_FILL_COLOR = new CalendarProperty("WEEK_CELL_FILL_COLOR", Color.class);
  public final static CalendarProperty WEEK_CELL_TEXT_COLOR = new CalendarProperty("WEEK_CELL_TEXT_COLOR", Color.class);
  public final static CalendarProperty STATUS_PANEL_FONT = new CalendarProperty("STATUS_PANEL_FONT", Font.class);
  public final static CalendarProperty STATUS_PANEL_FILL_COLOR = new CalendarProperty("STATUS_PANEL_FILL_COLOR", Color.class);
  public final static CalendarProperty STATUS_PANEL_TEXT_COLOR = new CalendarProperty("STATUS_PANEL_TEXT_COLOR", Color.class);
  public final static CalendarProperty STATUS_PANEL_HOVERED_TEXT_COLOR = new CalendarProperty("STATUS_PANEL_HOVERED_TEXT_COLOR", Color.class);

  /**
   * Meant for the Color keys; what a Font key gives here is left to the subclass.
   */
  public abstract Color getColorSkinProperty(CalendarProperty property);

  /**
   * The counterpart of getColorSkinProperty for the two Font keys.
   */
  public abstract Font getFontSkinProperty(CalendarProperty property);

  /**
   * A value of the wrong type throws and leaves the old value in place.
   */
  public abstract void setSkinProperty(CalendarProperty property, Object value) throws CalendarPropertyException;
}
