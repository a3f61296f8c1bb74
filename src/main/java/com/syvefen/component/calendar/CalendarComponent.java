/*
 * A calendar Swing component that stores every setting as a typed CalendarProperty held by a
 * CalendarController. The component also sends its dates, listeners, events, providers, selection
 * model and skin through that controller. The constructor writes a default for each declared
 * property and then calls initialize. The controller therefore starts with a complete property
 * set. The public methods are thin pass-throughs, so any behaviour comes from the controller.
 */
package com.syvefen.component.calendar;

import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;
import com.syvefen.component.calendar.data.CalendarView;
import com.syvefen.component.calendar.events.CalendarEvent;
import com.syvefen.component.calendar.metrics.CalendarMetricsProvider;
import com.syvefen.component.calendar.renderers.CalendarRendererProvider;
import com.syvefen.component.calendar.selection.CalendarSelectionModel;
import com.syvefen.component.calendar.skins.CalendarSkin;
import com.syvefen.component.calendar.internal.CalendarController;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;

/**
 * <p>Un componente che rappresenta un calendario. Esso dispone
 * di uno skin che gestisce il suo aspetto.</p>
 *
 */
public class CalendarComponent extends JComponent{
	/**
	 * Created as a field initializer, so it exists before the constructor body starts writing
	 * properties into it.
	 */
	private CalendarController controller = new CalendarController(this);
	/**
	 * Each key pairs a name with the value class it expects; the typed getters below read values
	 * back as Integer, Boolean or Locale.
	 */
	public final static CalendarProperty FIRST_DAY_OF_WEEK  = new CalendarProperty("FIRST_DAY_OF_WEEK", Integer.class);
	public final static CalendarProperty SHOW_GRID = new CalendarProperty("SHOW_GRID", Boolean.class);
	public final static CalendarProperty SHOW_WEEK = new CalendarProperty("SHOW_WEEK", Boolean.class);
	public final static CalendarProperty SHOW_HOVER = new CalendarProperty("SHOW_HOVER", Boolean.class);
	public final static CalendarProperty SHOW_STATUS_PANEL = new CalendarProperty("SHOW_STATUS_PANEL", Boolean.class);
	public final static CalendarProperty STATUS_PANEL_TODAY_LABEL = new CalendarProperty("STATUS_PANEL_TODAY_LABEL", String.class);
	public final static CalendarProperty STATUS_PANEL_NONE_LABEL = new CalendarProperty("STATUS_PANEL_NONE_LABEL", String.class);
	public final static CalendarProperty SHOW_EXTRA_MONTH_DAYS = new CalendarProperty("SHOW_EXTRA_MONTH_DAYS", Boolean.class);
	public final static CalendarProperty MAX_WEEK_DAYS_NAMES_LENGTH = new CalendarProperty("MAX_WEEK_DAYS_NAMES_LENGTH", Integer.class);
	public final static CalendarProperty MAX_MONTHS_NAMES_LENGTH = new CalendarProperty("MAX_MONTHS_NAMES_LENGTH", Integer.class);
	public final static CalendarProperty INTER_COLUMNS_SPACING = new CalendarProperty("INTER_COLUMNS_SPACING", Integer.class);
	public final static CalendarProperty INTER_ROWS_SPACING = new CalendarProperty("INTER_ROWS_SPACING", Integer.class);
	public final static CalendarProperty LOCALE = new CalendarProperty("LOCALE", Locale.class);
	public final static CalendarProperty MAX_ADVANCE_OVER_NON_SELECTABLE_DATES = new CalendarProperty("MAX_ADVANCE_OVER_NON_SELECTABLE_DATES", Integer.class);
	public final static CalendarProperty CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES = new CalendarProperty("CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES", Boolean.class);
	/**
	 * Defaults: English locale, Sunday first, week-day names cut to 1 character, month names to
	 * 100, no grid, week numbers or status panel, hover and extra month days shown, 30 as the
	 * advance limit, and spacing of 1.
	 */
	public CalendarComponent() {
		setCalendarProperty(CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES, new Boolean(false));
		setCalendarProperty(LOCALE, Locale.ENGLISH);
		setCalendarProperty(FIRST_DAY_OF_WEEK, new Integer(Calendar.SUNDAY));
		setCalendarProperty(MAX_MONTHS_NAMES_LENGTH, new Integer(100));
		setCalendarProperty(MAX_WEEK_DAYS_NAMES_LENGTH, new Integer(1));
		setCalendarProperty(SHOW_GRID, new Boolean(false));
		setCalendarProperty(SHOW_STATUS_PANEL, new Boolean(false));
		setCalendarProperty(STATUS_PANEL_TODAY_LABEL, "Today: {MM.dd.yyyy}");
		setCalendarProperty(STATUS_PANEL_NONE_LABEL, "None");
		setCalendarProperty(SHOW_HOVER, new Boolean(true));
		setCalendarProperty(SHOW_WEEK, new Boolean(false));
		setCalendarProperty(SHOW_EXTRA_MONTH_DAYS, new Boolean(true));
		setCalendarProperty(MAX_ADVANCE_OVER_NON_SELECTABLE_DATES, new Integer(30));
		setCalendarProperty(INTER_ROWS_SPACING, new Integer(1));
		setCalendarProperty(INTER_COLUMNS_SPACING, new Integer(1));
		// Runs last so that initialization sees every default set above.
		controller.initialize();
	}
	public CalendarComponent(Date date) {
		this();
		// Applied after this() has finished, so the date is set on a fully initialized controller.
		setDate(date);
	}
	/**
	 * Restituisce il valore della propriet&agrave; richiesta
	 * @param prop
	 */
	public Object getCalendarProperty(CalendarProperty prop) {
		// Returns the raw stored value; the typed variants below return the same entry as a
		// specific class.
		return controller.getProperty(prop);
	}
	/**
	 * Restituisce il valore della propriet&agrave; richiesta
	 * @param prop
	 */
	public Locale getLocaleCalendarProperty(CalendarProperty prop) {
		return controller.getLocaleProperty(prop);
	}
	/**
	 * Restituisce il valore della propriet&agrave; richiesta
	 * @param prop
	 */
	public Integer getIntegerCalendarProperty(CalendarProperty prop) {
		return controller.getIntegerProperty(prop);
	}
	/**
	 * Restituisce il valore della propriet&agrave; richiesta
	 * @param prop
	 */
	public Boolean getBooleanCalendarProperty(CalendarProperty prop) {
		return controller.getBooleanProperty(prop);
	}
	/**
	 * Imposta il  valore per la propriet&agrave; richiesta
	 * @param prop
	 * @param value
	 */
	public void setCalendarProperty(CalendarProperty prop, Object value) throws CalendarPropertyException {
		// Declared to throw CalendarPropertyException, which the controller may raise for a
		// property or value it rejects.
		controller.setProperty(prop, value);
	}
	public CalendarProperty[] getSupportedCalendarProperties() {
		// Lists the keys the controller knows, not only the ones set by the constructor.
		return controller.getProperties();
	}
	/**
	 * Restituisce la data corrente attualmente selezionata
	 */
	public Date getDate() {
		// Reads the controller's current date, while setDate writes through setSelectedDate.
		return controller.getCurrentDate();
	}
	/**
	 * Permette di impostare una data
	 * @param date
	 */
	public void setDate(Date date) {
		controller.setSelectedDate(date);
	}
	/**
	 * Aggiunge un {@link DateListener} presso questo componente
	 * @param adapter
	 */
	public void addDateListener(DateListener adapter) {
		controller.addDateListener(adapter);
	}
	public boolean removeDateListener(DateListener adapter) {
		// Returns the controller's result, which reports whether the listener was registered.
		return controller.removeDateListener(adapter);
	}
	/**
	 * Aggiunge un {@link CalendarComponentListener} presso questo componente
	 * @param adapter
	 */
	public void addCalendarComponentListener(CalendarComponentListener adapter) {
		controller.addComponentListener(adapter);
	}
	public boolean removeCalendarComponentListener(CalendarComponentListener adapter) {
		return controller.removeComponentListener(adapter);
	}		
	/**
	 * Effettua il trasferimento di un evento relativo
	 * a questo calendario
	 * @param event
	 */
	public void processCalendarEvent(CalendarEvent event) {
		// Passes the event to the controller, which delivers it to the registered listeners.
		controller.dispatchEvent(event);
	}
	public void setCalendarRendererProvider(CalendarRendererProvider provider) {
		controller.setRendererProvider(provider);
	}
	public CalendarRendererProvider getCalendarRendererProvider() {
		return controller.getRendererProvider();
	}
	public void setCalendarMetricsProvider(CalendarMetricsProvider provider) {
		controller.setMetricsProvider(provider);
	}
	public CalendarMetricsProvider getCalendarMetricsProvider() {
		return controller.getMetricsProvider();
	}
	public void setCalendarSelectionModel(CalendarSelectionModel selectionModel) {
		controller.setSelectionModel(selectionModel);
	}
	public CalendarSelectionModel getCalendarSelectionModel() {
		return controller.getSelectionModel();
	}
	public CalendarSkin getCalendarSkin() {
		return controller.getSkin();
	}
	public CalendarView getCalendarView() {
		return controller.getCalendarView();
	}
}
