/*
 * Serves the month grid's body as a 6 by 7 block of day cells plus one week cell per row, all
 * created once in the constructor. getValueAt maps a grid column either to a week cell or to a day
 * cell, depending on SHOW_WEEK read at each call. The cells store only their position. Date, month
 * type and week number are recomputed from the month view's delegate on every call. Selecting a
 * day sets the component's date and fires an event, while selecting a week only fires an event.
 */
package com.syvefen.component.calendar.internal.ui.month.parts.model;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarDate;
import com.syvefen.component.calendar.data.CalendarMonthType;
import com.syvefen.component.calendar.data.CalendarTableCellInfo;
import com.syvefen.component.calendar.data.CalendarWeekCellInfo;
import com.syvefen.component.calendar.events.CalendarEventDateSelectedByMouse;
import com.syvefen.component.calendar.events.CalendarEventWeekCellSelectedByMouse;
import com.syvefen.component.calendar.grid.CalendarGridElement;
import com.syvefen.component.calendar.internal.ui.month.info.MonthViewDelegate;

import java.awt.Graphics;
import java.util.Calendar;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

/**
 * The cells of the month grid below its header: six weeks of days, after a week cell per row when
 * SHOW_WEEK is on. The cells stay in place; what they show follows the month view.
 */
public class CalendarGridModel extends AbstractTableModel {

    /**
     * Six rows fit any month: at most 6 leading days from the previous month plus 31 days is 37,
     * which is within 42.
     */
    private static final int WEEKS = 6;

    private CalendarComponent component;
    private TableCell[][] cells = new TableCell[WEEKS][MonthViewDelegate.DAYS];
    private WeekCell[] weekCells = new WeekCell[WEEKS];

    public CalendarGridModel(CalendarComponent component) {
        this.component = component;
        for (int row = 0; row < WEEKS; row++) {
            weekCells[row] = new WeekCell(row);
            for (int column = 0; column < MonthViewDelegate.DAYS; column++) {
                cells[row][column] = new TableCell(row, column);
            }
        }
    }

    public int getRowCount() {
        return WEEKS;
    }

    public int getColumnCount() {
        // The column count follows SHOW_WEEK as it stands at each call.
        return MonthViewDelegate.DAYS + (isWeekShown() ? 1 : 0);
    }

    public Object getValueAt(int row, int column) {
        int day = column - (isWeekShown() ? 1 : 0);
        // With SHOW_WEEK on, column 0 gives day -1 and so the row's week cell, and column 1 gives
        // cells[row][0].
        return day < 0 ? weekCells[row] : cells[row][day];
    }

    private boolean isWeekShown() {
        return component.getBooleanCalendarProperty(CalendarComponent.SHOW_WEEK).booleanValue();
    }

    public CalendarTableCellInfo getTableCell(int row, int column) {
        // The column is a day column from 0 to 6 without the week offset. Other values throw
        // ArrayIndexOutOfBoundsException.
        return cells[row][column];
    }

    public CalendarWeekCellInfo getWeekCell(int row) {
        return weekCells[row];
    }

    private class TableCell extends CalendarGridElement implements CalendarTableCellInfo {
        private int row;
        private int column;

        TableCell(int row, int column) {
            super(CalendarGridModel.this.component);
            this.row = row;
            this.column = column;
        }

        public Date getDate() {
            return getMonthView().getDelegate().getCellDate(row, column);
        }

        public CalendarMonthType getCalendarMonthType() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDate());
            // Counting whole years keeps year boundaries right. For example, a December cell while
            // January of the next year is shown gives -12 + 11 - 0 = -1, so PREVIOUS_MONTH.
            int months = (calendar.get(Calendar.YEAR) - getMonthView().getYear()) * 12 + calendar.get(Calendar.MONTH) - getMonthView().getMonth();
            return months < 0 ? CalendarMonthType.PREVIOUS_MONTH : months > 0 ? CalendarMonthType.NEXT_MONTH : CalendarMonthType.CURRENT_MONTH;
        }

        public boolean isSelected() {
            Date selected = component.getCalendarSelectionModel().getLeadSelectionDate();
            // Only the lead selection date counts; with no selection no cell is selected.
            return selected != null && new CalendarDate(selected).equals(new CalendarDate(getDate()));
        }

        /**
         * Selects the day, unless it belongs to a neighbouring month while SHOW_EXTRA_MONTH_DAYS is
         * off and so is not shown.
         */
        public void selectByMouse() {
            CalendarMonthType type = getCalendarMonthType();
            if (type != CalendarMonthType.CURRENT_MONTH && !component.getBooleanCalendarProperty(CalendarComponent.SHOW_EXTRA_MONTH_DAYS).booleanValue()) {
                return;
            }
            Date date = getDate();
            // The date is set before the event, so listeners already see the new date on the
            // component.
            component.setDate(date);
            component.processCalendarEvent(new CalendarEventDateSelectedByMouse(component, type, date));
        }

        protected void paintCell(Graphics g) {
            component.getCalendarRendererProvider().getTableCellRenderer(this).paint(g, component, this);
        }
    }

    private class WeekCell extends CalendarGridElement implements CalendarWeekCellInfo {
        private int row;

        WeekCell(int row) {
            super(CalendarGridModel.this.component);
            this.row = row;
        }

        public int getWeekOfYear() {
            return getMonthView().getDelegate().getWeekOfYear(row);
        }

        public void selectByMouse() {
            // The event carries the row's week of the year as counted by the delegate.
            component.processCalendarEvent(new CalendarEventWeekCellSelectedByMouse(component, getWeekOfYear()));
        }

        protected void paintCell(Graphics g) {
            component.getCalendarRendererProvider().getWeekCellRenderer(this).paint(g, component, this);
        }
    }
}
