package com.syvefen.component.calendar.data;

import java.util.Calendar;
import java.util.Date;

/**
 * A date reduced to its day in the default time zone: two CalendarDates are equal when year, month
 * and day are equal, whatever the time of day.
 */
public class CalendarDate {

  private int year;
  private int dayOfYear;

  public CalendarDate(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    year = calendar.get(Calendar.YEAR);
    dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
  }

  public boolean equals(Object o) {
    return (o instanceof CalendarDate) && ((CalendarDate)o).year == year && ((CalendarDate)o).dayOfYear == dayOfYear;
  }

  public int hashCode() {
    return year * 400 + dayOfYear;
  }
}
