/*
 * Shows one month of a calendar as a Swing component: a grid, built once in initComponents, draws
 * the day cells, and an optional status panel below it shows a "today" label and, when empty
 * selection is allowed, a "none" label. Preferred, minimum and maximum sizes all come from the
 * grid's size plus the status panel metrics. Month, year, locale, first day of week and per-cell
 * info are passed through to MonthViewDelegate. Each paint records which status panel label is
 * under the pointer, and the mouse handlers read those flags, so a click on a label acts on the
 * state seen at the last paint. Events over the panel are forwarded to the calendar component.
 */
package com.syvefen.component.calendar.internal;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarBackgroundInfo;
import com.syvefen.component.calendar.data.CalendarDate;
import com.syvefen.component.calendar.data.CalendarHeaderCellInfo;
import com.syvefen.component.calendar.data.CalendarMonthType;
import com.syvefen.component.calendar.data.CalendarMonthViewDefault;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.data.CalendarTableCellInfo;
import com.syvefen.component.calendar.data.CalendarWeekCellInfo;
import com.syvefen.component.calendar.events.CalendarEventDateSelectedByMouse;
import com.syvefen.component.calendar.events.CalendarEventMouseAction;
import com.syvefen.component.calendar.events.CalendarEventMouseMotionAction;
import com.syvefen.component.calendar.grid.CalendarGridElement;
import com.syvefen.component.calendar.grid.CalendarPane;
import com.syvefen.component.calendar.internal.ui.month.handlers.GridHandler;
import com.syvefen.component.calendar.internal.info.BackgroundInfoImpl;
import com.syvefen.component.calendar.internal.ui.month.info.MonthViewDelegate;
import com.syvefen.component.calendar.internal.info.StatusPanelInfoImpl;
import com.syvefen.component.calendar.internal.ui.month.info.WeekRow;
import com.syvefen.component.calendar.internal.ui.month.parts.model.CalendarGridModel;
import com.syvefen.component.calendar.renderers.statuspanelrenderers.CalendarStatusPanelRenderer;
import com.syvefen.component.calendar.skins.CalendarSkin;
import com.syvefen.component.grid.Grid;
import com.syvefen.component.grid.elements.GridColumn;
import com.syvefen.component.grid.elements.GridElement;
import com.syvefen.util.events.MouseEventType;

