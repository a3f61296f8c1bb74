package com.syvefen.component.calendar.data;

import java.util.Date;

import javax.swing.JComponent;

/**
 * Superclass for inner implementation of calendar view<br>
 * Instance of this class contains data related to current month<br>
 * several methods return {@link CalendarPartInfo} objects describing calendar parts<br>
 *
 */
public abstract class CalendarMonthView extends JComponent {
  
  public abstract String[] getMonthsNames();

  public abstract void setYear(int year);
  public abstract int getYear();
  public abstract void setMonth(int month);
  public abstract int getMonth();
  
  public abstract void setMonthViewCurrentDate(Date date);
  public abstract Date getMonthViewCurrentDate();

  /**
   * The current part and the hovered part are reported separately, each as a CalendarPartInfo.
   */
  public abstract CalendarPartInfo getCurrentCalendarPartInfo();
 
  public abstract CalendarPartInfo getHoveredCalendarPartInfo();
 
  public abstract CalendarBackgroundInfo getCalendarBackgroundInfo();
  /**
   * Table cells take a row and a column. Header cells are indexed by column only, and week cells
   * by row only.
   */
  public abstract CalendarTableCellInfo getTableCellInfo(int row, int column);
  public abstract CalendarHeaderCellInfo getHeaderCellInfo(int column);  
  public abstract CalendarWeekCellInfo getWeekCellInfo(int row);
  public abstract CalendarStatusPanelInfo getCalendarStatusPanelInfo();
 
      
  
}
