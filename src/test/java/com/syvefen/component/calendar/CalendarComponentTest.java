/*
 * Builds CalendarComponent as a library user would, shows it in a JFrame, and drives its month
 * view with synthetic mouse and key events dispatched on the event thread. Results are read back
 * through the component's getters, the CalendarPartInfo geometry of cells, headers, week numbers
 * and status panel, and by painting the view into an image and testing pixels. Events arrive
 * through listeners that declare which event classes they want and append them to heard in order.
 * Every test body runs inside onEdt, and each frame opened by show is kept in frames and disposed
 * after the test. The date, day, mouse and onEdt helpers are package-visible for reuse by the
 * combo and day-time test.
 */
package com.syvefen.component.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvefen.component.calendar.data.CalendarMonthType;
import com.syvefen.component.calendar.data.CalendarMonthView;
import com.syvefen.component.calendar.data.CalendarNavigationControllerDefault;
import com.syvefen.component.calendar.data.CalendarNavigationControllerSimpleNavigation;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.data.CalendarProperty;
import com.syvefen.component.calendar.data.CalendarPropertyException;
import com.syvefen.component.calendar.events.*;
import com.syvefen.component.calendar.selection.CalendarSelectionModelSingleSelection;
import com.syvefen.component.calendar.skins.CalendarSkin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * CalendarComponent as a library user builds it: in a frame, driven by mouse and key events sent to
 * its month view.
 */
class CalendarComponentTest {

    /**
     * Frames opened by show, disposed in tearDown.
     */
    private final List<JFrame> frames = new ArrayList<>();
    /**
     * Events caught by listen in arrival order; each test starts with an empty list because JUnit
     * makes a new instance per test method.
     */
    private final List<Object> heard = new ArrayList<>();

    @AfterEach
    void tearDown() throws Exception {
        onEdt(() -> { frames.forEach(JFrame::dispose); return null; });
    }

    @Test
    void showsTheMonthWithTheConfiguredNamesDaysGridAndWeekColumn() throws Exception {
        onEdt(() -> {
            // Read before the calendar is built, since a calendar with no date should open on the
            // current month and year.
            Calendar now = Calendar.getInstance();
            CalendarMonthView today = show(new CalendarComponent());
            assertEquals(now.get(Calendar.MONTH), today.getMonth());
            // Under the default settings the first header is the one-letter name of Sunday.
            assertEquals("S", today.getHeaderCellInfo(0).getDayName());
            assertEquals(now.get(Calendar.YEAR), today.getYear());

            // February 2026 starts on a Sunday: with Monday first, row 0 opens on 26 January.
            CalendarComponent c = new CalendarComponent(date(2026, Calendar.FEBRUARY, 10));
            c.setCalendarProperty(CalendarComponent.FIRST_DAY_OF_WEEK, Calendar.MONDAY);
            c.setCalendarProperty(CalendarComponent.LOCALE, Locale.GERMAN);
            c.setCalendarProperty(CalendarComponent.MAX_WEEK_DAYS_NAMES_LENGTH, 2);
            c.setCalendarProperty(CalendarComponent.SHOW_GRID, true);
            c.setCalendarProperty(CalendarComponent.SHOW_WEEK, true);
            CalendarMonthView view = show(c);
            assertEquals("Mo", view.getHeaderCellInfo(0).getDayName());
            assertEquals("So", view.getHeaderCellInfo(6).getDayName());
            assertEquals("2026-01-26", day(view.getTableCellInfo(0, 0).getDate()));
            assertEquals(CalendarMonthType.PREVIOUS_MONTH, view.getTableCellInfo(0, 0).getCalendarMonthType());
            // Week numbers follow the German locale and Monday start set above; row 0 (26 January
            // to 1 February) is week 5.
            assertEquals(5, view.getWeekCellInfo(0).getWeekOfYear());
            CalendarPartInfo week = view.getWeekCellInfo(0);
            CalendarPartInfo first = view.getTableCellInfo(0, 0);
            // The week column is followed by a one-pixel gap before the first day cell; the grid
            // colour is painted into that gap.
            assertEquals(week.getTableX() + week.getWidth() + 1, first.getTableX());

            // Grid lines fill the spacing; days of January show until SHOW_EXTRA_MONTH_DAYS is off.
            Color grid = c.getCalendarSkin().getColorSkinProperty(CalendarSkin.GRID_COLOR);
            // Samples the gap column just left of the first day cell, two pixels below its top.
            assertEquals(grid.getRGB(), pixel(view, first.getTableX() - 1, first.getTableY() + 2));
            // inkIn counts pixels in the 26 January cell that differ from its corner, so a
            // non-zero count means its number is drawn.
            assertTrue(inkIn(view, first) > 0);
            c.setCalendarProperty(CalendarComponent.SHOW_EXTRA_MONTH_DAYS, false);
            assertEquals(0, inkIn(view, first));
            c.setCalendarProperty(CalendarComponent.SHOW_GRID, false);
            assertNotEquals(grid.getRGB(), pixel(view, first.getTableX() - 1, first.getTableY() + 2));
            c.setCalendarProperty(CalendarComponent.SHOW_WEEK, false);
            // Painted before reading positions so the cell layout reflects the week column just
            // removed; the first day cell then moves to x = 1.
            paint(view);
            assertEquals(1, view.getTableCellInfo(0, 0).getTableX());
            return null;
        });
    }

