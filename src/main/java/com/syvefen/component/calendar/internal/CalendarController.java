package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.CalendarComponentListener;
import com.syvefen.component.calendar.DateListener;
import com.syvefen.component.calendar.core.CalendarDateModel;
import com.syvefen.component.calendar.core.CalendarDelegate;
import com.syvefen.component.calendar.core.CalendarEventDispatcher;
import com.syvefen.component.calendar.data.CalendarDate;
import com.syvefen.component.calendar.data.CalendarNavigationController;
import com.syvefen.component.calendar.data.CalendarNavigationControllerDefault;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;
import com.syvefen.component.calendar.data.CalendarView;
import com.syvefen.component.calendar.events.CalendarEvent;
import com.syvefen.component.calendar.internal.info.CalendarViewImpl;
import com.syvefen.component.calendar.metrics.CalendarMetricsProvider;
import com.syvefen.component.calendar.metrics.CalendarMetricsProviderDefault;
import com.syvefen.component.calendar.renderers.CalendarRendererProvider;
import com.syvefen.component.calendar.renderers.CalendarRendererProviderDefault;
import com.syvefen.component.calendar.selection.CalendarSelectionListener;
import com.syvefen.component.calendar.selection.CalendarSelectionModel;
import com.syvefen.component.calendar.selection.CalendarSelectionModelSingleSelection;
import com.syvefen.component.calendar.skins.CalendarSkin;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * Glues the calendar component to its month view, date model, selection model and navigation
 * controller, and announces every change through one event dispatcher.
 */
public class CalendarController implements CalendarDelegate
{
  /**
   * Holds the values accepted by setProperty; a property that was never set reads back as null.
   */
  private HashMap properties = new HashMap();

  private JPanel navigationPanel = null;
  private CalendarRendererProvider rendererProvider = new CalendarRendererProviderDefault();
  private CalendarMetricsProvider metricsProvider = new CalendarMetricsProviderDefault();
  private CalendarEventDispatcher eventDispatcher = null;
  private CalendarSelectionListener selectionListener = null;
  private CalendarNavigationController navigationController = null;

  private CalendarComponent component = null;
  private CalendarMonthView calendarPanel = null;
  private CalendarSkin skin = null;
  private CalendarView calendarView = null;
  private CalendarSelectionModel selectionModel = null;
  private CalendarDateModel dateModel = null;

  public CalendarController(CalendarComponent component)
  {
    this.component = component;
  }

