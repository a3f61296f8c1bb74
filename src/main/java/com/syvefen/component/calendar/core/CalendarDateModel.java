package com.syvefen.component.calendar.core;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.DateListener;
import com.syvefen.component.calendar.grid.CalendarPane;

import java.util.Date;
import java.util.Vector;

/**
 * The calendar's current date and the listeners told of its changes.
 */
public class CalendarDateModel implements CalendarPane
{
  private Date currentDate;
  private Vector listeners = new Vector();

  public CalendarDateModel(Date date)
  {
    this.currentDate = date;
  }

  public Date getCurrentDate()
  {
    return currentDate;
  }

  /**
   * Stores the component's new date and tells every listener, in the order they were added; a
   * listener removed meanwhile is still told this once.
   */
  public void setCurrentDate(CalendarComponent component, Date date)
  {
    this.currentDate = date;
    DateListener[] current = getDateListeners();
    for (int i = 0; i < current.length; i++)
    {
      current[i].dateChanged(date);
    }
  }

  public void addDateListener(DateListener listener)
  {
    listeners.add(listener);
  }

  public boolean removeDateListener(DateListener listener)
  {
    return listeners.remove(listener);
  }

  public DateListener[] getDateListeners()
  {
    return (DateListener[])listeners.toArray(new DateListener[listeners.size()]);
  }
}