    @Test
    void mouseKeysSetDateAndTheTodayLabelSelect() throws Exception {
        onEdt(() -> {
            CalendarComponent c = new CalendarComponent(date(2026, Calendar.MARCH, 10));
            c.setCalendarProperty(CalendarComponent.SHOW_STATUS_PANEL, true);
            CalendarMonthView view = show(c);
            List<Date> dates = new ArrayList<>();
            c.addDateListener(dates::add);
            // Only selections by mouse and by key are recorded, so heard counts exactly those.
            listen(c, CalendarEventDateSelectedByMouse.class, CalendarEventDateSelectedByKey.class);

            CalendarPartInfo cell = view.getTableCellInfo(2, 3);
            mouse(view, MouseEvent.MOUSE_PRESSED, cell.getTableX() + 3, cell.getTableY() + 3);
            assertEquals("2026-03-18", day(c.getDate()));
            assertEquals("2026-03-18", day(dates.get(0)));
            assertEquals(CalendarMonthType.CURRENT_MONTH, ((CalendarEventDateSelectedByMouse) heard.get(0)).getCalendarMonthType());

            // Right moves from the 18th to the 19th, each Down adds a week: 26 March, then 2
            // April, and the view follows into April.
            key(view, KeyEvent.VK_RIGHT);
            key(view, KeyEvent.VK_DOWN);
            key(view, KeyEvent.VK_DOWN);
            assertEquals("2026-04-02", day(c.getDate()));
            assertEquals(Calendar.APRIL, view.getMonth());
            // heard[0] is the mouse press; indexes 1 to 3 are the three keys, one event each.
            assertEquals("2026-04-02", day(((CalendarEventDateSelectedByKey) heard.get(3)).getDate()));

            c.setDate(date(2027, Calendar.JULY, 4));
            assertEquals(Calendar.JULY, view.getMonth());
            assertEquals(2027, view.getYear());
            // July 2027 starts on a Thursday, so row 0 runs 27 June to 3 July and 4 July is
            // Sunday, row 1 column 0.
            assertEquals("2027-07-04", day(view.getTableCellInfo(1, 0).getDate()));
            assertTrue(view.getTableCellInfo(1, 0).isSelected());

            // The status panel is placed, and its today label found under the pointer, by a paint.
            view.paintImmediately(0, 0, view.getWidth(), view.getHeight());
            CalendarPartInfo panel = view.getCalendarStatusPanelInfo();
            int x = panel.getTableX() + panel.getWidth() / 2;
            int y = panel.getTableY() + panel.getHeight() / 2;
            // The move marks the today label as under the pointer, and the following paint picks
            // it up, so the press and release select today.
            mouse(view, MouseEvent.MOUSE_MOVED, x, y);
            view.paintImmediately(0, 0, view.getWidth(), view.getHeight());
            mouse(view, MouseEvent.MOUSE_PRESSED, x, y);
            mouse(view, MouseEvent.MOUSE_RELEASED, x, y);
            assertEquals(day(new Date()), day(c.getDate()));
            assertEquals(day(new Date()), day(((CalendarEventDateSelectedByMouse) heard.get(heard.size() - 1)).getDate()));

            // An opening brace left unclosed is shown as it stands.
            c.setCalendarProperty(CalendarComponent.STATUS_PANEL_TODAY_LABEL, "Today {dd");
            paint(view);
            // The label is read after a paint, which is when the status panel info is filled in.
            assertEquals("Today {dd", view.getCalendarStatusPanelInfo().getTodayLabel());
            return null;
        });
    }