  /**
   * Builds the view tree. The guarded setters below do nothing until calendarPanel exists, so the
   * month view is created before providers and models are set.
   */
  public void initialize()
  {
    // The date model starts at the moment of initialization, and the month view is built on it.
    this.dateModel = new CalendarDateModel(new Date());
    component.setOpaque(false);
    skin = new DefaultCalendarSkin(component);
    eventDispatcher = new CalendarEventDispatcher();
    calendarPanel = new CalendarMonthView(this, dateModel);
    component.setCalendarRendererProvider(new CalendarRendererProviderDefault());
    component.setCalendarSelectionModel(new CalendarSelectionModelSingleSelection());
    // The initial selection is the single date the date model starts on.
    component.getCalendarSelectionModel().setSelectedDates(new Date[]{dateModel.getCurrentDate()});
    calendarView = new CalendarViewImpl(this);
    navigationController = new CalendarNavigationControllerDefault();
    navigationPanel = new JPanel();
    navigationPanel.setOpaque(false);
    navigationPanel.setLayout(new GridBagLayout());
    // Must follow the creation of eventDispatcher, calendarPanel and navigationPanel, since
    // setNavigationController uses all three without a null check. The field already holds this
    // controller, so the detach step runs first on listeners not yet added.
    setNavigationController(navigationController);
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    // Row 0 takes the horizontal slack and fills it, so the navigation bar is as wide as the month
    // view below.
    panel.add(navigationPanel,
            new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Row 1 keeps the month view at its preferred size.
    panel.add(calendarPanel,
            new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    component.setLayout(new GridBagLayout());
    component.add(panel,
            new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Font changes on the component are passed to the current navigation controller. Invalidation
    // makes the next layout use the new font.
    component.addPropertyChangeListener(new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        if (e.getPropertyName().equals("font"))
        {
          Font newFont = (Font)e.getNewValue();
          if (navigationController != null)
          {
            navigationController.setFont(newFont);
          }
          component.invalidate();
        }
      }
    });
  }

  /**
   * Sets the renderer provider used to render all calendar dates.
   *
   * @param rendererProvider the renderer provider
   */
  public void setRendererProvider(CalendarRendererProvider rendererProvider)
  {
    // Ignored before initialize(), so the default provider stays in place.
    if (calendarPanel == null)
    {
      return;
    }
    this.rendererProvider = rendererProvider;
    rendererProvider.setCalendarComponent(component);
    calendarPanel.invalidate();
    eventDispatcher.fireRendererProviderChanged(component, rendererProvider);
  }

  /**
   * Returns the renderer provider used to render all calendar dates.
   *
   * @return the renderer provider
   */
  public CalendarRendererProvider getRendererProvider()
  {
    return rendererProvider;
  }

  /**
   * Sets the metrics provider used to get all calendar metrics.
   *
   * @param metricsProvider the metrics provider
   */
  public void setMetricsProvider(CalendarMetricsProvider metricsProvider)
  {
    // Ignored before initialize(), so the default provider stays in place.
    if (calendarPanel == null)
    {
      return;
    }
    this.metricsProvider = metricsProvider;
    metricsProvider.setCalendarComponent(component);
    calendarPanel.invalidate();
    eventDispatcher.fireMetricsProviderChanged(component, metricsProvider);
  }

  /***
   * Gets the metrics provider used to get all calendar metrics.
   *
   * @return the metrics provider
   */
  public CalendarMetricsProvider getMetricsProvider()
  {
    return metricsProvider;
  }

  public CalendarComponent getComponent()
  {
    return component;
  }

  public CalendarSkin getSkin()
  {
    return skin;
  }

  /**
   * Get the current date being shown in the calendar.
   *
   * @return the current date
   */
  public Date getCurrentDate()
  {
    return dateModel.getCurrentDate();
  }

  /**
   * Select the specified date.
   *
   * @param date the date to set
   */
  public void setSelectedDate(Date date)
  {
    // Ignored before initialize(). A null date clears the selection; any other date replaces it
    // with that date alone.
    if (calendarPanel == null)
    {
      return;
    }
    if (date == null)
    {
      component.getCalendarSelectionModel().setSelectedDates(new Date[0]);
    }
    else
    {
      component.getCalendarSelectionModel().setSelectedDates(new Date[]{
        date});
    }
    calendarPanel.invalidate();
  }

  /**
   * Adds a date change listener
   *
   * @param listener the listener being added
   */
  public void addDateListener(DateListener listener)
  {
    dateModel.addDateListener(listener);
  }

  /**
   * Removes a date change listener
   *
   * @param listener the listener being removed
   */
  public boolean removeDateListener(DateListener listener)
  {
    return dateModel.removeDateListener(listener);
  }

  /**
   * Returns an array with all date listeners present in the system.
   *
   * @return an array with all date listeners present in the system.
   */
  public DateListener[] getDateListeners() {
    return dateModel.getDateListeners();
  }

  /**
   * Adds a calendar component listener
   *
   * @param listener the listener being added
   */
  public void addComponentListener(CalendarComponentListener listener)
  {
    eventDispatcher.addCalendarComponentListener(listener);
  }

  /**
   * Removes a calendar component listener
   *
   * @param listener the listener being removed
   */
  public boolean removeComponentListener(CalendarComponentListener listener)
  {
    return eventDispatcher.removeCalendarComponentListener(listener);
  }

  public void dispatchEvent(CalendarEvent event)
  {
    // Events sent before initialize() are dropped without notifying anyone.
    if (calendarPanel == null)
    {
      return;
    }
    if (eventDispatcher != null)
    {
      eventDispatcher.fireEvent(component, event);
      calendarPanel.invalidate();
    }
  }

  public CalendarDateModel getDateModel()
  {
    return dateModel;
  }

  public Object getProperty(CalendarProperty property)
  {
    // Returns null for a property that has never been set.
    return properties.get(property);
  }

  /**
   * Rejected values throw and leave the stored value unchanged. Accepted values are stored even
   * before initialize(), but the view and listeners are updated only afterwards.
   */
  public void setProperty(CalendarProperty property, Object value)
          throws CalendarPropertyException
  {
    if (!property.validateCalendarPropertyValue(value))
    {
      throw new CalendarPropertyException(
        "Trying to set a value of type \"" + (value == null ? null : value.getClass()) +
        "\" for the calendar property \"" + property.toString() +
        "\" which only accepts objects of type \"" + property.getType() + "\"");
    }
    else
    {
      properties.put(property, value);
      if (calendarPanel == null)
      {
        return;
      }
      // The casts below rely on validateCalendarPropertyValue having accepted the value's type. A
      // property with no branch here is only stored; no update or event follows.
      if (property.equals(CalendarComponent.FIRST_DAY_OF_WEEK))
      {
        updateFirstDayOfWeek(((Integer)value).intValue());
      }
      else if (property.equals(CalendarComponent.LOCALE))
      {
        updateLocale((Locale)value);
      }
      else if (property.equals(CalendarComponent.SHOW_EXTRA_MONTH_DAYS))
      {
        updateShowExtraMonthDays(((Boolean)value).booleanValue());
      }
      else if (property.equals(CalendarComponent.MAX_MONTHS_NAMES_LENGTH))
      {
        updateMonthNamesLength(((Integer)value).intValue());
      }
      else if (property.equals(CalendarComponent.MAX_WEEK_DAYS_NAMES_LENGTH))
      {
        updateWeekDayNamesLength(((Integer)value).intValue());
      }
      else if (property.equals(CalendarComponent.SHOW_GRID))
      {
        updateShowGrid(((Boolean)value).booleanValue());
      }
      else if (property.equals(CalendarComponent.SHOW_HOVER))
      {
        updateShowHover(((Boolean)value).booleanValue());
      }
      else if (property.equals(CalendarComponent.SHOW_WEEK))
      {
        updateShowWeek(((Boolean)value).booleanValue());
      }
      else if (property.equals(CalendarComponent.SHOW_STATUS_PANEL))
      {
        updateShowStatusPanel(((Boolean)value).booleanValue());
      }
      else if (property.equals(CalendarComponent.STATUS_PANEL_TODAY_LABEL))
      {
        updateTodayLabel((String)value);
      }
      else if (property.equals(CalendarComponent.STATUS_PANEL_NONE_LABEL))
      {
        updateNoneLabel((String)value);
      }
      else if (property.equals(CalendarComponent.INTER_ROWS_SPACING))
      {
        updateInterRowsSpacing(((Integer)value).intValue());
      }
      else if (property.equals(CalendarComponent.INTER_COLUMNS_SPACING))
      {
        updateInterColumnsSpacing(((Integer)value).intValue());
      }
    }
  }

  private void updateLocale(Locale locale)
  {
    calendarPanel.setLocale(locale);
    calendarPanel.invalidate();
    eventDispatcher.fireLocaleChanged(component, locale);
  }

  private void updateShowGrid(boolean showGrid)
  {
    calendarPanel.setShowGrid(showGrid);
    calendarPanel.invalidate();
    eventDispatcher.fireShowGridChanged(component, showGrid);
  }

  /**
   * The new value is already in properties; this only relayouts the view and announces the change.
   */
  private void updateWeekDayNamesLength(int length)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireMaxWeekDaysNamesLengthChanged(this.component, length);
  }

