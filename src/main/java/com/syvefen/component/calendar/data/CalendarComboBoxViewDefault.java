/*
 * Abstract combo-box view whose concrete subclasses must supply its text field and drop-down
 * button.
 */
package com.syvefen.component.calendar.data;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Default implementation of {@link CalendarComboBoxView} class<br>
 *
 */
public abstract class CalendarComboBoxViewDefault extends CalendarComboBoxView {
 
  public abstract JTextField getTextField();
  public abstract JButton getButtonDown();  
  

}
