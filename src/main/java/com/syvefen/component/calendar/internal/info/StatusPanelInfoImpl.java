/*
 * Describes the status panel area of a CalendarMonthView. Offset and size are stored through
 * setters, and the today and none labels are held as plain strings. Screen position adds the
 * stored offset to the panel's on-screen origin, mouse coordinates subtract that offset from the
 * panel's, and button, click and modifier values come from the grid's last mouse event.
 */
package com.syvefen.component.calendar.internal.info;

import com.syvefen.component.calendar.data.CalendarStatusPanelInfo;
import com.syvefen.component.calendar.internal.CalendarMonthView;

public class StatusPanelInfoImpl implements CalendarStatusPanelInfo {
    private CalendarMonthView panel;
    /**
     * Both labels stay null until something calls their setters.
     */
    private String todayLabel = null;
    private String noneLabel = null;
    private int width = 0;
    private int height = 0;
    private int tableX = 0;
    private int tableY = 0;

    public StatusPanelInfoImpl(CalendarMonthView panel) {
        this.panel = panel;
    }

    /**
     * Swing's getLocationOnScreen throws if the panel is not showing, so call this only while the
     * calendar is on screen.
     */
    public int getLocationOnScreenX() {
        return panel.getLocationOnScreen().x + getTableX();
    }

    public int getLocationOnScreenY() {
        return panel.getLocationOnScreen().y + getTableY();
    }

    public int getTableX() {
        return tableX;
    }

    public void setTableX(int x) {
        tableX = x;
    }

    public int getTableY() {
        return tableY;
    }

    public void setTableY(int y) {
        tableY = y;
    }

    /**
     * Subtracting the offset gives coordinates relative to the status area: with panel mouse y 130
     * and tableY 120, this returns 10.
     */
    public int getMouseX() {
        return panel.getMouseX() - getTableX();
    }

    public int getMouseY() {
        return panel.getMouseY() - getTableY();
    }

    public int getButton() {
        return panel.getGrid().getLastMouseEvent().getButton();
    }

    public int getMouseClickCount() {
        return panel.getGrid().getLastMouseEvent().getClickCount();
    }

    public int getModifiers() {
        return panel.getGrid().getLastMouseEvent().getModifiers();
    }

    public int getModifiersEx() {
        return panel.getGrid().getLastMouseEvent().getModifiersEx();
    }

    /**
     * Bounds are inclusive on both ends, and width and height are both 0 until set, so only the
     * exact top-left point of the area counts as hovered.
     */
    public boolean isHovered() {
        int mx = getMouseX();
        int my = getMouseY();
        return 0 <= mx && mx <= width && 0 <= my && my <= height;
    }

    public String getNoneLabel() {
        return noneLabel;
    }

    public void setNoneLabel(String noneLabel) {
        this.noneLabel = noneLabel;
    }

    public String getTodayLabel() {
        return todayLabel;
    }

    public void setTodayLabel(String todayLabel) {
        this.todayLabel = todayLabel;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }
}
