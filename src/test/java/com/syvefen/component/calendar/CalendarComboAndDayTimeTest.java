/*
 * Runs each check on the event thread through the shared onEdt helper, building a CalendarComboBox
 * or CalendarDayTimeComponent in a JFrame and driving it by its button, text field, spinner arrows
 * and synthetic mouse presses on the pop-up's month view. The assertions read back dates, field
 * text and what listeners received. The example test compiles examples/CalendarExample.java with
 * the system compiler, runs its main in a class loader that shares the library classes with the
 * test, and captures what it prints. tearDown disposes every frame afterwards, including the
 * untracked ones that show opens.
 */
package com.syvefen.component.calendar;

import static com.syvefen.component.calendar.CalendarComponentTest.date;
import static com.syvefen.component.calendar.CalendarComponentTest.day;
import static com.syvefen.component.calendar.CalendarComponentTest.mouse;
import static com.syvefen.component.calendar.CalendarComponentTest.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvefen.component.calendar.data.CalendarComboBoxViewDefault;
import com.syvefen.component.calendar.data.CalendarDayTime;
import com.syvefen.component.calendar.data.CalendarMonthView;
import com.syvefen.component.calendar.data.CalendarPartInfo;
import com.syvefen.component.calendar.data.CalendarPropertyException;
import com.syvefen.util.spinner.ArrowButton;
import com.syvefen.util.spinner.NumberSpinner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * CalendarComboBox and CalendarDayTimeComponent in a frame, used through their fields and buttons,
 * and the library's example.
 */
class CalendarComboAndDayTimeTest {

