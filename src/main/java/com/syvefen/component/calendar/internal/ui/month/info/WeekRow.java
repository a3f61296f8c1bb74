/*
 * Fills the header row of the month grid with one HeaderCell per day column. It maps grid column
 * indices to those cells by skipping the week column while SHOW_WEEK is on, reading the property
 * at each call. Each cell asks the month view's delegate for its day of week and name. It fires a
 * header-selected event with that day when selected, and it paints through the component's header
 * cell renderer.
 */
package com.syvefen.component.calendar.internal.ui.month.info;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarHeaderCellInfo;
import com.syvefen.component.calendar.events.CalendarEventHeaderCellSelectedByMouse;
import com.syvefen.component.calendar.grid.CalendarGridElement;
import com.syvefen.component.calendar.internal.CalendarMonthView;
import com.syvefen.component.calendar.internal.info.ComponentHolder;
import com.syvefen.component.grid.Grid;
import com.syvefen.component.grid.elements.GridElement;

import java.awt.Graphics;

/**
 * The header row of the month grid: the names of the days of the week. Above the week column it
 * has no cell.
 */
public class WeekRow extends ComponentHolder {

    public WeekRow(Grid grid) {
        super(((CalendarMonthView) grid.getComponent()).getCalendarComponent());
        for (int i = 0; i < MonthViewDelegate.DAYS; i++) {
            getElements().add(new HeaderCell(i));
        }
    }

    public GridElement getElement(int column) {
        // With SHOW_WEEK on, grid column 0 gives day -1 and so null, and column 3 gives cell 2.
        // With it off, column 3 gives cell 3.
        int day = column - (getComponent().getBooleanCalendarProperty(CalendarComponent.SHOW_WEEK).booleanValue() ? 1 : 0);
        return day < 0 ? null : super.getElement(day);
    }

    public CalendarHeaderCellInfo getHeaderCell(int column) {
        // Unlike getElement, this takes a day column index from 0 to 6, with no week column
        // offset.
        return (HeaderCell) getElements().get(column);
    }

    private class HeaderCell extends CalendarGridElement implements CalendarHeaderCellInfo {
        private int column;

        HeaderCell(int column) {
            super(WeekRow.this.getComponent());
            this.column = column;
        }

        public int getDayOfWeek() {
            return getMonthView().getDelegate().getDayOfWeek(column);
        }

        /**
         * Cut to MAX_WEEK_DAYS_NAMES_LENGTH characters.
         */
        public String getDayName() {
            // Builds the whole cut-down names array and picks this cell's column from it.
            return getMonthView().getWeekdayNames(component.getIntegerCalendarProperty(CalendarComponent.MAX_WEEK_DAYS_NAMES_LENGTH))[column];
        }

        public void selectByMouse() {
            // The event carries the Calendar day-of-week constant, not the column index.
            component.processCalendarEvent(new CalendarEventHeaderCellSelectedByMouse(component, getDayOfWeek()));
        }

        protected void paintCell(Graphics g) {
            component.getCalendarRendererProvider().getHeaderCellRenderer(this).paint(g, component, this);
        }
    }
}