    @Test
    void propertiesReadBackRejectWrongTypesAndAnnounceChanges() throws Exception {
        onEdt(() -> {
            CalendarComponent c = new CalendarComponent();
            show(c);
            // Listed in the order getSupportedCalendarProperties is expected to return the
            // properties, because heard is compared with this list in order.
            Class[] kinds = {CalendarEventFirstDayOfWeekChanged.class, CalendarEventLocaleChanged.class,
                CalendarEventMaxMonthsNamesLengthChanged.class, CalendarEventMaxWeekDaysNamesLengthChanged.class,
                CalendarEventInterRowsSpacingChanged.class, CalendarEventInterColumnsSpacingChanged.class,
                CalendarEventGridVisibleStatusChanged.class, CalendarEventExtraMonthDaysVisibleStatusChanged.class,
                CalendarEventHoverEffectStatusChanged.class, CalendarEventWeekVisibleStatusChanged.class,
                CalendarEventStatusPanelVisibleValueChanged.class, CalendarEventStatusPanelTodayLabelChanged.class,
                CalendarEventStatusPanelNoneLabelChanged.class};
            listen(c, kinds);
            List<Object> deaf = new ArrayList<>();
            // Built with no event classes, so this listener should be told of nothing.
            c.addCalendarComponentListener(listener(deaf));
            for (CalendarProperty p : c.getSupportedCalendarProperties()) {
                Object old = c.getCalendarProperty(p);
                // Booleans are flipped, integers raised by one, the locale set to French, and any
                // other (string) property given a date pattern.
                Object value = old instanceof Boolean ? !(Boolean) old : old instanceof Integer ? (Integer) old + 1
                        : old instanceof Locale ? Locale.FRENCH : "{yyyy}";
                c.setCalendarProperty(p, value);
                assertEquals(value, c.getCalendarProperty(p));
                // A value of the wrong type is refused and leaves the value just set in place.
                assertThrows(CalendarPropertyException.class, () -> c.setCalendarProperty(p, new Object()));
                assertEquals(value, c.getCalendarProperty(p));
            }
            List<Object> classes = new ArrayList<>();
            heard.forEach(e -> classes.add(e.getClass()));
            // The events heard must match the listed classes exactly and in order, so rejected
            // sets and any repeats would fail here.
            assertEquals(List.of(kinds), classes);
            assertTrue(deaf.isEmpty());
            return null;
        });
    }

    @Test
    void bothNavigationControllersMoveTheMonthAndFollowSetDate() throws Exception {
        onEdt(() -> {
            CalendarComponent c = new CalendarComponent(date(2026, Calendar.MARCH, 31));
            CalendarMonthView view = show(c);
            CalendarNavigationControllerDefault nav = (CalendarNavigationControllerDefault) c.getCalendarView().getNavigationController();
            assertEquals(12, nav.getMonthComboBox().getItemCount());
            // 31 March has no match in February, so switching the month gives the last day, 28
            // February.
            nav.getMonthComboBox().setSelectedIndex(Calendar.FEBRUARY);
            assertEquals("2026-02-28", day(view.getMonthViewCurrentDate()));
            // The test expects getYearButtonDown to raise the year to 2027 and two clicks of
            // getYearButtonUp to lower it to 2025.
            nav.getYearButtonDown().doClick();
            assertEquals(2027, view.getYear());
            nav.getYearButtonUp().doClick();
            nav.getYearButtonUp().doClick();
            assertEquals("2025", nav.getYearTextField().getText());
            nav.getYearTextField().setText("2030");
            nav.getYearTextField().postActionEvent();
            assertEquals(2030, view.getYear());
            // Navigating only changes what the view shows; the selected date is still 31 March
            // 2026.
            assertEquals("2026-03-31", day(c.getDate()));
            // A new date must update both the month combo and the year field.
            c.setDate(date(2028, Calendar.AUGUST, 1));
            assertEquals("August", nav.getMonthComboBox().getSelectedItem());
            assertEquals("2028", nav.getYearTextField().getText());

            CalendarNavigationControllerSimpleNavigation simple = new CalendarNavigationControllerSimpleNavigation();
            // Swapping controllers at run time; the new label is filled from the view's current
            // month at once.
            c.getCalendarView().setNavigationController(simple);
            assertEquals("August 2028", simple.getDateLabel().getText());
            simple.getButtonRight().doClick();
            assertEquals(Calendar.SEPTEMBER, view.getMonth());
            assertEquals("September 2028", simple.getDateLabel().getText());
            simple.getButtonLeft().doClick();
            simple.getButtonLeft().doClick();
            assertEquals("July 2028", simple.getDateLabel().getText());
            c.setDate(date(2029, Calendar.JANUARY, 5));
            assertEquals("January 2029", simple.getDateLabel().getText());
            return null;
        });
    }

