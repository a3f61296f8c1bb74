package com.syvefen.util.spinner;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A number field with up and down arrow buttons. The buttons step the value by step within
 * min..max; a typed number within them is taken on Enter or when the field loses the focus, any
 * other text is replaced by the value. Listeners are told each new value.
 */
public class NumberSpinner extends JPanel {
	private int value = 0;
	private int min = 0;
	private int max = 0;
	private int step = 1;
	private Vector listeners = new Vector();
	// Text set from code, without a listener being told, becomes the value when it is a number.
	private JTextField textField = new JTextField() {
		public void setText(String text) {
			super.setText(text);
			try {
				value = Integer.parseInt(text);
			} catch(NumberFormatException e) {
				// The value stays as it was.
			}
		}
	};
	private ArrowButton upButton = new ArrowButton(SwingConstants.NORTH);
	private ArrowButton downButton = new ArrowButton(SwingConstants.SOUTH);

	public NumberSpinner() {
		setLayout(new BorderLayout());
		add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new GridLayout(2, 1));
		buttons.add(upButton);
		buttons.add(downButton);
		add(buttons, BorderLayout.EAST);
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeValue(value+step);
			}
		});
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				changeValue(value-step);
			}
		});
		textField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				takeTypedValue();
			}
		});
		textField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				takeTypedValue();
			}
		});
	}
	public JTextField getTextField() {
		return textField;
	}
	public void setRange(int value, int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;
		textField.setText(""+value);
	}
	public void addListener(SpinnerListener listener) {
		listeners.add(listener);
	}
	/**
	 * A step past min or max stops there.
	 */
	private void changeValue(int newValue) {
		newValue = Math.max(min, Math.min(max, newValue));
		if(newValue!=value) {
			textField.setText(""+newValue);
			for(int i=0;i<listeners.size();i++) {
				((SpinnerListener)listeners.elementAt(i)).calendarSpinnerValueChanged(newValue);
			}
		}
	}
	private void takeTypedValue() {
		String text = textField.getText().trim();
		int typed = value;
		try {
			typed = Integer.parseInt(text);
		} catch(NumberFormatException e) {
			// Not a number: the value is shown again below.
		}
		textField.setText(""+value);
		if(typed>=min && typed<=max) {
			changeValue(typed);
		}
	}
}
