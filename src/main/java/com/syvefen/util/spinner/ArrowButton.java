package com.syvefen.util.spinner;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A button showing an arrow that points in one of the SwingConstants directions.
 */
public class ArrowButton extends BasicArrowButton {
	public ArrowButton(int direction) {
		super(direction);
	}
}
