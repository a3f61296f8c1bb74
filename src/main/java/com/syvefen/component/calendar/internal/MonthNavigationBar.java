/*
 * Builds a previous/label/next bar inside the navigation panel it is given, stepping the month
 * view's current date back or forward by one month. The label shows that date formatted with
 * dateFormat in the component's LOCALE property, and updateLabel recomputes it after each step,
 * date change, locale change or format change. build adds the listeners and components, and is
 * guarded so repeated calls add nothing. The colour and font setters only take effect once build
 * has run.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarNavigationControllerSimpleNavigation;
import com.syvefen.util.spinner.ArrowButton;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MonthNavigationBar {
	private boolean initialized = false;
	
	/**
	 * In SimpleDateFormat, four or more M letters give the full month name, so the default shows
	 * the full month name followed by the four-digit year.
	 */
	private String dateFormat = "MMMMMMMMMM yyyy";
	private JPanel contentPanel = new JPanel();
	private JLabel monthLabel = new JLabel();
	private ArrowButton previousButton = new ArrowButton(SwingConstants.WEST);
	private ArrowButton nextButton = new ArrowButton(SwingConstants.EAST);

	private CalendarNavigationControllerSimpleNavigation navigation = null;

	public MonthNavigationBar(CalendarNavigationControllerSimpleNavigation navigation) {
		super();
		this.navigation = navigation;
	}

	public void build() {
		if(initialized) return;
		initialized = true;

		// Sets the label text before layout so the first layout already knows its width.
		updateLabel();
			
		previousButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Date monthViewCurrentDate = navigation.getCalendarComponent().getCalendarView().getMonthView().getMonthViewCurrentDate();
				// Uses the default time zone. Calendar.add carries across years and clamps the
				// day: January minus one month gives December of the previous year, and March 31
				// minus one month gives the last day of February.
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(monthViewCurrentDate);
				c.add(Calendar.MONTH, -1);
				monthViewCurrentDate = c.getTime();
				navigation.getCalendarComponent().getCalendarView().getMonthView().setMonthViewCurrentDate(monthViewCurrentDate);
				updateLabel();
				// Revalidates because a different month name can change the label's preferred
				// width.
				if(navigation!=null) navigation.revalidate();
			}});
		
		nextButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Date monthViewCurrentDate = navigation.getCalendarComponent().getCalendarView().getMonthView().getMonthViewCurrentDate();
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(monthViewCurrentDate);
				c.add(Calendar.MONTH, +1);
				monthViewCurrentDate = c.getTime();
				navigation.getCalendarComponent().getCalendarView().getMonthView().setMonthViewCurrentDate(monthViewCurrentDate);
				updateLabel();
				if(navigation!=null) navigation.revalidate();
			}});
		
		monthLabel.setOpaque(false);
		
		// The navigation panel holds a single contentPanel that fills it completely.
		navigation.setOpaque(true); 
		navigation.setLayout(new GridBagLayout());
		navigation.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		contentPanel.setLayout(new GridBagLayout());
		// Only the label column has horizontal weight, so extra width goes to it and the label
		// stays centered while the arrows keep their natural size.
		contentPanel.add(previousButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 4, 5, 5), 0, 0));
		contentPanel.add(monthLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		contentPanel.add(nextButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 4), 0, 0));
		navigation.revalidate();
	}

	public void dateChanged(Date date) {
		updateLabel();
		// Revalidation happens only after build, when the panel has its children.
		if(initialized) navigation.revalidate();
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
		// The new pattern applies at once. An invalid pattern makes the SimpleDateFormat
		// constructor in updateLabel throw IllegalArgumentException.
		updateLabel();
		if(navigation!=null) navigation.revalidate();
	}
	
	private void updateLabel() {
		if(navigation!=null) {
			// Creates a fresh formatter on each call, so the current pattern and locale property
			// are always used.
			DateFormat dateFormatTemp = new SimpleDateFormat(dateFormat, navigation.getCalendarComponent().getLocaleCalendarProperty(CalendarComponent.LOCALE));
			monthLabel.setText(dateFormatTemp.format(navigation.getCalendarComponent().getCalendarView().getMonthView().getMonthViewCurrentDate()));
		}
	}

	public ArrowButton getPreviousButton() {
		return previousButton;
	}

	public ArrowButton getNextButton() {
		return nextButton;
	}

	public void setLocale(Locale locale) {
		// The label's locale comes from the component's LOCALE property, read inside updateLabel,
		// not from the argument.
		updateLabel();
		if(initialized) navigation.revalidate();
	}
	
	public void setLabelForeground(Color color) {
		// Before build these setters do nothing, and their values are not remembered.
		if(initialized) monthLabel.setForeground(color);
	}
	
	public void setPanelBackground(Color color) {
		if(initialized) contentPanel.setBackground(color);
	}
	
	public void setLabelFont(Font font) {
		if(initialized) monthLabel.setFont(font);
	}
	
	public void setOpaque(boolean opaque) {
		// Unlike the styling setters, this is not guarded by initialized.
		navigation.setOpaque(opaque);
	}
	
	public JLabel getMonthLabel() {
		return monthLabel;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}


}
