package com.syvefen.util.spinner;

/**
 * Told each new value of a NumberSpinner that came from its buttons or from typing.
 */
public interface SpinnerListener {
	public void calendarSpinnerValueChanged(int value);
}
