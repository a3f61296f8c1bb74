package com.syvefen.component.calendar.combo;

import com.syvefen.component.calendar.CalendarComboBox;
import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.CalendarComponentListener;
import com.syvefen.component.calendar.DateListener;
import com.syvefen.component.calendar.data.CalendarComboBoxView;
import com.syvefen.component.calendar.data.CalendarComboBoxViewDefault;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;
import com.syvefen.component.calendar.events.CalendarEvent;
import com.syvefen.component.calendar.events.CalendarEventDateSelectedByMouse;
import com.syvefen.util.spinner.ArrowButton;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Does the work of a CalendarComboBox: a text field showing the date in the date format, and a
 * drop-down button that pops up a CalendarComponent under the field. The date itself is the pop-up
 * calendar's date.
 */
public class CalendarComboBoxDelegate {
	private CalendarComboBox comboBox = null;
	private Hashtable properties = new Hashtable();
	private CalendarComponent calendar = new CalendarComponent();
	private String dateFormat = "dd/MM/yyyy";
	private JWindow popup = null;
	private CalendarComboBoxViewDefault view = new CalendarComboBoxViewDefault() {
		private JTextField textField = new JTextField(10);
		private JButton buttonDown = new ArrowButton(SwingConstants.SOUTH);
		public JTextField getTextField() {
			return textField;
		}
		public JButton getButtonDown() {
			return buttonDown;
		}
	};
	
	public CalendarComboBoxDelegate(CalendarComboBox comboBox) {
		this.comboBox = comboBox;
	}
	public void initialize() {
		comboBox.setLayout(new BorderLayout());
		comboBox.add(view.getTextField(), BorderLayout.CENTER);
		comboBox.add(view.getButtonDown(), BorderLayout.EAST);
		view.getButtonDown().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(popup==null) {
					showPopup();
				} else {
					hidePopup();
				}
			}
		});
		// A date typed into the field is taken on Enter or when the field loses the focus.
		view.getTextField().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				takeTypedDate();
			}
		});
		view.getTextField().addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				takeTypedDate();
			}
		});
		calendar.addDateListener(new DateListener() {
			public void dateChanged(Date date) {
				showDate();
			}
		});
		calendar.addCalendarComponentListener(new CalendarComponentListener() {
			public void processCalendarEvent(CalendarEvent event) {
				if(Boolean.TRUE.equals(getBooleanProperty(CalendarComboBox.CLOSE_WHEN_DATE_SELECTED))) {
					hidePopup();
				}
			}
			public Class[] getEventsListened() {
				return new Class[] {CalendarEventDateSelectedByMouse.class};
			}
		});
		showDate();
	}
	public Object getProperty(CalendarProperty prop) {
		return properties.get(prop);
	}
	public Boolean getBooleanProperty(CalendarProperty prop) {
		return (Boolean)getProperty(prop);
	}
	public void setProperty(CalendarProperty prop, Object value) throws CalendarPropertyException {
		if(!prop.validateCalendarPropertyValue(value)) {
			throw new CalendarPropertyException("The combo box property \""+prop+"\" only accepts objects of type \""+prop.getType()+"\"");
		}
		properties.put(prop, value);
	}
	public CalendarComponent getCalendarComponent() {
		return calendar;
	}
	public CalendarComboBoxView getCalendarComboBoxView() {
		return view;
	}
	public void setDateFormat(String fmt) {
		dateFormat = fmt;
		showDate();
	}
	public String getDateFormat() {
		return dateFormat;
	}
	public Date getDate() {
		return calendar.getDate();
	}
	public void setDate(Date date) {
		calendar.setDate(date);
	}
	/**
	 * The pop-up calendar is outside the combo's component tree, so it follows a look and feel
	 * change here.
	 */
	public void refreshUI() {
		SwingUtilities.updateComponentTreeUI(calendar);
	}
	/**
	 * An open pop-up is placed under the field again, as the combo's size or place may change.
	 */
	public void onInvalidate() {
		if(popup!=null && comboBox.isShowing()) {
			placePopup();
		}
	}
	public void setEnabled(boolean status) {
		view.getTextField().setEnabled(status);
		view.getButtonDown().setEnabled(status);
		if(!status) {
			hidePopup();
		}
	}
	private void showPopup() {
		popup = new JWindow(SwingUtilities.getWindowAncestor(comboBox));
		popup.getContentPane().add(calendar);
		popup.pack();
		placePopup();
		popup.setVisible(true);
	}
	private void placePopup() {
		Point p = comboBox.getLocationOnScreen();
		popup.setLocation(p.x, p.y+comboBox.getHeight());
	}
	private void hidePopup() {
		if(popup!=null) {
			popup.dispose();
			popup = null;
		}
	}
	private SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat(dateFormat, calendar.getLocaleCalendarProperty(CalendarComponent.LOCALE));
		format.setLenient(false);
		return format;
	}
	private void showDate() {
		Date date = calendar.getDate();
		view.getTextField().setText(date==null ? "" : format().format(date));
	}
	/**
	 * A valid date other than the one shown becomes the date; any other text is replaced by the
	 * date shown before. The field shows only the day, so the days are compared in the format.
	 */
	private void takeTypedDate() {
		String text = view.getTextField().getText();
		ParsePosition position = new ParsePosition(0);
		Date date = format().parse(text, position);
		Date current = calendar.getDate();
		if(date!=null && position.getIndex()==text.length()
				&& (current==null || !format().format(date).equals(format().format(current)))) {
			calendar.setDate(date);
		}
		showDate();
	}
}
