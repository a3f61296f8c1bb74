package com.syvefen.component.calendar.widgets;

import com.syvefen.component.calendar.internal.YearMonthSelector;
import com.syvefen.util.spinner.ArrowButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The year of the month view in a text field between buttons for the previous and next year.
 */
public class DateFieldsPanel extends JPanel implements DateChangeListener {
	private YearMonthSelector selector;
	private JTextField yearField = new JTextField(4);
	private JButton previousButton = new ArrowButton(SwingConstants.WEST);
	private JButton nextButton = new ArrowButton(SwingConstants.EAST);

	public DateFieldsPanel(YearMonthSelector selector) {
		this.selector = selector;
		setOpaque(false);
		setLayout(new GridBagLayout());
		add(previousButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
		add(yearField, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(nextButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 0), 0, 0));
		yearField.setHorizontalAlignment(JTextField.CENTER);
		previousButton.addActionListener(e -> moveToYear(selector.getYear() - 1));
		nextButton.addActionListener(e -> moveToYear(selector.getYear() + 1));
		// Enter moves to the typed year; text that is not a number puts the shown year back.
		yearField.addActionListener(e -> {
			try {
				moveToYear(Integer.parseInt(yearField.getText().trim()));
			} catch (NumberFormatException ex) {
				showYear();
			}
		});
		showYear();
	}

	private void moveToYear(int year) {
		selector.setYear(year);
		showYear();
	}

	private void showYear() {
		yearField.setText(String.valueOf(selector.getYear()));
	}

	/**
	 * The month view has already moved to the new date, so its year is shown.
	 */
	public void dateChanged(Date date) {
		showYear();
	}

	public JTextField getYearField() {
		return yearField;
	}

	public JButton getPreviousButton() {
		return previousButton;
	}

	public JButton getNextButton() {
		return nextButton;
	}
}
