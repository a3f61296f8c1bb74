/*
 * Keeps a list of calendar component listeners and passes calendar events to those that ask for
 * them. Each fire method for a setting wraps its argument, together with the component, in an
 * event of its own class and hands it to fireEvent. fireEvent takes a snapshot of the listeners
 * and delivers the event to each listener whose getEventsListened names that exact class. A
 * listener therefore has to list every concrete event class it wants. For example, the combo box
 * delegate names only CalendarEventDateSelectedByMouse, so it is not told about locale or grid
 * changes.
 */
package com.syvefen.component.calendar.core;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.CalendarComponentListener;
import com.syvefen.component.calendar.data.CalendarNavigationController;
import com.syvefen.component.calendar.events.*;
import com.syvefen.component.calendar.metrics.CalendarMetricsProvider;
import com.syvefen.component.calendar.renderers.CalendarRendererProvider;
import com.syvefen.component.calendar.selection.CalendarSelectionModel;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * Delivers calendar events to the component listeners that ask for their class.
 */
public class CalendarEventDispatcher
{
  /**
   * The same listener can be added twice, and it is then told of each event twice.
   */
  private Vector listeners = new Vector();

  public void addCalendarComponentListener(CalendarComponentListener listener)
  {
    listeners.add(listener);
  }

  /**
   * Vector.remove drops only the first match, so a listener that was added twice stays registered
   * once, and the return value shows whether any match was found.
   */
  public boolean removeCalendarComponentListener(CalendarComponentListener listener)
  {
    return listeners.remove(listener);
  }

  /**
   * A listener gets the event when its getEventsListened names the event's exact class. The
   * listeners are read before delivery, so one added or removed meanwhile changes the next event.
   */
  public void fireEvent(CalendarComponent component, CalendarEvent event)
  {
    Object[] current = listeners.toArray();
    for (int i = 0; i < current.length; i++)
    {
      CalendarComponentListener listener = (CalendarComponentListener)current[i];
      // Matching uses Class equality, so a listener that names CalendarEvent gets none of its
      // subclasses. A null array from getEventsListened makes Arrays.asList throw here, and
      // delivery stops for the remaining listeners.
      if (Arrays.asList(listener.getEventsListened()).contains(event.getClass()))
      {
        // No exception is caught, so a listener that throws stops delivery to every listener after
        // it in the snapshot.
        listener.processCalendarEvent(event);
      }
    }
  }

  /**
   * Each setting has its own event class, so a listener must name, for example,
   * CalendarEventCalendarRendererProviderChanged to hear of a provider change.
   */
  public void fireRendererProviderChanged(CalendarComponent c, CalendarRendererProvider provider)
  {
    fireEvent(c, new CalendarEventCalendarRendererProviderChanged(c, provider));
  }

  public void fireMetricsProviderChanged(CalendarComponent c, CalendarMetricsProvider provider)
  {
    fireEvent(c, new CalendarEventCalendarMetricsProviderChanged(c, provider));
  }

  public void fireLocaleChanged(CalendarComponent c, Locale locale)
  {
    fireEvent(c, new CalendarEventLocaleChanged(c, locale));
  }

  public void fireShowGridChanged(CalendarComponent c, boolean showGrid)
  {
    // The event carries the new grid-lines state as passed in, so listeners can react without
    // querying the component.
    fireEvent(c, new CalendarEventGridVisibleStatusChanged(c, showGrid));
  }

  public void fireMaxWeekDaysNamesLengthChanged(CalendarComponent c, int length)
  {
    fireEvent(c, new CalendarEventMaxWeekDaysNamesLengthChanged(c, length));
  }

  public void fireMaxMonthsNamesLengthChanged(CalendarComponent c, int length)
  {
    fireEvent(c, new CalendarEventMaxMonthsNamesLengthChanged(c, length));
  }

  public void fireFirstDayOfWeekChanged(CalendarComponent c, int firstDay)
  {
    // firstDay is passed on unchecked; its range is whatever the caller uses.
    fireEvent(c, new CalendarEventFirstDayOfWeekChanged(c, firstDay));
  }

  public void fireInterRowsSpacingChanged(CalendarComponent c, int spacing)
  {
    fireEvent(c, new CalendarEventInterRowsSpacingChanged(c, spacing));
  }

  public void fireInterColumnsSpacingChanged(CalendarComponent c, int spacing)
  {
    fireEvent(c, new CalendarEventInterColumnsSpacingChanged(c, spacing));
  }

  public void fireTodayLabelChanged(CalendarComponent c, String label)
  {
    fireEvent(c, new CalendarEventStatusPanelTodayLabelChanged(c, label));
  }

  public void fireNoneLabelChanged(CalendarComponent c, String label)
  {
    fireEvent(c, new CalendarEventStatusPanelNoneLabelChanged(c, label));
  }

  public void fireShowStatusPanelChanged(CalendarComponent c, boolean visible)
  {
    fireEvent(c, new CalendarEventStatusPanelVisibleValueChanged(c, visible));
  }

  public void fireShowWeekChanged(CalendarComponent c, boolean visible)
  {
    fireEvent(c, new CalendarEventWeekVisibleStatusChanged(c, visible));
  }

  public void fireShowHoverChanged(CalendarComponent c, boolean hover)
  {
    fireEvent(c, new CalendarEventHoverEffectStatusChanged(c, hover));
  }

  public void fireShowExtraMonthDaysChanged(CalendarComponent c, boolean visible)
  {
    fireEvent(c, new CalendarEventExtraMonthDaysVisibleStatusChanged(c, visible));
  }

  public void fireSelectionModelChanged(CalendarComponent c, CalendarSelectionModel model)
  {
    fireEvent(c, new CalendarEventSelectionModelChanged(c, model));
  }

  public void fireNavigationControllerChanged(CalendarComponent c, CalendarNavigationController controller)
  {
    fireEvent(c, new CalendarEventCalendarNavigationControllerChanged(c, controller));
  }

  /**
   * Announces the date the month view has moved to.
   */
  public void fireDateChanged(CalendarComponent c, Date date)
  {
    // This event goes only to component listeners that name
    // CalendarEventMonthViewCurrentDateChanged. DateListeners are told separately, through
    // CalendarDateModel.setCurrentDate.
    fireEvent(c, new CalendarEventMonthViewCurrentDateChanged(c, date));
  }
}
