package com.syvefen.component.calendar.data;

/**
 * Thrown when a calendar property is given a value of the wrong type. It is unchecked, so property
 * setters can be called without a try block.
 */
public class CalendarPropertyException extends RuntimeException {

  public CalendarPropertyException(String message) {
    super(message);
  }
}