    @Test
    void changesToAShownCalendarAreLaidOutAtOnce() throws Exception {
        // Split across several event-thread calls so that work queued by the property changes runs
        // before the final check.
        CalendarComponent c = onEdt(() -> new CalendarComponent(date(2026, Calendar.FEBRUARY, 10)));
        // A frame with room to spare, so the calendar can grow in it.
        CalendarMonthView view = onEdt(() -> {
            JPanel room = new JPanel();
            // Sized larger than the calendar needs, so growth from the week column and status
            // panel can show up in the view's size.
            room.setPreferredSize(new Dimension(400, 400));
            room.add(c);
            JFrame frame = new JFrame();
            frames.add(frame);
            frame.add(room);
            frame.pack();
            frame.setVisible(true);
            return c.getCalendarView().getMonthView();
        });
        CalendarNavigationControllerSimpleNavigation simple = onEdt(() -> {
            c.setCalendarProperty(CalendarComponent.SHOW_WEEK, true);
            c.setCalendarProperty(CalendarComponent.SHOW_STATUS_PANEL, true);
            CalendarNavigationControllerSimpleNavigation nav = new CalendarNavigationControllerSimpleNavigation();
            c.getCalendarView().setNavigationController(nav);
            return nav;
        });
        onEdt(() -> {
            // Equal sizes mean the view was laid out again after growing; a width above zero means
            // the new controller's button was laid out as well.
            assertEquals(view.getPreferredSize(), view.getSize());
            assertTrue(simple.getButtonRight().getWidth() > 0);
            return null;
        });
    }

    @Test
    void monthMovesSelectOnlyWithChangeCurrentDate() throws Exception {
        onEdt(() -> {
            CalendarComponent c = new CalendarComponent(date(2026, Calendar.MAY, 20));
            CalendarMonthView view = show(c);
            CalendarNavigationControllerSimpleNavigation nav = new CalendarNavigationControllerSimpleNavigation();
            c.getCalendarView().setNavigationController(nav);
            // By default moving the month leaves the selected date alone.
            nav.getButtonRight().doClick();
            assertEquals("2026-05-20", day(c.getDate()));
            c.setCalendarProperty(CalendarComponent.CHANGE_CURRENT_DATE_WHEN_YEAR_OR_MONTH_CHANGES, true);
            // With the property on, the second click moves from the June already shown to July and
            // carries the date along, keeping day 20.
            nav.getButtonRight().doClick();
            assertEquals("2026-07-20", day(c.getDate()));
            assertEquals(Calendar.JULY, view.getMonth());
            return null;
        });
    }

