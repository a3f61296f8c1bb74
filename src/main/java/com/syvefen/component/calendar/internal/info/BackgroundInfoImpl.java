/*
 * Describes a rectangle inside a CalendarMonthView for background drawing. Its offset and size are
 * stored through setters. Screen position adds the offset to the panel's on-screen location, mouse
 * position subtracts the offset from the panel's mouse coordinates, and button, click and modifier
 * values come from the panel grid's last mouse event.
 */
package com.syvefen.component.calendar.internal.info;

import com.syvefen.component.calendar.data.CalendarBackgroundInfo;
import com.syvefen.component.calendar.internal.CalendarMonthView;

public class BackgroundInfoImpl implements CalendarBackgroundInfo {
    private CalendarMonthView panel;
    private int tableX = 0;
    private int tableY = 0;
    private int width = 0;
    private int height = 0;

    public BackgroundInfoImpl(CalendarMonthView panel) {
        this.panel = panel;
    }

    /**
     * The offset is relative to the panel, so screen position is the panel's screen origin plus
     * the offset; Swing's getLocationOnScreen fails while the panel is not showing.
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
     * Mouse position relative to the background area, the panel's less the table offset.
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
     * Uses the offset-adjusted mouse position with inclusive bounds: with tableX 10, width 40 and
     * panel mouse x 50, mx is 40, so the pointer still counts as inside.
     */
    public boolean isHovered() {
        int mx = getMouseX();
        int my = getMouseY();
        return 0 <= mx && mx <= width && 0 <= my && my <= height;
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

    /**
     * Month and year are read live from the panel rather than stored here.
     */
    public int getMonth() {
        return panel.getMonth();
    }

    public int getYear() {
        return panel.getYear();
    }
}
