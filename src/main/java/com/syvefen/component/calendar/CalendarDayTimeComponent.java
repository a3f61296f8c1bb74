package com.syvefen.component.calendar;

import com.syvefen.component.calendar.data.CalendarDayTime;
import com.syvefen.util.spinner.NumberSpinner;
import com.syvefen.util.spinner.SpinnerListener;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that edits a time of day with three number spinners for hours, minutes and seconds. The
 * values live in one shared CalendarDayTime object. Each spinner's listener writes its field into
 * that object and then notifies the registered CalendarDayTimeComponentListeners. setupTime also
 * writes into the same object and notifies them.
 */
public class CalendarDayTimeComponent extends JPanel{	
	private NumberSpinner hoursSpinner = new NumberSpinner();
	private NumberSpinner minutesSpinner = new NumberSpinner();
	private NumberSpinner secondsSpinner = new NumberSpinner();
	private SpinnerListener hourListener = null;
	private SpinnerListener minuteListener = null;
	private SpinnerListener secondListener = null;
	/**
	 * Raw Vector holding CalendarDayTimeComponentListener instances, cast on each notification.
	 */
	private Vector listeners = new Vector();
	/**
	 * One instance is kept for the panel's life; getCalendarDayTime returns it, so holders of it
	 * see later edits.
	 */
	private CalendarDayTime dayTime = null;
	
	public CalendarDayTimeComponent() {
		GregorianCalendar cal = new GregorianCalendar();
		// Starts from the current system time, for example 14:05:09 fills the spinners with 14, 5
		// and 9.
		cal.setTime(new Date());
		initSpinners(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	public CalendarDayTimeComponent(int hour, int minute, int second) {
		initSpinners(hour, minute, second);
	}
	private void initSpinners(int hour, int minute, int second) {
		// Built before the listeners, which capture and update it.
		dayTime = new CalendarDayTime(hour, minute, second);
		hourListener = new SpinnerListener() {
			public void calendarSpinnerValueChanged(int value) {
				dayTime.setHour(value);
				fireDayTimeChanged();
			}
		};
		hoursSpinner.getTextField().setColumns(0);
		hoursSpinner.getTextField().setFont(new Font("Monospaced", Font.PLAIN, 11));
		// Hours range from 0 to 23 in steps of 1, starting at the given hour; minutes and seconds
		// below use 0 to 59.
		hoursSpinner.setRange(hour, 0, 23, 1);
		hoursSpinner.addListener(hourListener);
		
		minuteListener = new SpinnerListener() {
			public void calendarSpinnerValueChanged(int value) {
				dayTime.setMinute(value);
				fireDayTimeChanged();
			}
		};
		minutesSpinner.getTextField().setColumns(0);
		minutesSpinner.getTextField().setFont(new Font("Monospaced", Font.PLAIN, 11));
		minutesSpinner.setRange(minute, 0, 59, 1);
		minutesSpinner.addListener(minuteListener);
		
		secondListener = new SpinnerListener() {
			public void calendarSpinnerValueChanged(int value) {
				dayTime.setSecond(value);
				fireDayTimeChanged();
			}
		};
		secondsSpinner.getTextField().setColumns(0);
		secondsSpinner.getTextField().setFont(new Font("Monospaced", Font.PLAIN, 11));
		secondsSpinner.setRange(second, 0, 59, 1);
		secondsSpinner.addListener(secondListener);
		
		// Lays out one row of five cells: hours, ":", minutes, ":", seconds. Spinners take
		// horizontal weight 1 and stretch. Labels take weight 0 with 5 pixels of inset on each
		// side.
		int row = 0;
		int col = 0;
		setLayout(new GridBagLayout());
		add(hoursSpinner, new GridBagConstraints(col, row, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		col++;
		add(new JLabel(":"), new GridBagConstraints(col, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, 0, new Insets(0,5,0,5), 0,0));
		col++;
		add(minutesSpinner, new GridBagConstraints(col, row, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		col++;
		add(new JLabel(":"), new GridBagConstraints(col, row, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, 0, new Insets(0,5,0,5), 0,0));
		col++;
		add(secondsSpinner, new GridBagConstraints(col, row, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		col++;
	}
	private void fireDayTimeChanged() {
		// Listeners are called in the order they were added, and each receives the same shared
		// dayTime object.
		for(int i=0;i<listeners.size();i++) {
			((CalendarDayTimeComponentListener)listeners.elementAt(i)).dayTimeChanged(dayTime);
		}
	}
	public void addListener(CalendarDayTimeComponentListener listener) {
		listeners.add(listener);
	}
	public boolean removeListener(CalendarDayTimeComponentListener listener) {
		return listeners.remove(listener);
	}
	public CalendarDayTimeComponentListener[] getListeners() {
		// Returns a snapshot array, so changes to the registered listeners after the call do not
		// affect it.
		return (CalendarDayTimeComponentListener[])listeners.toArray(new CalendarDayTimeComponentListener[listeners.size()]);
	}
	public void setupTime() {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(new Date());
		// Resets all three fields to the current system time.
		setupTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
	public void setupTime(int hour, int minute, int second) {
		// Updates the model first and then writes each value into the spinner text field as plain
		// decimal text. For example, 7 is shown as "7", not "07".
		dayTime.setHour(hour);
		dayTime.setMinute(minute);
		dayTime.setSecond(second);
		hoursSpinner.getTextField().setText(""+hour);
		minutesSpinner.getTextField().setText(""+minute);
		secondsSpinner.getTextField().setText(""+second);
		// Fires once after all three fields change, rather than once per field.
		fireDayTimeChanged();
	}
	public CalendarDayTime getCalendarDayTime() {
		return dayTime;
	}
	public NumberSpinner getHoursCalendarSpinner() {
		return this.hoursSpinner;
	}
	public NumberSpinner getMinutesCalendarSpinner() {
		return this.minutesSpinner;
	}
	public NumberSpinner getSecondsCalendarSpinner() {
		return this.secondsSpinner;
	}
}
