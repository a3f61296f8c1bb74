package com.syvefen.component.calendar.data;

/**
 * Class for holding info of current time for calendar<br>
 *
 */
public class CalendarDayTime {

  /**
   * Hour, minute and second start at 0, which the no-argument constructor keeps.
   */
  private int hour = 0;
  private int minute = 0;
  private int second = 0;

  /**
   * Creates a default calendar day time. This day time has hours, minutes and seconds initial and default values set to 0.
   */
  public CalendarDayTime() {

  }

  /**
   * Creates calendar day time with custom hours, minutes and seconds values.
   * @param hour Hour value.
   * @param minute Minute value.
   * @param second Second value.
   */
  public CalendarDayTime(int hour, int minute, int second) {
    // Values are stored as given with no range check, so negative or out-of-range values such as
    // hour 25 are kept.
    this.hour = hour;
    this.minute = minute;
    this.second = second;
  }

  /**
   * Gets base hour of this calendar day time
   * @return Base hour value
   */
  public int getHour() {
    return hour;
  }

  /**
   * Sets base hour of this calendar day time
   * @param hour Base hour value
   */
  public void setHour(int hour) {
    // The setters are also unchecked, and each field changes on its own.
    this.hour = hour;
  }

  /**
   * Gets base minute of this calendar day time
   * @return Base minute value
   */
  public int getMinute() {
    return minute;
  }

  /**
   * Sets base minute of this calendar day time
   * @param minute Base minute value
   */
  public void setMinute(int minute) {
    this.minute = minute;
  }

  /**
   * Gets base second of this calendar day time
   * @return Base second value
   */
  public int getSecond() {
    return second;
  }


  /**
   * Sets base second of this calendar day time
   * @param second Base second value
   */
  public void setSecond(int second) {
    this.second = second;
  }

}
