/*
 * Lays out a month combo box and a DateFieldsPanel side by side in the given navigation panel and
 * acts as their shared controller. Both widgets read and write the year, month and month names
 * through it, and it forwards those calls to the month view of the navigation's calendar
 * component. initialize creates the widgets and is guarded so a second call does nothing. The
 * widget getters and dateChanged dereference those widgets, so initialize must run first.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.widgets.DateFieldsPanel;
import com.syvefen.component.calendar.data.CalendarNavigationControllerDefault;
import com.syvefen.component.calendar.data.CalendarView;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class YearMonthSelector {
	
	private DateFieldsPanel dateFields = null;
	private JComboBox monthComboBox = null;
	private MonthNamesComboModel monthModel = null;
	private boolean initialized = false;

	private CalendarNavigationControllerDefault navigation = null;

	public YearMonthSelector(CalendarNavigationControllerDefault navigation) {
		super();
		this.navigation = navigation;
	}

	public void initialize() {
		if(initialized) return;
		initialized = true;
		
		// The panel receives this selector as its controller.
		dateFields = new DateFieldsPanel(this);

		// The combo box is created with the raw names, then its model is replaced. The model
		// constructor reloads the truncated names, selects the current month and registers for
		// locale and length events.
		monthComboBox = new JComboBox(getMonthNames());
		monthModel = new MonthNamesComboModel(monthComboBox, this);
		monthComboBox.setModel(monthModel);
				
	    navigation.setOpaque(false);
	    
	    navigation.setLayout(new GridBagLayout());
	    // Both cells have weight 1.0, so they split the extra width equally. A 10-pixel bottom
	    // inset sits under both, and a 5-pixel gap separates them.
	    navigation.add(monthComboBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
	    navigation.add(dateFields, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 10, 0), 0, 0));
	}

	public JTextField getYearField() {
		return dateFields.getYearField();
	}

	public JButton getPreviousButton() {
		return dateFields.getPreviousButton();
	}

	public JButton getNextButton() {
		return dateFields.getNextButton();
	}

	public DateFieldsPanel getDateFields() {
		return dateFields;
	}

	public JComboBox getMonthComboBox() {
		return monthComboBox;
	}

	/**
	 * The null checks let these setters be called before initialize without error, but nothing is
	 * applied or stored then.
	 */
	public void setFont(Font font) {
		if(dateFields!=null) dateFields.setFont(font);
		if(monthComboBox!=null) monthComboBox.setFont(font);
	}

	public void setForeground(Color color) {
		if(dateFields!=null) dateFields.setForeground(color);
		if(monthComboBox!=null) monthComboBox.setForeground(color);
	}

	public void setBackground(Color color) {
		if(dateFields!=null) dateFields.setBackground(color);
		if(monthComboBox!=null) monthComboBox.setBackground(color);
	}

	public void setYear(int year) {
		navigation.getCalendarComponent().getCalendarView().getMonthView().setYear(year);
	}

	public int getYear() {
		return navigation.getCalendarComponent().getCalendarView().getMonthView().getYear();
	}
	
	/**
	 * The month index is the same one the combo model uses, so combo position 0 maps to the first
	 * name returned by getMonthNames.
	 */
	public void setMonth(int month) {
		navigation.getCalendarComponent().getCalendarView().getMonthView().setMonth(month);
	}
	
	public int getMonth() {
		return navigation.getCalendarComponent().getCalendarView().getMonthView().getMonth();
	}
	
	public String[] getMonthNames() {
		return  navigation.getCalendarComponent().getCalendarView().getMonthView().getMonthsNames();
	}

	/**
	 * Forwards the change to both widgets, the date fields first.
	 */
	public void dateChanged(Date date) {
		dateFields.dateChanged(date);
		monthModel.dateChanged(date);
	}

	public CalendarView getCalendarView() {
		return  navigation.getCalendarComponent().getCalendarView();
	}

	public CalendarComponent getCalendarComponent() {
		return navigation.getCalendarComponent();
	}

}
