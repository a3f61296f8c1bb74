import com.syvefen.component.calendar.CalendarComboBox;
import com.syvefen.component.calendar.CalendarComponent;
import com.syvefen.component.calendar.CalendarDayTimeComponent;

import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows the calendar library's three components in one frame and prints each date or time change.
 * Run it after the build with: java -cp target/classes examples/CalendarExample.java
 */
public class CalendarExample {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			CalendarComponent calendar = new CalendarComponent();
			calendar.addDateListener(date -> System.out.println("Calendar date: " + date));
			CalendarComboBox comboBox = new CalendarComboBox();
			comboBox.getCalendarComponent().addDateListener(date -> System.out.println("Combo box date: " + date));
			CalendarDayTimeComponent dayTime = new CalendarDayTimeComponent();
			dayTime.addListener(time -> System.out.printf("Time: %02d:%02d:%02d%n", time.getHour(), time.getMinute(), time.getSecond()));

			JFrame frame = new JFrame("Calendar example");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT, 10, 10));
			frame.getContentPane().add(calendar);
			frame.getContentPane().add(comboBox);
			frame.getContentPane().add(dayTime);
			frame.pack();
			frame.setVisible(true);
		});
	}
}