import java.awt.Dimension;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalendarMonthView extends CalendarMonthViewDefault {
    
	/**
	 * Stays null until initComponents has built the grid, so the methods that forward to it can
	 * only run after construction.
	 */
	public MonthViewDelegate monthViewDelegate = null;
    private DemoNotice grid = null;
    /**
     * One info object reused for every paint and for metrics; paintStatusPanel overwrites its
     * bounds and labels each time.
     */
    private StatusPanelInfoImpl statusPanelInfo = new StatusPanelInfoImpl(this);
    private BackgroundInfoImpl backgroundInfo = new BackgroundInfoImpl(this);
    private CalendarComponent calendarComponent = null;
    private WeekRow weekRow = null;
    private CalendarController owner = null;
    private CalendarPane parentPane = null;
    
    /**
     * The calendar component is read from the owner before initComponents, because the grid model
     * and SpacingSettings both read it while being built.
     */
    public CalendarMonthView(CalendarController owner, CalendarPane parentPane) {
    	this.parentPane = parentPane;
        this.owner = owner;
        this.calendarComponent = owner.getComponent();
        setOpaque(false);
        initComponents();        
        setRequestFocusEnabled(true);
    }
    
    private void initComponents() {
        // The grid must be assigned before SpacingSettings is created, since that constructor
        // calls getGrid() on this view.
        this.grid = new DemoNotice(this);
        grid.setGridState(new SpacingSettings(this));
        grid.getGridState().setCellRenderingEnabled(true);
        grid.setModel(new CalendarGridModel(calendarComponent));
        grid.addHandler(new GridHandler(grid));
        weekRow = new WeekRow(grid);
        grid.addRow(weekRow);
        monthViewDelegate = new MonthViewDelegate(grid,parentPane);
        grid.getGridState().setActiveIndex(0);
    }

    public Dimension getPreferredSize() {
        return new Dimension(getContentWidth(), getContentHeight());
    }
    
    /**
     * Starts from the grid width; with the week column shown, one inter-column spacing is taken
     * off. The status panel sits to the right of the week column, so its width plus that column's
     * width is compared, and the larger wins. Example: grid 200 and spacing 1 give 199; a panel of
     * 180 plus a week column of 20 gives 200, so 200 is returned.
     */
    public int getContentWidth() {
    	int gridWidth = grid.getGridWidth();
        if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_WEEK)) {
        	gridWidth = gridWidth - this.grid.getGridState().getInterColumnsSpacing();
        }
        if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_STATUS_PANEL)) {
        	int statusPanelWidth = getStatusPanelWidth();
            if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_WEEK)) {
            	statusPanelWidth = statusPanelWidth + ((GridColumn)grid.getColumns().get(0)).getColumnWidth();
            }
            if (statusPanelWidth > gridWidth) {
            	gridWidth = statusPanelWidth;
            }
        }
        return gridWidth;
    }
    
    public int getContentHeight() {
        int height = grid.getGridHeight();
        if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_STATUS_PANEL)) {
        	height += getStatusPanelHeight();
        }
        return height;
    }
    
    /**
     * The inter-row spacing is added on top of the renderer's preferred height because
     * paintStatusPanel draws that many separator lines above the panel before handing the rest to
     * the renderer.
     */
    private int getStatusPanelHeight() {
        int interRowsSpacing = this.grid.getGridState().getInterRowsSpacing();
        return this.calendarComponent.getCalendarMetricsProvider()
                .getStatusPanelMetrics(this.statusPanelInfo)
                .getPreferredSize(this.calendarComponent, this.statusPanelInfo).height + interRowsSpacing;
    }

    private int getStatusPanelWidth() {
        return this.calendarComponent.getCalendarMetricsProvider()
                .getStatusPanelMetrics(this.statusPanelInfo).getPreferredSize(this.calendarComponent, statusPanelInfo).width;
    }

    /**
     * Minimum and maximum equal the preferred size, so a layout manager keeps the view at exactly
     * its content size.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
    
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
    
    // Replaces each {...} section of the pattern with the date formatted by the pattern inside the braces.
    private String formatTodayLabel(String pattern, Date date, Locale locale) {
        int startIndex = 0;
        int argIndexStart = -1;
        int argIndexEnd = -1;
        StringBuffer buffer = new StringBuffer();
        argIndexStart = pattern.indexOf('{', startIndex);
        while (argIndexStart != -1) {
            buffer.append(pattern.substring(startIndex, argIndexStart));
            startIndex = argIndexStart + 1;
            argIndexEnd = pattern.indexOf('}', startIndex);
            if (argIndexEnd != -1) {
                String format = pattern.substring(startIndex, argIndexEnd);
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
                     buffer.append(dateFormat.format(date));
                } catch (Exception e) {
                    
                }
                startIndex = argIndexEnd + 1;
                argIndexStart = pattern.indexOf('{', startIndex);
            } else {
                // An opening brace with no closing brace is kept as plain text, with the rest.
                startIndex = argIndexStart;
                break;
            }
        }
        buffer.append(pattern.substring(startIndex));
        return buffer.toString();
    }
    
    /**
     * Written during paint by the status panel renderer's hover tests and read by
     * processMouseAction on release.
     */
    boolean todayLabelHovered = false;
    boolean noneLabelHovered = false;
    boolean statusPanelHovered = false;
    
    /**
     * The y passed in is the grid's bottom edge; the panel itself starts one inter-row spacing
     * lower, and the renderer is told the height without that spacing, which gives back its
     * preferred height.
     */
    private void paintStatusPanel(Graphics g, int x, int y, int width, int height) {
        int interRowsSpacing = this.grid.getGridState().getInterRowsSpacing();
        int offsetY = y + interRowsSpacing;
        CalendarSkin calendarSkin = this.calendarComponent.getCalendarSkin();
        this.statusPanelInfo.setTableX(x);
        this.statusPanelInfo.setTableY(offsetY);
        this.statusPanelInfo.setWidth(width);
        this.statusPanelInfo.setHeight(height - interRowsSpacing);
        String todayLabel = (String) calendarComponent.getCalendarProperty(CalendarComponent.STATUS_PANEL_TODAY_LABEL);
        todayLabel = formatTodayLabel(todayLabel, new Date(), calendarComponent.getLocaleCalendarProperty(CalendarComponent.LOCALE));
        this.statusPanelInfo.setTodayLabel(todayLabel);
        if (this.calendarComponent.getCalendarSelectionModel().isEmptySelectionAllowed()) {
            this.statusPanelInfo.setNoneLabel((String) this.calendarComponent.getCalendarProperty(CalendarComponent.STATUS_PANEL_NONE_LABEL));
        } else {
            this.statusPanelInfo.setNoneLabel("");
        }
        if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_GRID)) {
            g.setColor(calendarSkin.getColorSkinProperty(CalendarSkin.GRID_COLOR));
            // With grid lines on, offsetY steps back to y and one line is drawn per pixel of
            // spacing; the loop leaves offsetY at y plus the spacing again, the same value it has
            // when grid lines are off.
            g.setClip(x - 2, offsetY - 2 - interRowsSpacing, width + 2, height + 2);
            offsetY -= interRowsSpacing;
            for (int i = 0; i < interRowsSpacing; i++) {
                g.drawLine(x, offsetY, x + width, offsetY);
                offsetY++;
            }
        }
        // The renderer paints and tests hover in panel-local coordinates, so the origin is moved
        // to the panel's top-left corner and moved back once it is done.
        g.translate(x, offsetY);
        CalendarStatusPanelRenderer statusPanelRenderer = this.calendarComponent.getCalendarRendererProvider().getStatusPanelRenderer(this.statusPanelInfo);
        this.todayLabelHovered = statusPanelRenderer.isTodayLabelHovered(g,this.calendarComponent, this.statusPanelInfo);
        this.noneLabelHovered = statusPanelRenderer.isNoneLabelHovered(g, this.calendarComponent, this.statusPanelInfo);
        statusPanelRenderer.paint(g, this.calendarComponent, statusPanelInfo);
        g.translate(-x, -offsetY);
    }
    
    public void paint(Graphics g) {
        super.paint(g);
        // Drawing runs while holding the grid's lock, so code that also synchronizes on the grid
        // cannot run in the middle of a paint.
        synchronized (grid) {
            int x = 0;
            int y = 0;
            Dimension size = getSize();
            int width = size.width;
            int height = size.height;
            // The background renderer, when present, paints first over the whole view, so the grid
            // and the status panel are drawn on top of it.
            if (this.calendarComponent.getCalendarRendererProvider().hasBackgroundRenderer()) {
                this.backgroundInfo.setTableX(x);
                this.backgroundInfo.setTableY(y);
                this.backgroundInfo.setHeight(height);
                this.backgroundInfo.setWidth(width);
                this.calendarComponent.getCalendarRendererProvider().getBackgroundRenderer(this.backgroundInfo).paint(g, this.calendarComponent, this.backgroundInfo);
            }
            this.grid.paintGrid(g, x, y, width, height);
            int weekCellWidth = 0;
            if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_WEEK)) {
                weekCellWidth = ((GridColumn)this.grid.getColumns().get(0)).getColumnWidth();
            }
            if (this.calendarComponent.getBooleanCalendarProperty(CalendarComponent.SHOW_STATUS_PANEL)) {
                // The status panel goes right below the grid, shifted right by the week column
                // width; without a background renderer the strip under the week column is filled
                // with the week cell color.
                y = this.grid.getGridHeight();
                height = getStatusPanelHeight();
                if (!this.calendarComponent.getCalendarRendererProvider().hasBackgroundRenderer()) {
                    g.setColor(this.calendarComponent.getCalendarSkin().getColorSkinProperty(CalendarSkin.WEEK_CELL_FILL_COLOR));
                    g.fillRect(x, y, weekCellWidth, height);
                }
                paintStatusPanel(g, x + weekCellWidth, y, width - weekCellWidth, height);
            } else {
                // With no panel drawn, both hover flags are cleared, so a mouse release cannot
                // trigger the today or none action.
                this.todayLabelHovered = false;
                this.noneLabelHovered = false;
            }
        }
    }
    
    public String[] getMonthsNames() {
        return this.monthViewDelegate.getMonthsNames();
    }
    
    public int getFirstDayOfWeek() {
        return this.monthViewDelegate.getFirstDayOfWeek();
    }
    
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.monthViewDelegate.setFirstDayOfWeek(firstDayOfWeek);
    }
    
    public String[] getWeekdayNames(int dayWidth) {
        return this.monthViewDelegate.getWeekdayNames(dayWidth);
    }
    
    public Grid getGrid() {
        return this.grid;
    }
    
    public int getMonth() {
        return this.monthViewDelegate.getMonth();
    }
    
    public void setMonth(int month) {
        this.monthViewDelegate.setMonth(month);
    }
    
    public int getYear() {
        return this.monthViewDelegate.getYear();
    }
    
    public void setYear(int year) {
        this.monthViewDelegate.setYear(year);
    }
    
    public CalendarComponent getCalendarComponent() {
        return this.calendarComponent;
    }
    
    public void setCalendarComponent(CalendarComponent calendarComponent) {
        this.calendarComponent = calendarComponent;
    }
    
    /**
     * Marks the grid dirty and has Swing lay the calendar out again. The null checks let this run
     * before the grid or the component has been filled in.
     */
    public void invalidate() {
        super.invalidate();
        if (getGrid() != null) {
            getGrid().getGridState().setDirty(true);
        }
        if (this.calendarComponent != null) {
        	this.calendarComponent.revalidate();
        }
        repaint();
    }
    
    /**
     * Ignored while monthViewDelegate is still null, which is the case until initComponents has
     * finished.
     */
    public void setLocale(Locale locale) {
        if (this.monthViewDelegate != null) {
            this.monthViewDelegate.setLocale(locale);
        }
    }
    
    public Locale getLocale() {
        return this.monthViewDelegate.getLocale();
    }
    
    public void setCellRenderingEnabled(boolean value) {
        this.grid.getGridState().setCellRenderingEnabled(value);
    }
    
    public boolean isCellRenderingEnabled() {
        return this.grid.getGridState().isCellRenderingEnabled();
    }
    
    public void setHoverEnabled(boolean value) {
        this.grid.getGridState().setHoverEnabled(value);
    }
    
    public void setShowGrid(boolean showGrid) {
        this.grid.getGridState().setLinesVisible(showGrid);
    }
    
    public void updateWeekColumn() {
        this.monthViewDelegate.updateWeekColumn();
    }
    
    public void resetDisplay() {
        this.monthViewDelegate.resetDisplay();
    }
    
    /**
     * Last pointer position inside this view, or -1 for both after the pointer has left.
     */
    private int mouseX = -1;
    private int mouseY = -1;
    
    public int getMouseX() {
        return mouseX;
    }
    
    public int getMouseY() {
        return mouseY;
    }
    
    /**
     * A release over the today label sets the date to the current time; a release over the none
     * label sets it to null. In both cases a date-selected event is then fired for the current
     * month. The label flags come from the last paint, and the one used is cleared.
     */
    public void processMouseAction(CalendarEventMouseAction calendarEventMouseAction) {
        if (calendarEventMouseAction.getMouseEventType() == MouseEventType.MOUSE_EXITED) {
            this.mouseX = -1;
            this.mouseY = -1;
        } else {
            this.mouseX = calendarEventMouseAction.getMouseEvent().getX();
            this.mouseY = calendarEventMouseAction.getMouseEvent().getY();
        }
        if (calendarEventMouseAction.getMouseEventType() == MouseEventType.MOUSE_RELEASED) {
            if (this.todayLabelHovered) {
                this.todayLabelHovered = false;
                Date today = new Date();
                this.calendarComponent.setDate(today);
                this.calendarComponent.processCalendarEvent(new CalendarEventDateSelectedByMouse(this.calendarComponent, CalendarMonthType.CURRENT_MONTH, today));
            } else if (this.noneLabelHovered) {
                this.noneLabelHovered = false;
                this.calendarComponent.setDate(null);
                this.calendarComponent.processCalendarEvent(new CalendarEventDateSelectedByMouse(this.calendarComponent, CalendarMonthType.CURRENT_MONTH, null));
            }
        }
        // Events over the status panel are sent to the component again, with the panel info as
        // their source part.
        if (this.statusPanelInfo.isHovered()) {
            this.statusPanelHovered = true;
            this.calendarComponent.processCalendarEvent(new CalendarEventMouseAction(this.calendarComponent, this.statusPanelInfo, calendarEventMouseAction.getMouseEventType(), calendarEventMouseAction.getMouseEvent()));
        } else {
            this.statusPanelHovered = false;
        }
        // On exit the coordinates are -1, so the hover flag is cleared and the event is sent with
        // the panel info whatever the hover test said.
        if ((this.mouseX == -1) || (this.mouseY == -1)) {
            this.statusPanelHovered = false;
            this.calendarComponent.processCalendarEvent(new CalendarEventMouseAction(this.calendarComponent, this.statusPanelInfo, calendarEventMouseAction.getMouseEventType(), calendarEventMouseAction.getMouseEvent()));
        }
    }
    
    /**
     * Coordinates are stored for every motion event; only motion over the status panel is sent on
     * to the component.
     */
    public void processMouseMotionAction(CalendarEventMouseMotionAction calendarEventMouseMotionAction) {
        this.mouseX = calendarEventMouseMotionAction.getMouseEvent().getX();
        this.mouseY = calendarEventMouseMotionAction.getMouseEvent().getY();
        if (this.statusPanelInfo.isHovered()) {
            this.statusPanelHovered = true;
            this.calendarComponent.processCalendarEvent(new CalendarEventMouseMotionAction(this.calendarComponent, this.statusPanelInfo, calendarEventMouseMotionAction.getMouseMotionEventType(), calendarEventMouseMotionAction.getMouseEvent()));
        } else {
            this.statusPanelHovered = false;
        }
    }
    
    public MonthViewDelegate getDelegate() {
        return this.monthViewDelegate;
    }
    
    public CalendarTableCellInfo getTableCellInfo(int rowIndex, int columnIndex) {
        return getDelegate().getTableCellInfo(rowIndex, columnIndex);
    }
    
    public CalendarHeaderCellInfo getHeaderCellInfo(int columnIndex) {
        return getDelegate().getHeaderCellInfo(columnIndex);
    }
    
    public CalendarWeekCellInfo getWeekCellInfo(int rowIndex) {
        return getDelegate().getWeekCellInfo(rowIndex);
    }
    
    public CalendarBackgroundInfo getCalendarBackgroundInfo() {
        return this.backgroundInfo;
    }
    
    public CalendarStatusPanelInfo getCalendarStatusPanelInfo() {
        return this.statusPanelInfo;
    }

    /**
     * Returns null when the grid has no current element or that element is not a
     * CalendarGridElement; getHoveredCalendarPartInfo does the same for the hovered element.
     */
    public CalendarPartInfo getCurrentCalendarPartInfo() {
        CalendarPartInfo calendarPartInfo = null;
        GridElement part = getGrid().getGridState().getCurrentElement();
        if ((part != null) && (part instanceof CalendarGridElement)) {
            calendarPartInfo = ((CalendarGridElement)part).getCalendarPartInfo();
        }
        return calendarPartInfo;
    }
    
    public CalendarPartInfo getHoveredCalendarPartInfo() {
        CalendarPartInfo calendarPartInfo = null;
        GridElement part = getGrid().getGridState().getHoveredElement();
        if ((part != null) && (part instanceof CalendarGridElement)) {
            calendarPartInfo = ((CalendarGridElement)part).getCalendarPartInfo();
        }
        return calendarPartInfo;
    }
    
    /**
     * Returns early when CalendarDate finds the new date equal to the delegate's current date, so
     * the owner is not told again. Otherwise the delegate is updated first, then the owner.
     */
    public void setMonthViewCurrentDate(Date date) {
        CalendarDate selectedDate = new CalendarDate(date);
        if (selectedDate.equals(new CalendarDate(getDelegate().getCurrentDate()))) {
            return;
        }
        this.getDelegate().setCurrentDate(date);
        this.owner.setCurrentDate(date);
    }
    
    public Date getMonthViewCurrentDate() {
        return getDelegate().getCurrentDate();
    }
    
}
