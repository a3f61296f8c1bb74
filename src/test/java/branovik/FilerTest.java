/*
 * Drives the Filer main window and its options dialog through TestSupport, which shows windows,
 * clicks buttons, answers dialogs and reads or writes stored settings by section and key. Each
 * test starts from TestSupport.reset with the licence product set to Filer. It then seeds
 * settings, opens the window and checks both what the dialogs say and what ends up stored. Clicks
 * that open dialogs go through TestSupport.later, so the test thread stays free to answer the
 * confirm, message or file chooser that follows. MtdTest builds its return file with vatCsv and
 * LABELS from here.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Filer window's jobs: linking a spreadsheet, resetting, and its options.
 */
class FilerTest {

    /**
     * Box labels in the order of the ten totals the import fills. Index 0 is the VRN and indexes 1
     * to 9 are the figures, so totals[5] is "Net VAT to pay".
     */
    static final String[] LABELS = { "VRN", "VAT due on sales", "VAT due on EC acquisitions", "Total VAT due",
        "VAT reclaimed on purchases", "Net VAT to pay", "Total sales ex. VAT", "Total purchases ex. VAT",
        "Total EC sales ex. VAT", "Total EC purchases ex. VAT" };

    /**
     * Set by each test that shows the window; the helpers read its components by field name.
     */
    private MainMenuFrameFiler filer;

    @BeforeEach
    void setUp() throws Exception {
        // The reset runs first so settings left by an earlier test cannot leak into this one.
        TestSupport.reset();
        TestSupport.set("Licence", "Product", "Filer");
    }

    /** A VAT spreadsheet saved as CSV, with the label and value of each box side by side. */
    static File vatCsv(File folder, String name, int skipBox) throws Exception {
        // The first line is a heading with no figure in it.
        StringBuilder csv = new StringBuilder("VAT return,\n");
        for (int i = 0; i < LABELS.length; i++) {
            // A skipBox of -1 matches no index and keeps every box; any other index drops that
            // box's line, as the bad-spreadsheet test does with box 5.
            if (i != skipBox) {
                // The VRN gets "123456789" and box i gets i followed by "00.25", so box 5 reads
                // "500.25".
                csv.append(LABELS[i]).append(',').append(i == 0 ? "123456789" : i + "00.25").append('\n');
            }
        }
        File file = new File(folder, name);
        java.nio.file.Files.writeString(file.toPath(), csv);
        return file;
    }


    /**
     * Answers the dialogs in the order they appear: the question about replacing a link comes only
     * when one is already stored, and the file chooser follows it.
     */
    private void linkSpreadsheet(File file, boolean alreadyLinked) throws Exception {
        JButton link = TestSupport.field(filer, "linkSpreadsheetButton");
        // later keeps the click off the test thread, whose next calls must answer the modal
        // dialogs the click opens.
        TestSupport.later(link::doClick);
        if (alreadyLinked) {
            assertTrue(TestSupport.confirm(true).contains("Do you wish to change this?"));
        }
        TestSupport.chooseFile(file);
    }

