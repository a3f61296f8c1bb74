/*
 * Turns the grid's AWT mouse and key callbacks into calendar events. Each mouse callback first
 * records the event and marks the cell under the pointer as hovered. It then informs the month
 * view and, only when there is a cell, the component's listeners, and finally repaints. A press
 * also requests focus, sets the active index and lets the cell select itself. Key callbacks always
 * reach the component's listeners first; a pressed arrow key then shifts the component's date and
 * announces it as chosen by key.
 */
package com.syvefen.component.calendar.internal.ui.month.handlers;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarMonthType;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.events.CalendarEventDateSelectedByKey;
import com.syvefen.component.calendar.events.CalendarEventKeyAction;
import com.syvefen.component.calendar.events.CalendarEventMouseAction;
import com.syvefen.component.calendar.events.CalendarEventMouseMotionAction;
import com.syvefen.component.calendar.grid.CalendarGridElement;
import com.syvefen.component.calendar.internal.CalendarMonthView;
import com.syvefen.component.calendar.internal.ui.month.info.MonthViewDelegate;
import com.syvefen.component.grid.Grid;
import com.syvefen.util.events.KeyEventType;
import com.syvefen.util.events.MouseEventType;
import com.syvefen.util.events.MouseMotionEventType;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.Date;

/**
 * Mouse and key input of the month grid. Every mouse event goes to the month view (status panel
 * and hover) and, over a cell, to the calendar listeners with that cell's info; a press acts on the
 * cell. The arrow keys move the selected date by a day or a week.
 */
public class GridHandler implements MouseListener, MouseMotionListener, KeyListener {

    /**
     * The grid whose component is the month view. Its state holds the last mouse event, the
     * hovered element and the active index that this handler updates.
     */
    private Grid grid;

    public GridHandler(Grid grid) {
        this.grid = grid;
    }

    private CalendarMonthView getMonthView() {
        return (CalendarMonthView) grid.getComponent();
    }

    /**
     * Records the event and returns the cell under it, which also becomes the hovered element.
     */
    private CalendarGridElement track(MouseEvent e) {
        grid.setLastMouseEvent(e);
        CalendarGridElement cell = null;
        // On exit the hovered element is cleared instead of being looked up from the exit point.
        if (e.getID() != MouseEvent.MOUSE_EXITED) {
            // getElement can yield null, for example over the header's week column slot, and the
            // callers then treat it as "no cell".
            cell = (CalendarGridElement) grid.getElement(grid.getIndexAt(e.getX(), e.getY()));
        }
        grid.getGridState().setHoveredElement(cell);
        return cell;
    }

    private void mouseAction(MouseEvent e, MouseEventType type) {
        CalendarGridElement cell = track(e);
        CalendarMonthView view = getMonthView();
        CalendarComponent component = view.getCalendarComponent();
        CalendarPartInfo part = cell == null ? null : cell.getCalendarPartInfo();
        if (type == MouseEventType.MOUSE_PRESSED) {
            // Focus goes to the view so it can receive the key events that follow the click.
            view.requestFocusInWindow();
            // The active index is set from the press position even when no cell lies there.
            grid.getGridState().setActiveIndex(grid.getIndexAt(e.getX(), e.getY()));
            if (cell != null) {
                cell.selectByMouse();
            }
        }
        // The view is told even when part is null, so the status panel and hover follow the
        // pointer outside cells. Each receiver gets its own event object.
        view.processMouseAction(new CalendarEventMouseAction(component, part, type, e));
        if (part != null) {
            component.processCalendarEvent(new CalendarEventMouseAction(component, part, type, e));
        }
        view.repaint();
    }

    private void mouseMotionAction(MouseEvent e, MouseMotionEventType type) {
        CalendarGridElement cell = track(e);
        CalendarMonthView view = getMonthView();
        CalendarComponent component = view.getCalendarComponent();
        CalendarPartInfo part = cell == null ? null : cell.getCalendarPartInfo();
        view.processMouseMotionAction(new CalendarEventMouseMotionAction(component, part, type, e));
        if (part != null) {
            component.processCalendarEvent(new CalendarEventMouseMotionAction(component, part, type, e));
        }
        view.repaint();
    }

    /**
     * Left and right move the selection a day, up and down a week. With nothing selected they
     * start from the date the month view shows.
     */
    private void keyAction(KeyEvent e, KeyEventType type) {
        CalendarMonthView view = getMonthView();
        CalendarComponent component = view.getCalendarComponent();
        // Listeners hear every key event, including released, typed and non-arrow keys, before any
        // arrow handling happens.
        component.processCalendarEvent(new CalendarEventKeyAction(component, view.getCurrentCalendarPartInfo(), type, e));
        // Only KEY_PRESSED moves the selection. Without this check, the released and typed events
        // of one stroke could each move it again.
        if (type != KeyEventType.KEY_PRESSED) {
            return;
        }
        int days;
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT: days = -1; break;
            case KeyEvent.VK_RIGHT: days = 1; break;
            // DAYS is 7, so up and down shift the date by a week.
            case KeyEvent.VK_UP: days = -MonthViewDelegate.DAYS; break;
            case KeyEvent.VK_DOWN: days = MonthViewDelegate.DAYS; break;
            default: return;
        }
        // Calendar rolls over month ends. For example, a selected 28th of a 31-day month with
        // VK_DOWN plus 7 days gives the 4th of the next month.
        Date from = component.getDate() != null ? component.getDate() : view.getMonthViewCurrentDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        Date date = calendar.getTime();
        component.setDate(date);
        // The month view follows the selection, so the new date is always in the month shown.
        component.processCalendarEvent(new CalendarEventDateSelectedByKey(component, CalendarMonthType.CURRENT_MONTH, date));
    }

    public void mouseClicked(MouseEvent e) {
        mouseAction(e, MouseEventType.MOUSE_CLICKED);
    }

    public void mousePressed(MouseEvent e) {
        mouseAction(e, MouseEventType.MOUSE_PRESSED);
    }

    public void mouseReleased(MouseEvent e) {
        mouseAction(e, MouseEventType.MOUSE_RELEASED);
    }

    public void mouseEntered(MouseEvent e) {
        mouseAction(e, MouseEventType.MOUSE_ENTERED);
    }

    public void mouseExited(MouseEvent e) {
        mouseAction(e, MouseEventType.MOUSE_EXITED);
    }

    public void mouseMoved(MouseEvent e) {
        mouseMotionAction(e, MouseMotionEventType.MOUSE_MOVED);
    }

    public void mouseDragged(MouseEvent e) {
        mouseMotionAction(e, MouseMotionEventType.MOUSE_DRAGGED);
    }

    public void keyPressed(KeyEvent e) {
        keyAction(e, KeyEventType.KEY_PRESSED);
    }

    public void keyReleased(KeyEvent e) {
        keyAction(e, KeyEventType.KEY_RELEASED);
    }

    public void keyTyped(KeyEvent e) {
        keyAction(e, KeyEventType.KEY_TYPED);
    }
}
