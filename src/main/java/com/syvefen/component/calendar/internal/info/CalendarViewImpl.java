/*
 * Adapts a CalendarController to the CalendarView interface. Each method forwards to the
 * controller, and the class keeps no state of its own besides that controller.
 */
package com.syvefen.component.calendar.internal.info;

import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.data.CalendarMonthView;
import com.syvefen.component.calendar.data.CalendarNavigationController;
import com.syvefen.component.calendar.data.CalendarView;
import com.syvefen.component.calendar.internal.CalendarController;

/**
 * The public view of a calendar, read from and written through its controller.
 */
public class CalendarViewImpl implements CalendarView {
    private CalendarController controller;

    public CalendarViewImpl(CalendarController controller) {
        this.controller = controller;
    }

    public CalendarNavigationController getNavigationController() {
        return controller.getNavigationController();
    }

    public void setNavigationController(CalendarNavigationController calendarNavigationController) {
        controller.setNavigationController(calendarNavigationController);
    }

    public CalendarMonthView getMonthView() {
        // The month view handed out is the controller's calendar panel object itself, not a
        // wrapper.
        return controller.getCalendarPanel();
    }

    public CalendarComponent getCalendarComponent() {
        return controller.getComponent();
    }
}