    @Test
    void hiddenExtraDaysAndDisallowedEmptySelectionKeepTheDate() throws Exception {
        onEdt(() -> {
            CalendarComponent c = new CalendarComponent(date(2026, Calendar.FEBRUARY, 10));
            c.setCalendarProperty(CalendarComponent.SHOW_EXTRA_MONTH_DAYS, false);
            CalendarMonthView view = show(c);
            listen(c, CalendarEventDateSelectedByMouse.class, CalendarEventEmptySelectionAllowedChanged.class);
            // February 2026 runs from Sunday the 1st to Saturday the 28th in rows 0–3, so row 4
            // column 0 is 1 March, hidden here.
            CalendarPartInfo march = view.getTableCellInfo(4, 0);
            mouse(view, MouseEvent.MOUSE_PRESSED, march.getTableX() + 2, march.getTableY() + 2);
            // A press on a hidden day changes nothing and sends no event.
            assertEquals("2026-02-10", day(c.getDate()));
            assertTrue(heard.isEmpty());

            ((CalendarSelectionModelSingleSelection) c.getCalendarSelectionModel()).setEmptySelectionAllowed(false);
            // While empty selection is disallowed, clearing the date is ignored.
            c.setDate(null);
            assertEquals("2026-02-10", day(c.getDate()));
            ((CalendarSelectionModelSingleSelection) c.getCalendarSelectionModel()).setEmptySelectionAllowed(true);
            c.setDate(null);
            assertEquals(null, c.getDate());
            // Both events are EmptySelectionAllowedChanged, one per setEmptySelectionAllowed call.
            assertEquals(2, heard.size());
            // With nothing selected, a key starts from the date the month view shows.
            key(view, KeyEvent.VK_LEFT);
            // The view still shows 10 February, so Left gives the 9th.
            assertEquals("2026-02-09", day(c.getDate()));
            return null;
        });
    }

    private CalendarMonthView show(CalendarComponent c) {
        JFrame frame = new JFrame();
        frames.add(frame);
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
        // Returns the month view that the mouse, key and paint helpers work on.
        return c.getCalendarView().getMonthView();
    }

    private void listen(CalendarComponent c, Class... kinds) {
        c.addCalendarComponentListener(listener(heard, kinds));
    }

    /**
     * The component consults getEventsListened to decide which events to deliver, so an empty
     * kinds array gets none.
     */
    private static CalendarComponentListener listener(List<Object> into, Class... kinds) {
        return new CalendarComponentListener() {
            public void processCalendarEvent(CalendarEvent event) {
                into.add(event);
            }

            public Class[] getEventsListened() {
                return kinds;
            }
        };
    }

    static void mouse(CalendarMonthView view, int id, int x, int y) {
        // Dispatched synchronously on the event thread, so the component has handled the press by
        // the time the call returns; it is a single left-button press with no modifiers.
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private static void key(CalendarMonthView view, int code) {
        // Only KEY_PRESSED is sent, with no key character, which is enough for the arrow-key
        // navigation tested here.
        view.dispatchEvent(new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private static BufferedImage paint(CalendarMonthView view) {
        // Uses the view's current size, so the view must already be laid out with a non-zero width
        // and height.
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        view.paint(image.getGraphics());
        return image;
    }

    private static int pixel(CalendarMonthView view, int x, int y) {
        return paint(view).getRGB(x, y);
    }

    /** Pixels of a cell that differ from its top left corner, i.e. its text. */
    private static int inkIn(CalendarMonthView view, CalendarPartInfo cell) {
        BufferedImage image = paint(view);
        int ink = 0;
        for (int x = 0; x < cell.getWidth(); x++) {
            for (int y = 0; y < cell.getHeight(); y++) {
                // The top-left pixel stands for the cell's background, so a cell drawn in one
                // colour counts 0.
                if (image.getRGB(cell.getTableX() + x, cell.getTableY() + y) != image.getRGB(cell.getTableX(), cell.getTableY())) {
                    ink++;
                }
            }
        }
        return ink;
    }

    static Date date(int year, int month, int day) {
        // The month is zero-based as in the Calendar constants; the time is midnight in the
        // default time zone.
        return new GregorianCalendar(year, month, day).getTime();
    }

    static String day(Date date) {
        // Formats to the day alone so comparisons ignore the time of day.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    static <T> T onEdt(Callable<T> work) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        // Runs the work and waits; invokeAndWait must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = work.call();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                // Assertion failures are Errors, so they are caught as well and rethrown on the
                // test thread, where JUnit reports them directly.
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        // Unchecked cast; the caller's T decides the type of whatever the work returned.
        return (T) result[0];
    }
}
