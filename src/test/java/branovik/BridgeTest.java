/*
 * Checks that the folder monitor picks up files placed in the watched folder. A spreadsheet gets
 * linked and the main frame shows it as linked, and the folder setting can be switched on after
 * the monitor has started. A purchases CSV is imported into the ledger, while a file with a bad
 * row is reported in a log beside it. Each test starts from reset settings that point the monitor
 * at its own new folder.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Bridge mode: files that another package drops into the watched folder are taken up.
 */
class BridgeTest {

    private File folder;

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
        // System.nanoTime makes the folder name new for each test, so files left by an earlier
        // test are not seen.
        folder = new File(TestSupport.HOME, "bridge" + System.nanoTime());
        folder.mkdirs();
        TestSupport.set("General", "TestMode", "true");
        TestSupport.set("General", "MonitorFolderForFiles", "true");
        TestSupport.set("General", "MonitorFolderPathname", folder.getPath());
    }

    /**
     * Polls the condition every 100 ms and fails the test once 20000 ms have passed without it
     * holding.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Ruf.sleep(100);
        }
    }

    /** Moves a finished file into the folder at once, as a package's export does. */
    private File drop(File file) throws Exception {
        // ATOMIC_MOVE makes the whole file appear at once, so the monitor never reads it half
        // written; the move throws if the source and the folder lie on different file stores.
        return Files.move(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.ATOMIC_MOVE).toFile();
    }

    @Test
    void aSpreadsheetDroppedIntoTheFolderIsLinked() throws Exception {
        TestSupport.set("Licence", "Product", "Filer");
        MainMenuFrameFiler filer = TestSupport.show(MainMenuFrameFiler::new);
        ImportFolderMonitor.getInstance().start();
        File sheet = drop(FilerTest.vatCsv(TestSupport.HOME, "return.csv", -1));
        waitFor("the link", () -> sheet.getAbsolutePath().equals(TestSupport.get("Filer", "SpreadsheetPathname")));
        JButton link = TestSupport.field(filer, "linkSpreadsheetButton");
        // Compared by identity with the frame's own icon constant, so only that exact icon object
        // passes.
        Object linkedIcon = TestSupport.field(filer, "LINK_SPREADSHEET_DONE_ICON");
        waitFor("the linked icon", () -> link.getIcon() == linkedIcon);
    }

    @Test
    void bridgeModeSwitchedOnWhileRunningTakesEffectAtTheNextPoll() throws Exception {
        TestSupport.set("Licence", "Product", "Filer");
        // Overrides the true set in setUp, so the monitor starts with the folder setting off.
        TestSupport.set("General", "MonitorFolderForFiles", "false");
        ImportFolderMonitor.getInstance().start();
        // A poll passes with bridge mode off before it is switched on.
        Ruf.sleep(2500);
        TestSupport.set("General", "MonitorFolderForFiles", "true");
        File sheet = drop(FilerTest.vatCsv(TestSupport.HOME, "later.csv", -1));
        waitFor("the link", () -> sheet.getAbsolutePath().equals(TestSupport.get("Filer", "SpreadsheetPathname")));
    }

    @Test
    void aPurchasesFileDroppedIntoTheFolderIsImported() throws Exception {
        TestSupport.set("Licence", "Product", "Digital");
        MainMenuFrame menu = TestSupport.showMainMenu();
        JButton purchases = TestSupport.field(menu, "purchaseLedgerButton");
        TestSupport.onEdt(purchases::doClick);
        ImportFolderMonitor.getInstance().start();

        String headers = "Supplier,Invoice date,Invoice#,Your ref,Cost category,Net,VAT,Paid on\n";
        // The date has month 13, so this file's only data row is expected to be rejected.
        drop(TestSupport.write("bad.csv", headers + "Acme,2024-13-01,1,,Stock purchases,10.00,2.00,\n"));
        drop(TestSupport.write("purchases.csv", headers
                + "Acme,2024-01-10,A1,,Stock purchases,100.00,20.00,2024-01-20\n"
                + "Bolt,2024-01-11,B1,R,Stock purchases,50.00,10.00,\n"));
        // Two invoices, both from purchases.csv, so the rejected file must add none.
        waitFor("the import", () -> PurchaseInvoice.allPurchaseInvoices().size() == 2);
        JTable table = TestSupport.find(menu.purchaseInvoiceFrame, JTable.class, t -> true);
        waitFor("the ledger to refresh", () -> table.getRowCount() == 2);
        File log = new File(folder, "import.log");
        waitFor("the error log", log::exists);
        // The bad row is reported as row 2, the file's second line counting the header.
        assertEquals(true, Files.readString(log.toPath()).contains("bad.csv: Errors were encountered on the following rows:\n\n2"));
    }
}
