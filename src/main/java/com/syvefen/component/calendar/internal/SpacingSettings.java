/*
 * Grid state whose inter-column and inter-row spacing live in the calendar component's properties
 * rather than in the grid, so the grid and the component share one value. The owner's grid must
 * exist before construction, and each call reads the owner's component afresh.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.grid.GridState;

public class SpacingSettings extends GridState {

    private CalendarMonthView owner;

    public SpacingSettings(CalendarMonthView owner) {
        super(owner.getGrid());
        this.owner = owner;
    }

    public int getInterColumnsSpacing() {
        return this.owner.getCalendarComponent().getIntegerCalendarProperty(CalendarComponent.INTER_COLUMNS_SPACING);
    }

    public void setInterColumnsSpacing(int interColumnsSpacing) {
        this.owner.getCalendarComponent().setCalendarProperty(CalendarComponent.INTER_COLUMNS_SPACING, new Integer(interColumnsSpacing));
    }

    public int getInterRowsSpacing() {
        return this.owner.getCalendarComponent().getIntegerCalendarProperty(CalendarComponent.INTER_ROWS_SPACING);
    }

    public void setInterRowsSpacing(int interRowsSpacing) {
        this.owner.getCalendarComponent().setCalendarProperty(CalendarComponent.INTER_ROWS_SPACING, new Integer(interRowsSpacing));
    }
}
