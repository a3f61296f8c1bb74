package com.syvefen.component.calendar.data;

/**
 * A named setting of a calendar part, accepting values of one type only.
 */
public class CalendarProperty {

  private String name;
  private Class type;

  public CalendarProperty(String name, Class type) {
    this.name = name;
    this.type = type;
  }

  /**
   * A value is valid when it is an instance of the property's type; null is not.
   */
  public boolean validateCalendarPropertyValue(Object value) {
    return type.isInstance(value);
  }

  public Class getType() {
    return type;
  }

  public String toString() {
    return name;
  }
}
