/*
 * Wraps a CalendarComboBoxDelegate, created in the constructor, and forwards every property, date,
 * format and UI call to it. The constructor sets CLOSE_WHEN_DATE_SELECTED to true before it calls
 * initialize on the delegate. As a result, that default is already stored when initialization
 * runs.
 */
package com.syvefen.component.calendar;

import com.syvefen.component.calendar.combo.CalendarComboBoxDelegate;
import com.syvefen.component.calendar.data.CalendarComboBoxView;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;

import java.util.Date;

import javax.swing.JComponent;

public class CalendarComboBox extends JComponent {
	private CalendarComboBoxDelegate controller = null;
	/**
	 * Property key whose values must be Boolean, read through getBooleanCalendarComboBoxProperty.
	 */
	public final static CalendarProperty CLOSE_WHEN_DATE_SELECTED = new CalendarProperty("CLOSE_WHEN_DATE_SELECTED", Boolean.class);
	public CalendarComboBox() {
		controller = new CalendarComboBoxDelegate(this);
		// Stored before initialize so the delegate's setup sees this default.
		setCalendarComboBoxProperty(CLOSE_WHEN_DATE_SELECTED, new Boolean(true));
		controller.initialize();
	}
	public Object getCalendarComboBoxProperty(CalendarProperty prop) {
		return controller.getProperty(prop);
	}
	public Boolean getBooleanCalendarComboBoxProperty(CalendarProperty prop) {
		return controller.getBooleanProperty(prop);
	}
	public void setCalendarComboBoxProperty(CalendarProperty prop, Object value) throws CalendarPropertyException {
		controller.setProperty(prop, value);
	}
	public  CalendarComponent getCalendarComponent() {
		return controller.getCalendarComponent();
	}
	public CalendarComboBoxView getCalendarComboBoxView() {
		return controller.getCalendarComboBoxView();
	}
	public void setDateFormat(String fmt) {
		controller.setDateFormat(fmt);
	}
	public String getDateFormat() {
		return controller.getDateFormat();
	}
	public Date getDate() {
		return controller.getDate();
	}
	public void setDate(Date date) {
		controller.setDate(date);
	}
	public void updateUI() {
		super.updateUI();
		// The null check lets updateUI run safely before the constructor has assigned the
		// delegate.
		if(controller!=null) {
			controller.refreshUI();
		}
	}
	public void invalidate() {
		super.invalidate();
		controller.onInvalidate();
	}
	public void setEnabled(boolean status) {
		super.setEnabled(status);
		controller.setEnabled(status);
	}
}
