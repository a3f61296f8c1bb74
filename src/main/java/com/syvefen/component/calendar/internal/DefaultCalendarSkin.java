/*
 * Keeps a skin's colours and fonts in one map keyed by calendar property, filled with defaults by
 * the constructor. The typed getters cast whatever the map holds for a property. setSkinProperty
 * checks a value against the property's type, stores it, and then fires a change event through the
 * component given at construction.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;
import com.syvefen.component.calendar.events.CalendarEventSkinPropertyChanged;
import com.syvefen.component.calendar.skins.CalendarSkin;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;

/**
 * Grey and white skin with plain 12 point Dialog text. Every change is announced through the
 * component, which also repaints it.
 */
public class DefaultCalendarSkin extends CalendarSkin
{
  /**
   * Raw map from property to Color or Font. A getter returns null for a property that was never
   * put, and it throws ClassCastException if asked for the wrong kind of property.
   */
  private HashMap values = new HashMap();
  private CalendarComponent component;

  public DefaultCalendarSkin(CalendarComponent component)
  {
    this.component = component;
    // One Font instance serves both the cell text and the status panel.
    Font font = new Font("Dialog", Font.PLAIN, 12);
    values.put(CELL_FONT, font);
    values.put(STATUS_PANEL_FONT, font);
    values.put(GRID_COLOR, Color.LIGHT_GRAY);
    values.put(CELL_FILL_COLOR, Color.WHITE);
    values.put(CELL_TEXT_COLOR, Color.BLACK);
    values.put(EXTRA_MONTH_DAYS_TEXT_COLOR, Color.GRAY);
    values.put(SELECTED_CELL_FILL_COLOR, new Color(184, 207, 229));
    values.put(HOVERED_CELL_FILL_COLOR, new Color(232, 240, 248));
    values.put(HEADER_CELL_FILL_COLOR, new Color(224, 224, 224));
    values.put(WEEK_CELL_FILL_COLOR, new Color(240, 240, 240));
    values.put(WEEK_CELL_TEXT_COLOR, Color.DARK_GRAY);
    values.put(STATUS_PANEL_FILL_COLOR, new Color(224, 224, 224));
    values.put(STATUS_PANEL_TEXT_COLOR, Color.BLACK);
    values.put(STATUS_PANEL_HOVERED_TEXT_COLOR, Color.BLUE);
  }

  public Color getColorSkinProperty(CalendarProperty property)
  {
    return (Color)values.get(property);
  }

  public Font getFontSkinProperty(CalendarProperty property)
  {
    return (Font)values.get(property);
  }

  public void setSkinProperty(CalendarProperty property, Object value) throws CalendarPropertyException
  {
    // The check runs before the put, so a rejected value leaves the old one in place and fires no
    // event.
    if (!property.validateCalendarPropertyValue(value))
    {
      throw new CalendarPropertyException("The skin property \"" + property + "\" only accepts objects of type \"" + property.getType() + "\"");
    }
    values.put(property, value);
    // The event is sent only after the map is updated, so a listener that reads the skin sees the
    // new value.
    component.processCalendarEvent(new CalendarEventSkinPropertyChanged(component, property, value));
  }
}