    @Test
    void linkingCsvAndWorkbookSpreadsheets() throws Exception {
        // Unlicensed, the file's VRN is compared with the empty licence VRN unless in test mode.
        TestSupport.set("General", "TestMode", "true");
        filer = TestSupport.show(MainMenuFrameFiler::new);
        File csv = vatCsv(TestSupport.HOME, "vat.csv", -1);
        linkSpreadsheet(csv, false);
        assertTrue(TestSupport.acceptMessage().contains("successfully linked"));
        // The link is stored as the file's absolute path.
        assertEquals(csv.getAbsolutePath(), TestSupport.get("Filer", "SpreadsheetPathname"));

        File xlsx = new File(TestSupport.HOME, "vat.xlsx");
        try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            // Rows start at index 2, with labels in column B and values in column C, so the import
            // is not tied to the first row or column. Box i gets i * 100 + 0.29, so box 9 gives
            // 900.29, read as 90029.
            Sheet sheet = workbook.createSheet("HMRC upload");
            for (int i = 0; i < LABELS.length; i++) {
                Row row = sheet.createRow(i + 2);
                row.createCell(1).setCellValue(LABELS[i]);
                row.createCell(2).setCellValue(i == 0 ? 123456789 : i * 100 + 0.29);
            }
            // A formula's cached result may fall a hair short of the pennies it shows.
            sheet.getRow(7).getCell(2).setCellFormula("C6-C7");
            // Row index 7 holds box 5. Its cached 2184.7799999999997 times 100 is
            // 218477.99999999997, and the test expects 218478, so the import rounds to the nearest
            // penny rather than truncating. C6-C7 would come to 300.29 - 400.29 = -100, so the
            // cached result is what is read.
            sheet.getRow(7).getCell(2).setCellValue(2184.7799999999997);
            // A heading made by a formula gives text, which is no figure.
            sheet.createRow(0).createCell(1).setCellFormula("\"VAT \"&\"return\"");
            sheet.getRow(0).getCell(1).setCellValue("VAT return");
            workbook.write(out);
        }
        // true, because the CSV link made above is still stored, so the change-link confirm comes
        // first.
        linkSpreadsheet(xlsx, true);
        assertTrue(TestSupport.acceptMessage().contains("successfully linked"));
        assertEquals(xlsx.getAbsolutePath(), TestSupport.get("Filer", "SpreadsheetPathname"));
        int[] totals = new int[10];
        assertTrue(VatReturnDialog.importFromSpreadsheet(xlsx.getPath(), totals));
        assertEquals(123456789, totals[0]);
        assertEquals(218478, totals[5]);
        assertEquals(90029, totals[9]);
    }

    @Test
    void aBadSpreadsheetShowsTheErrorAndClearsTheLink() throws Exception {
        TestSupport.set("General", "TestMode", "true");
        // The stored good link makes the confirm appear before the bad file is chosen.
        TestSupport.set("Filer", "SpreadsheetPathname", vatCsv(TestSupport.HOME, "good.csv", -1).getPath());
        filer = TestSupport.show(MainMenuFrameFiler::new);
        // Box 5 is skipped, so the file has no "Net VAT to pay" line.
        linkSpreadsheet(vatCsv(TestSupport.HOME, "bad.csv", 5), true);
        assertTrue(TestSupport.acceptMessage().contains("Unable to find entry for \"Net VAT to pay\""));
        // A failed link leaves the stored path empty rather than keeping the earlier good one.
        assertEquals("", TestSupport.get("Filer", "SpreadsheetPathname"));
    }

    @Test
    void outsideTestModeTheFileVrnMustMatchTheLicence() throws Exception {
        // No TestMode is set and the licence VRN is still empty, so the import refuses the file's
        // VRN and shows a message. later runs it off the test thread so acceptMessage can dismiss
        // it.
        TestSupport.later(() -> assertFalse(VatReturnDialog.importFromSpreadsheet(vatCsvUnchecked(), new int[10])));
        assertTrue(TestSupport.acceptMessage().contains("does not match the VRN in your licence"));
        // The licence VRN is stored with spaces, yet it is expected to match the file's unspaced
        // 123456789.
        TestSupport.set("Licence", "VatRegistrationNumber", "123 456 789");
        assertTrue(VatReturnDialog.importFromSpreadsheet(vatCsvUnchecked(), new int[10]));
    }

    /**
     * Wraps vatCsv's checked exception so the call can sit inside the Runnable passed to later.
     */
    private static String vatCsvUnchecked() {
        try {
            return vatCsv(TestSupport.HOME, "licensed.csv", -1).getPath();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    void resetClearsBothLinks() throws Exception {
        // A stored path and access token together are what the test expects to enable the VAT
        // return button.
        TestSupport.set("Filer", "SpreadsheetPathname", "/somewhere/vat.csv");
        TestSupport.set("MTD", "AccessToken", "token");
        filer = TestSupport.show(MainMenuFrameFiler::new);
        JButton vatReturn = TestSupport.field(filer, "vatReturnButton");
        assertTrue(vatReturn.isEnabled());
        JLabel reset = TestSupport.field(filer, "resetLabel");
        // The reset control is a JLabel with no doClick, so a single MOUSE_CLICKED event is
        // dispatched to it. later is needed because a confirm follows.
        TestSupport.later(() -> reset.dispatchEvent(new MouseEvent(reset, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        TestSupport.confirm(true);
        assertEquals("", TestSupport.get("Filer", "SpreadsheetPathname"));
        assertEquals("", TestSupport.get("MTD", "AccessToken"));
        // Clearing both settings also disables the button in the window that is already open.
        assertFalse(vatReturn.isEnabled());
    }

    @Test
    void optionsAllowTestModeOnlyWithASerialAndSaveTheBridgeFolder() throws Exception {
        filer = TestSupport.show(MainMenuFrameFiler::new);
        TestSupport.click(filer, "Options...");
        ConfigDialogFiler options = TestSupport.waitForWindow(ConfigDialogFiler.class);
        JCheckBox testMode = (JCheckBox) TestSupport.button(options, "Run in test mode (use HMRC test API)");
        // Without a serial number, both mode checkboxes are disabled.
        assertFalse(testMode.isEnabled());
        assertFalse(TestSupport.button(options, "Run in \"bridge\" mode (third party integration mode)").isEnabled());
        TestSupport.click(options, "Cancel");
        TestSupport.waitUntilGone(options);

        TestSupport.set("Licence", "SerialNumber", "SERIAL");
        TestSupport.click(filer, "Options...");
        // The predicate skips the first dialog, which may still be found after Cancel, so the
        // reopened one is taken.
        ConfigDialogFiler licensed = TestSupport.waitForWindow(ConfigDialogFiler.class, d -> d != options);
        // The filter accepts any field, so the first JTextField found gets the folder; the saved
        // MonitorFolderPathname shows it is the bridge folder.
        TestSupport.onEdt(() -> {
            TestSupport.button(licensed, "Run in test mode (use HMRC test API)").setSelected(true);
            TestSupport.button(licensed, "Run in \"bridge\" mode (third party integration mode)").setSelected(true);
            TestSupport.find(licensed, JTextField.class, f -> true).setText("/data/bridge");
        });
        TestSupport.click(licensed, "Save");
        TestSupport.waitUntilGone(licensed);
        assertTrue(Main.database.configurationOptionSet("General", "TestMode"));
        assertTrue(Main.database.configurationOptionSet("General", "MonitorFolderForFiles"));
        assertEquals("/data/bridge", TestSupport.get("General", "MonitorFolderPathname"));
        JButton link = TestSupport.field(filer, "linkSpreadsheetButton");
        // With the options just saved, the window disables its link spreadsheet button.
        assertFalse(link.isEnabled());
    }

    @Test
    void deactivatingTheLicenceRemovesEverySettingAndEnds() throws Exception {
        TestSupport.set("Licence", "SerialNumber", "SERIAL");
        // The default handler is swapped for one that ignores everything and is restored in
        // finally, so errors on other threads while the application ends are not reported.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        filer = TestSupport.show(MainMenuFrameFiler::new);
        // The first element of the returned array is checked below as the exit status.
        int[] exitStatus = TestSupport.trapExit();
        try {
            TestSupport.click(filer, "Options...");
            ConfigDialogFiler options = TestSupport.waitForWindow(ConfigDialogFiler.class);
            TestSupport.click(options, "Deactivate licence");
            assertTrue(TestSupport.confirm(true).contains("remove your licence"));
            assertEquals("The application will now terminate.", TestSupport.acceptMessage());
            assertEquals(0, exitStatus[0]);
            // Deactivation removes the whole BranoVik preferences node, not just the licence keys.
            assertFalse(Preferences.userRoot().nodeExists("BranoVik"));
        } finally {
            // Clearing the security manager and restoring the handler give later tests the JVM's
            // normal state.
            System.setSecurityManager(null);
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
