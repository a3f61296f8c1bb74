package com.syvefen.component.calendar.internal.ui.month.info;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.DateListener;
import com.syvefen.component.calendar.data.CalendarHeaderCellInfo;
import com.syvefen.component.calendar.data.CalendarTableCellInfo;
import com.syvefen.component.calendar.data.CalendarWeekCellInfo;
import com.syvefen.component.calendar.grid.CalendarPane;
import com.syvefen.component.calendar.internal.CalendarMonthView;
import com.syvefen.component.calendar.internal.info.ViewInfo;
import com.syvefen.component.calendar.internal.ui.month.parts.model.CalendarGridModel;
import com.syvefen.component.common.ComponentWrapper;
import com.syvefen.component.grid.elements.GridColumn;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the month view's date, first day of the week and locale, and works out what each cell of
 * the month grid shows. The grid has one column per day of the week, after the week column when
 * SHOW_WEEK is on.
 */
public class MonthViewDelegate implements DateListener {

    public static final int DAYS = 7;

    private ComponentWrapper grid;
    private Date currentDate;
    private int firstDayOfWeek;
    private Locale locale;

    /**
     * Starts on the pane's date with the component's FIRST_DAY_OF_WEEK, LOCALE and SHOW_GRID, and
     * follows the pane's later dates.
     */
    public MonthViewDelegate(ComponentWrapper grid, CalendarPane pane) {
        this.grid = grid;
        this.currentDate = pane.getCurrentDate();
        CalendarComponent component = getMonthView().getCalendarComponent();
        this.firstDayOfWeek = component.getIntegerCalendarProperty(CalendarComponent.FIRST_DAY_OF_WEEK);
        this.locale = component.getLocaleCalendarProperty(CalendarComponent.LOCALE);
        grid.getGridState().setLinesVisible(component.getBooleanCalendarProperty(CalendarComponent.SHOW_GRID));
        for (int i = 0; i < DAYS; i++) {
            grid.getColumns().add(new GridColumn(grid));
        }
        updateWeekColumn();
        pane.addDateListener(this);
    }

    private CalendarMonthView getMonthView() {
        return (CalendarMonthView) grid.getComponent();
    }

    private Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        return calendar;
    }

    /**
     * The month view shows the month of every new date; a cleared date leaves it where it is.
     */
    public void dateChanged(Date date) {
        if (date != null) {
            getMonthView().setMonthViewCurrentDate(date);
        }
    }

    public Date getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(Date date) {
        this.currentDate = date;
        grid.getGridState().setDirty(true);
    }

    /**
     * The twelve month names of the locale, January first.
     */
    public String[] getMonthsNames() {
        return Arrays.copyOf(DateFormatSymbols.getInstance(locale).getMonths(), 12);
    }

    /**
     * The day names in column order, each cut to at most dayWidth characters.
     */
    public String[] getWeekdayNames(int dayWidth) {
        String[] names = DateFormatSymbols.getInstance(locale).getWeekdays();
        String[] result = new String[DAYS];
        for (int i = 0; i < DAYS; i++) {
            String name = names[getDayOfWeek(i)];
            result[i] = name.length() > dayWidth ? name.substring(0, dayWidth) : name;
        }
        return result;
    }

    /**
     * The Calendar day-of-week constant shown in a day column.
     */
    public int getDayOfWeek(int column) {
        return (firstDayOfWeek - 1 + column) % DAYS + 1;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        grid.getGridState().setDirty(true);
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        grid.getGridState().setDirty(true);
    }

    public int getMonth() {
        return getCalendar().get(Calendar.MONTH);
    }

    public void setMonth(int month) {
        moveTo(Calendar.MONTH, month);
    }

    public int getYear() {
        return getCalendar().get(Calendar.YEAR);
    }

    public void setYear(int year) {
        moveTo(Calendar.YEAR, year);
    }

    /**
     * Moves the month view to another month or year on the same day, or on the month's last day
     * when it is shorter: 31 March with month February gives 28 or 29 February.
     */
    private void moveTo(int field, int value) {
        Calendar calendar = getCalendar();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(field, value);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        getMonthView().setMonthViewCurrentDate(calendar.getTime());
    }

    /**
     * The date of a day cell. Row 0 starts on the first day of the week on or before the 1st of the
     * month, so it may begin with days of the previous month.
     */
    public Date getCellDate(int row, int column) {
        Calendar calendar = getCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int daysBefore = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS) % DAYS;
        calendar.add(Calendar.DAY_OF_MONTH, row * DAYS + column - daysBefore);
        return calendar.getTime();
    }

    /**
     * The week of the year of a row, counted with the first day of the week and the locale's
     * rule for the first week.
     */
    public int getWeekOfYear(int row) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTime(getCellDate(row, 0));
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Shows the month of the component's date again, or of today when no date is selected.
     */
    public void resetDisplay() {
        Date date = getMonthView().getCalendarComponent().getDate();
        getMonthView().setMonthViewCurrentDate(date != null ? date : new Date());
    }

    /**
     * Adds the week column in front of the day columns while SHOW_WEEK is on and removes it while it
     * is off.
     */
    public void updateWeekColumn() {
        List columns = grid.getColumns();
        boolean shown = columns.size() > DAYS;
        if (getMonthView().getCalendarComponent().getBooleanCalendarProperty(CalendarComponent.SHOW_WEEK).booleanValue() != shown) {
            if (shown) {
                columns.remove(0);
            } else {
                columns.add(0, new ViewInfo(grid));
            }
        }
        grid.getGridState().setDirty(true);
    }

    private CalendarGridModel getModel() {
        return (CalendarGridModel) grid.getModel();
    }

    public CalendarTableCellInfo getTableCellInfo(int rowIndex, int columnIndex) {
        return getModel().getTableCell(rowIndex, columnIndex);
    }

    public CalendarHeaderCellInfo getHeaderCellInfo(int columnIndex) {
        return ((WeekRow) grid.getRows().get(0)).getHeaderCell(columnIndex);
    }

    public CalendarWeekCellInfo getWeekCellInfo(int rowIndex) {
        return getModel().getWeekCell(rowIndex);
    }
}
