/*
 * Starts the program through Main.main and checks what it shows and stores: a refused serial
 * followed by demo mode, an expired licence that ends the program, and a second copy stopped at
 * the single-instance lock. The expiry test traps System.exit, and the lock test runs a separate
 * headless JVM.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Starting the program as a user does.
 */
class StartTest {

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    void unlicensedStartShowsSplashAndActivationThenTheDemoFiler() throws Exception {
        // Main.main gets its own thread because it waits on the activation dialog, which the test
        // drives from here.
        new Thread(() -> Main.main(new String[0])).start();
        ActivateLicenceDialog activate = TestSupport.waitForWindow(ActivateLicenceDialog.class);
        assertTrue(TestSupport.waitForWindow(LoadingDialog.class).isShowing());

        // The licence server refuses the serial, and nothing is stored.
        StandIn.start();
        TestSupport.onEdt(() -> TestSupport.find(activate, JTextField.class, f -> true).setText("ABC-123"));
        TestSupport.click(activate, "Activate");
        assertEquals("Your licence could not be activated:\n\nThis serial number is not recognised by the licence server.",
                TestSupport.acceptMessage());
        assertEquals("", TestSupport.get("Licence", "SerialNumber"));
        assertEquals("", TestSupport.get("Licence", "Name"));

        TestSupport.click(activate, "Continue in demo mode");
        MainMenuFrameFiler filer = TestSupport.waitForWindow(MainMenuFrameFiler.class);
        JLabel licence = TestSupport.field(filer, "licenceLabel");
        assertTrue(licence.getText().startsWith("DEMO LICENCE"));
        // Demo mode stores the Filer product and opens the Filer main menu.
        assertEquals("Filer", TestSupport.get("Licence", "Product"));
        assertTrue(new File(TestSupport.HOME, "BranoVikLog.txt").exists());
    }

    @Test
    void anExpiredLicenceIsClearedAtStartAndTheProgramEnds() throws Exception {
        TestSupport.set("Licence", "Product", "Filer");
        TestSupport.set("Licence", "SerialNumber", "SERIAL");
        TestSupport.set("Licence", "Expires", "2020-01-01");
        // The first slot of the returned array receives the status passed to System.exit.
        int[] exitStatus = TestSupport.trapExit();
        try {
            Thread start = new Thread(() -> Main.main(new String[0]));
            start.setUncaughtExceptionHandler((t, e) -> { });
            start.start();
            assertEquals("Your licence expired on 2020-01-01. Please start the application again and purchase a new annual licence.",
                    TestSupport.acceptMessage());
            start.join(15000);
            assertEquals(0, exitStatus[0]);
            assertEquals("", TestSupport.get("Licence", "SerialNumber"));
        } finally {
            // Removing the security manager in finally keeps the exit trap from reaching later
            // tests.
            System.setSecurityManager(null);
        }
    }

    @Test
    void aSecondInstanceStopsAtTheLock() throws Exception {
        // This JVM holds the lock since Main loaded; a second program with the same temporary
        // folder reaches the "already running" message box, which fails without a display.
        Main.database.getClass();
        File childHome = new File(TestSupport.HOME, "second");
        childHome.mkdirs();
        // The child JVM has its own home and preferences but the same temporary folder, so it
        // meets this JVM's lock, and being headless makes its message box throw.
        Process second = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + childHome,
                "-Djava.util.prefs.userRoot=" + new File(childHome, "prefs"),
                "-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
                "-cp", System.getProperty("java.class.path"), "branovik.Main")
                .redirectErrorStream(true).start();
        assertTrue(second.waitFor(60, TimeUnit.SECONDS));
        String output = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertNotEquals(0, second.exitValue());
        assertTrue(output.contains("HeadlessException") && output.contains("Main.<clinit>"), output);
        // No file starting with BranoVik appears in the child's home, so it stopped before
        // creating any.
        assertEquals(0, childHome.list((d, n) -> n.startsWith("BranoVik")).length);
    }
}