    /**
     * Disposes every Frame in the JVM, not only ones this class made, because show and the example
     * open frames that are kept in no list.
     */
    @AfterEach
    void tearDown() throws Exception {
        onEdt(() -> {
            for (Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
            return null;
        });
    }

    @Test
    void comboShowsTheDatePicksItFromThePopUpAndTakesTypedDates() throws Exception {
        onEdt(() -> {
            CalendarComboBox combo = new CalendarComboBox();
            // The cast holds only while the combo uses its default view, which exposes the text
            // field and the drop-down button.
            CalendarComboBoxViewDefault view = (CalendarComboBoxViewDefault) combo.getCalendarComboBoxView();
            JTextField field = view.getTextField();
            combo.setDate(date(2026, Calendar.MARCH, 10));
            combo.setDateFormat("d MMM yyyy");
            assertEquals("10 Mar 2026", field.getText());
            // Shown before the pop-up is used, so isShowing can tell whether the pop-up calendar
            // is open.
            show(combo);

            // A day clicked in the pop-up becomes the date and closes it.
            view.getButtonDown().doClick();
            assertTrue(combo.getCalendarComponent().isShowing());
            // March 2026 starts on a Sunday and the default week starts on Sunday, so row 0 holds
            // 1–7 March, row 2 holds 15–21 and column 3 is the 18th.
            click(combo, 2, 3);
            assertEquals("2026-03-18", day(combo.getDate()));
            assertEquals("18 Mar 2026", field.getText());
            assertFalse(combo.getCalendarComponent().isShowing());

            // With closing turned off the pop-up must stay open after a pick, and a String for
            // this boolean property is refused with CalendarPropertyException.
            combo.setCalendarComboBoxProperty(CalendarComboBox.CLOSE_WHEN_DATE_SELECTED, false);
            assertThrows(CalendarPropertyException.class, () -> combo.setCalendarComboBoxProperty(CalendarComboBox.CLOSE_WHEN_DATE_SELECTED, "no"));
            view.getButtonDown().doClick();
            // Column 4 of the same row is the 19th.
            click(combo, 2, 4);
            assertEquals("19 Mar 2026", field.getText());
            assertTrue(combo.getCalendarComponent().isShowing());

            // A typed date is taken; text that is no date in the format gives way to the date.
            type(field, "1 Apr 2026");
            assertEquals("2026-04-01", day(combo.getDate()));
            // Trailing text makes the input no date in this format, so the field falls back to the
            // text of the date it already holds.
            type(field, "1 Apr 2026x");
            assertEquals("1 Apr 2026", field.getText());
            assertEquals("2026-04-01", day(combo.getDate()));
            // Taking the text that shows the date changes nothing, not even the time of day.
            Date noon = new GregorianCalendar(2026, Calendar.APRIL, 1, 12, 0).getTime();
            combo.setDate(noon);
            List<Date> heard = new ArrayList<>();
            // Listens only from here on, so any event heard must come from re-entering the
            // unchanged text.
            combo.getCalendarComponent().addDateListener(heard::add);
            field.postActionEvent();
            assertEquals(noon, combo.getDate());
            assertEquals(List.of(), heard);

            // Disabling closes the pop-up, and the button no longer opens it.
            combo.setEnabled(false);
            assertFalse(combo.getCalendarComponent().isShowing());
            view.getButtonDown().doClick();
            assertFalse(combo.getCalendarComponent().isShowing());
            return null;
        });
    }

    @Test
    void dayTimeButtonsAndTypedValuesStayInRangeAndTellEveryListener() throws Exception {
        onEdt(() -> {
            // Starts at 23:00:59, each value at an edge of its range, so the first three arrow
            // presses all push past a limit.
            CalendarDayTimeComponent c = new CalendarDayTimeComponent(23, 0, 59);
            List<CalendarDayTime> first = new ArrayList<>();
            List<CalendarDayTime> second = new ArrayList<>();
            c.addListener(first::add);
            c.addListener(second::add);
            show(c);

            // Up on 23 hours, down on 0 minutes and up on 59 seconds leave the time as it was, and
            // no listener is told.
            arrow(c.getHoursCalendarSpinner(), 0).doClick();
            arrow(c.getMinutesCalendarSpinner(), 1).doClick();
            arrow(c.getSecondsCalendarSpinner(), 0).doClick();
            assertTrue(first.isEmpty());
            assertEquals("23", c.getHoursCalendarSpinner().getTextField().getText());

            // Moving away from the edges gives 22:01:58 and one event per change for each
            // listener.
            arrow(c.getHoursCalendarSpinner(), 1).doClick();
            arrow(c.getMinutesCalendarSpinner(), 0).doClick();
            arrow(c.getSecondsCalendarSpinner(), 1).doClick();
            assertTime(c, 22, 1, 58);
            assertEquals("22", c.getHoursCalendarSpinner().getTextField().getText());
            assertEquals(3, first.size());
            assertEquals(3, second.size());
            // Listeners get the component's own CalendarDayTime object, the same instance
            // getCalendarDayTime returns later.
            assertSame(c.getCalendarDayTime(), first.get(0));
            assertSame(c.getCalendarDayTime(), second.get(2));

            JTextField minutes = c.getMinutesCalendarSpinner().getTextField();
            type(minutes, "45");
            assertTime(c, 22, 45, 58);
            // 60 is beyond the minute range and "x" is no number; both are refused, the field goes
            // back to 45 and no fifth event is sent.
            type(minutes, "60");
            type(minutes, "x");
            assertEquals("45", minutes.getText());
            assertTime(c, 22, 45, 58);
            assertEquals(4, first.size());

            // Setting all three values at once sends a single event to each listener, so the count
            // grows by one to 5.
            c.setupTime(1, 2, 3);
            assertEquals(5, first.size());
            assertEquals(5, second.size());
            assertTime(c, 1, 2, 3);
            assertEquals("3", c.getSecondsCalendarSpinner().getTextField().getText());
            // The spinners go on from the time set up.
            arrow(c.getHoursCalendarSpinner(), 0).doClick();
            assertTime(c, 2, 2, 3);
            return null;
        });
    }

    @Test
    void theExampleShowsAllThreeComponentsAndPrintsChanges() throws Exception {
        // The example is compiled into a fresh temporary folder on the test's own class path; run
        // returns 0 only when compilation succeeds.
        Path classes = Files.createTempDirectory("example");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.toString(), "examples/CalendarExample.java"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output goes to a buffer with auto-flush so it can be searched once the example has
        // printed; the finally block restores the real System.out.
        System.setOut(new PrintStream(printed, true));
        // The test's loader is the parent, so the example uses the same CalendarComponent classes
        // that find compares against; a separate copy would never match.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader())) {
            // The cast to Object passes the empty array as the single String[] argument instead of
            // spreading it as varargs.
            loader.loadClass("CalendarExample").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
            onEdt(() -> {
                Frame frame = Arrays.stream(Frame.getFrames()).filter(f -> f.getTitle().equals("Calendar example")).findFirst().get();
                assertTrue(frame.isShowing());
                assertEquals(1, find(frame, CalendarComponent.class).size());
                assertEquals(1, find(frame, CalendarComboBox.class).size());
                CalendarDayTimeComponent dayTime = find(frame, CalendarDayTimeComponent.class).get(0);
                // Setting 9:30:00 should make the example print the time with two-digit fields,
                // checked once output is restored.
                dayTime.setupTime(9, 30, 0);
                return null;
            });
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Time: 09:30:00"), printed.toString());
    }

    private static void show(Component c) {
        JFrame frame = new JFrame();
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
    }

    /** Clicks the day in the given row and column of the combo's pop-up calendar. */
    private static void click(CalendarComboBox combo, int row, int column) {
        // The cell's position comes from the month view's own layout, so the click lands on
        // whatever day that cell holds.
        CalendarMonthView view = combo.getCalendarComponent().getCalendarView().getMonthView();
        CalendarPartInfo cell = view.getTableCellInfo(row, column);
        // The 3-pixel offset puts the press inside the cell rather than on its border.
        mouse(view, MouseEvent.MOUSE_PRESSED, cell.getTableX() + 3, cell.getTableY() + 3);
    }

    /** The spinner's up (0) or down (1) button. */
    private static ArrowButton arrow(NumberSpinner spinner, int which) {
        // Relies on the spinner placing its up arrow before its down arrow among its children.
        return find(spinner, ArrowButton.class).get(which);
    }

    /**
     * Depth-first, in component order; a matching component's children are not searched.
     */
    private static <T> List<T> find(Container in, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : in.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    /** Replaces the field's text as typing does, then presses Enter. */
    private static void type(JTextField field, String text) {
        field.selectAll();
        // Replacing the selection goes through the document as keystrokes do, so document
        // listeners see the edit.
        field.replaceSelection(text);
        // Fires the field's action listeners as pressing Enter would.
        field.postActionEvent();
    }

    private static void assertTime(CalendarDayTimeComponent c, int hour, int minute, int second) {
        CalendarDayTime time = c.getCalendarDayTime();
        // Compared as one list so a failure shows hour, minute and second together.
        assertEquals(List.of(hour, minute, second), List.of(time.getHour(), time.getMinute(), time.getSecond()));
    }
}