  private void updateMonthNamesLength(int length)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireMaxMonthsNamesLengthChanged(this.component, length);
  }

  private void updateFirstDayOfWeek(int firstDay)
  {
    calendarPanel.setFirstDayOfWeek(firstDay);
    calendarPanel.invalidate();
    eventDispatcher.fireFirstDayOfWeekChanged(this.component, firstDay);
  }

  private void updateInterRowsSpacing(int v)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireInterRowsSpacingChanged(this.component, v);
  }

  private void updateInterColumnsSpacing(int v)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireInterColumnsSpacingChanged(this.component, v);
  }

  private void updateTodayLabel(String label)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireTodayLabelChanged(component, label);
  }

  private void updateNoneLabel(String label)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireNoneLabelChanged(component, label);
  }

  private void updateShowStatusPanel(boolean showStatusPanel)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireShowStatusPanelChanged(component, showStatusPanel);    
  }

  private void updateShowWeek(boolean showWeek)
  {
    // The week column is rebuilt before invalidation, so the next layout sees the new set of
    // columns.
    calendarPanel.updateWeekColumn();
    calendarPanel.invalidate();
    eventDispatcher.fireShowWeekChanged(component, showWeek);
  }

  private void updateShowHover(boolean showHover)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireShowHoverChanged(component, showHover);
  }

  private void updateShowExtraMonthDays(boolean showExtraMonthDays)
  {
    calendarPanel.invalidate();
    eventDispatcher.fireShowExtraMonthDaysChanged(component, showExtraMonthDays);    
  }

  public CalendarProperty[] getProperties()
  {
    // Every property this controller accepts, including the two that setProperty stores without
    // any view update or event.
    return new CalendarProperty[]{
      CalendarComponent.FIRST_DAY_OF_WEEK,
      CalendarComponent.LOCALE,
      CalendarComponent.MAX_MONTHS_NAMES_LENGTH,
      CalendarComponent.MAX_WEEK_DAYS_NAMES_LENGTH,
      CalendarComponent.INTER_ROWS_SPACING,
      CalendarComponent.INTER_COLUMNS_SPACING,
      CalendarComponent.SHOW_GRID,
      CalendarComponent.SHOW_EXTRA_MONTH_DAYS,
      CalendarComponent.SHOW_HOVER,
      CalendarComponent.SHOW_WEEK,
      CalendarComponent.SHOW_STATUS_PANEL,
      CalendarComponent.STATUS_PANEL_TODAY_LABEL,
      CalendarComponent.STATUS_PANEL_NONE_LABEL,
      CalendarComponent.MAX_ADVANCE_OVER_NON_SELECTABLE_DATES,
      CalendarComponent.CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES
    };
  }

  /**
   * Get a Locale object for the given locale property
   *
   * @param p the property
   * @return the Locale associated with the property
   */
  public Locale getLocaleProperty(CalendarProperty p)
  {
    // Returns null if the property is unset; a stored value of another type throws
    // ClassCastException.
    return (Locale)getProperty(p);
  }

  /**
   * Get a Integer object for the given integer property
   *
   * @param p the property
   * @return the Integer associated with the property
   */
  public Integer getIntegerProperty(CalendarProperty p)
  {
    return (Integer)getProperty(p);
  }

  /**
   * Get a Boolean object for the given boolean property
   *
   * @param p the property
   * @return the Boolean associated with the property
   */
  public Boolean getBooleanProperty(CalendarProperty p)
  {
    return (Boolean)getProperty(p);
  }

  /**
   * Sets the current selection model for the calendar. The selection model is used to determine which
   * dates are currently selected in the calendar component.
   *
   * @param model selection model to use
   */
  public void setSelectionModel(CalendarSelectionModel model)
  {
    // Ignored before initialize().
    if (this.calendarPanel == null)
    {
      return;
    }
    // The model being replaced stops driving the current date
    if (selectionModel != null && selectionListener != null)
    {
      selectionModel.removeCalendarSelectionListener(selectionListener);
    }
    selectionModel = model;
    selectionModel.setCalendarComponent(component);
    // Adds a listener that will be notified when the selection changes
    if (selectionListener == null)
    {
      selectionListener = new CalendarSelectionListener()
      {
        public void selectionChanged(CalendarSelectionModel sender)
        {
          dateModel.setCurrentDate(component, sender.getLeadSelectionDate());
        }
      };
    }
    selectionModel.addCalendarSelectionListener(selectionListener);
    calendarPanel.invalidate();
    eventDispatcher.fireSelectionModelChanged(component, model);
  }

  /**
   * Gets the current selection model for the calendar. The selection model is used to determine which
   * dates are currently selected in the calendar component.
   *
   * @return the current selection model
   */
  public CalendarSelectionModel getSelectionModel()
  {
    return selectionModel;
  }

  /**
   * Gets the CalendarComponent view in this controller.
   *
   * @return the CalendarComponent view in this controller.
   */
  public CalendarMonthView getCalendarPanel()
  {
    return calendarPanel;
  }

  /**
   * Gets the CalendarView implementation used to control the access to the data displayed in the
   * CalendarComponent class.
   *
   * @return the CalendarView implementation used to control the access to the data displayed in the
   *         CalendarComponent class.
   */
  public CalendarView getCalendarView()
  {
    return calendarView;
  }

  /**
   * Sets the CalendarNavigationController used to navigate through the calendar component.
   *
   * @param navigationController the navigation controller being set.
   */
  public void setNavigationController(CalendarNavigationController navigationController)
  {
    // Detaches the old controller from the date model, the component listeners and the panel
    // before the new one is attached. Null is accepted and leaves the navigation bar empty.
    if (this.navigationController != null)
    {
      this.getDateModel().removeDateListener(this.navigationController);
      this.removeComponentListener(this.navigationController);
      this.navigationPanel.removeAll();
    }
    this.navigationController = navigationController;
    if (this.navigationController != null)
    {
      this.navigationController.setCalendarComponent(component);
      this.getDateModel().addDateListener(this.navigationController);
      this.addComponentListener(this.navigationController);
      this.navigationPanel.add(this.navigationController,
              new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST,
                      GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    // There is no calendarPanel guard here, so this needs initialize() to have created the view
    // and the dispatcher.
    calendarPanel.invalidate();
    component.repaint();
    eventDispatcher.fireNavigationControllerChanged(component, navigationController);
  }

  /**
   * Gets the current CalendarNavigationController used to navigate through the calendar component.
   *
   * @return the current navigation controller
   */
  public CalendarNavigationController getNavigationController()
  {
    return navigationController;
  }

  /**
   * Called when the month view moves to another date: announces the move and, with
   * CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES on, selects that date unless it is already the
   * current day.
   */
  public void setCurrentDate(Date date)
  {
    notifyDateChanged(date);
    if (getBooleanProperty(CalendarComponent.CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES).booleanValue()
        && (getCurrentDate() == null || !new CalendarDate(getCurrentDate()).equals(new CalendarDate(date))))
    {
      setSelectedDate(date);
    }
  }

  public void notifyDateChanged(Date date)
  {
    // Needs initialize() to have created the dispatcher.
    eventDispatcher.fireDateChanged(component, date);
  }
}
