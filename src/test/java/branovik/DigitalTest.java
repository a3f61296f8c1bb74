/*
 * With the licence product set as in setUp, exercises the main window. It covers the options
 * dialog saving and cancelling, and the nine VAT return totals worked out from sales and purchase
 * invoices by date and on the cash basis. It also checks the return dialog showing them for a
 * chosen period and uploading it. Finally it checks taking the figures from a chosen spreadsheet
 * instead when a third party package is set.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Digital main window's options, and the ledger rules behind its VAT return.
 */
class DigitalTest {

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.set("Licence", "Product", "Digital");
        TestSupport.set("Licence", "SerialNumber", "SERIAL");
    }

    /**
     * Waits for a ConfigDialog other than previous, so a second opening does not return the dialog
     * that has just closed.
     */
    private ConfigDialog openOptions(MainMenuFrame menu, ConfigDialog previous) {
        TestSupport.click(menu, "Options...");
        return TestSupport.waitForWindow(ConfigDialog.class, d -> d != previous);
    }

    @Test
    void optionsSaveTheSettingsAndCancelDiscardsChanges() throws Exception {
        MainMenuFrame menu = TestSupport.showMainMenu();
        ConfigDialog options = openOptions(menu, null);
        // The test treats index 0 as InvoiceFirstPageHeaderLength and index 4 as
        // InvoiceFooterLine1, as the checks after Save show.
        JTextField[] layout = TestSupport.field(options, "invoiceTextFields");
        // Fields are changed on the event dispatch thread, where Swing components are meant to be
        // touched.
        TestSupport.onEdt(() -> {
            TestSupport.button(options, "Take VAT return figures from a third party package's spreadsheet").setSelected(true);
            TestSupport.button(options, "Run in test mode (use HMRC test API)").setSelected(true);
            layout[0].setText("300");
            layout[4].setText("Thank you for your custom");
        });
        TestSupport.click(options, "Save");
        TestSupport.waitUntilGone(options);
        assertTrue(Main.database.configurationOptionSet("General", "UsingThirdPartyPackage"));
        assertTrue(Main.database.configurationOptionSet("General", "TestMode"));
        assertEquals("300", TestSupport.get("Invoices", "InvoiceFirstPageHeaderLength"));
        assertEquals("Thank you for your custom", TestSupport.get("Invoices", "InvoiceFooterLine1"));

        // The reopened dialog shows the saved footer; the edit made before Cancel must leave the
        // stored setting as it was.
        ConfigDialog again = openOptions(menu, options);
        JTextField[] shown = TestSupport.field(again, "invoiceTextFields");
        assertEquals("Thank you for your custom", shown[4].getText());
        TestSupport.onEdt(() -> shown[4].setText("Changed"));
        TestSupport.click(again, "Cancel");
        TestSupport.waitUntilGone(again);
        assertEquals("Thank you for your custom", TestSupport.get("Invoices", "InvoiceFooterLine1"));
    }

    @Test
    void vatReturnTotalsCountInvoicesByDateOrByPayment() {
        Customer customer = Customer.createNew("Cust", "", "", "", "", "", "", "", "", "", "");
        Supplier supplier = Supplier.createNew(-1, "Supp", 0, 0);
        // Amounts are in hundredths: the dialog test below shows a net of 10000 as 100.00 and VAT
        // of 2000 as 20.00.
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-01-01", "S1", "", 10000, 2000, "2024-04-02", true);
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-03-31", "S2", "", 5000, 1000, "", false);
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-04-01", "S3", "", 7000, 1400, "2024-03-15", true);
        Main.database.createNewPurchaseInvoice(supplier, "Stock purchases", "", "2024-02-10", "P1", "", 4000, 800, "2024-02-11", true);
        // By date, S1 and S2 give output VAT 2000+1000=3000 on net 15000, and P1 gives input VAT
        // 800 on net 4000, so box 5 is 3000-800=2200; S3 and P2 fall outside. By payment, S1 was
        // paid after the period and S2 is unpaid. That leaves S3 with 1400 on 7000 against P1 and
        // P2 with 800+1800=2600 on 13000, so box 5 is 1400-2600=-1200.
        Main.database.createNewPurchaseInvoice(supplier, "Stock purchases", "", "2023-12-31", "P2", "", 9000, 1800, "2024-01-05", true);

        // By invoice date, both bounds inclusive: S1, S2 and P1.
        assertEquals(List.of(3000, 0, 3000, 800, 2200, 15000, 4000, 0, 0),
                List.of(box(Main.database.vatReturnTotals("2024-01-01", "2024-03-31", false))));
        // On the cash basis only paid invoices count, by paid date: S3, P1 and P2.
        assertEquals(List.of(1400, 0, 1400, 2600, -1200, 7000, 13000, 0, 0),
                List.of(box(Main.database.vatReturnTotals("2024-01-01", "2024-03-31", true))));
    }

    @Test
    void theVatReturnShowsTheLedgerTotalsForThePeriodChosen() throws Exception {
        TestSupport.set("Licence", "VatRegistrationNumber", "123 456 789");
        Customer customer = Customer.createNew("Cust", "", "", "", "", "", "", "", "", "", "");
        Supplier supplier = Supplier.createNew(-1, "Supp", 0, 0);
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-02-01", "S1", "", 10000, 2000, "", false);
        Main.database.createNewSalesInvoice(customer, "UK sales", "2023-12-31", "S0", "", 50000, 10000, "", false);
        Main.database.createNewPurchaseInvoice(supplier, "Stock purchases", "", "2024-03-31", "P1", "", 4000, 800, "", false);
        // Against the period 2024-01-01 to 2024-03-31, S0 and P2 fall a day outside and P1 on its
        // last day counts. That leaves 2000 output and 800 input VAT, shown as 20.00, 8.00 and
        // 12.00, with the VRN shown without its spaces.
        Main.database.createNewPurchaseInvoice(supplier, "Stock purchases", "", "2024-04-01", "P2", "", 9000, 1800, "", false);
        VatReturnDialog dialog = openVatReturn();
        // The open periods come from HMRC in the form the comms dialog gives them.
        JComboBox<String> periods = TestSupport.field(dialog, "openPeriodsComboBox");
        // The first item added to an empty combo box becomes its selection, which picks this
        // period.
        TestSupport.onEdt(() -> periods.addItem("2024-01-01 to 2024-03-31 Due: 2024-05-07 (24A1)"));
        assertEquals(List.of("123456789", "20.00", "0.00", "20.00", "8.00", "12.00", "100.00", "40.00", "0.00", "0.00"), boxes(dialog));
    }

    @Test
    void theLedgerReturnIsUploadedForTheLicenceVrn() throws Exception {
        StandIn.start();
        TestSupport.set("Licence", "VatRegistrationNumber", StandIn.testUserVrn());
        StandIn.signIn();
        VatReturnDialog dialog = openVatReturn();
        // The period start is the first word of the period text, so the invoice below is dated
        // inside the open period.
        String start = StandIn.refreshPeriods(dialog).split(" ")[0];
        Customer customer = Customer.createNew("Cust", "", "", "", "", "", "", "", "", "", "");
        Main.database.createNewSalesInvoice(customer, "UK sales", start, "S1", "", 10000, 2000, "", false);
        TestSupport.click(dialog, "Run");
        TestSupport.onEdt(() -> { });
        assertEquals("20.00", boxes(dialog).get(1));
        assertTrue(StandIn.upload(dialog).startsWith("Your return was accepted by the gateway."));
    }

    @Test
    void withAThirdPartyPackageTheReturnComesFromAChosenSpreadsheet() throws Exception {
        TestSupport.set("Licence", "VatRegistrationNumber", "123 456 789");
        TestSupport.set("General", "UsingThirdPartyPackage", "true");
        VatReturnDialog dialog = openVatReturn();
        JComboBox<String> periods = TestSupport.field(dialog, "openPeriodsComboBox");
        // As after a refresh: a blank entry first, then the period picked.
        TestSupport.onEdt(() -> periods.addItem(""));
        // Adding and selecting the period is queued rather than awaited; chooseFile below then
        // supplies the spreadsheet, whose values fill the nine boxes.
        TestSupport.later(() -> {
            periods.addItem("2024-01-01 to 2024-03-31 Due: 2024-05-07 (24A1)");
            periods.setSelectedIndex(1);
        });
        TestSupport.chooseFile(FilerTest.vatCsv(TestSupport.HOME, "package.csv", -1));
        assertEquals(List.of("123456789", "100.25", "200.25", "300.25", "400.25", "500.25", "600.25", "700.25", "800.25", "900.25"), boxes(dialog));
    }

    private VatReturnDialog openVatReturn() throws Exception {
        MainMenuFrame menu = TestSupport.showMainMenu();
        javax.swing.JButton vatReturn = TestSupport.field(menu, "vatReturnButton");
        // The click is queued rather than run and awaited on the event thread; if the dialog is
        // modal, an awaited click would not return until the dialog closed.
        TestSupport.later(vatReturn::doClick);
        return TestSupport.waitForWindow(VatReturnDialog.class);
    }

    /** The VRN and the nine boxes as shown. */
    private static List<String> boxes(VatReturnDialog dialog) throws Exception {
        // Index 0 holds the VRN, and indexes 1 to 9 hold boxes 1 to 9.
        List<String> shown = new java.util.ArrayList<>();
        shown.add(TestSupport.<JTextField>field(dialog, "vrnTextField").getText());
        for (int i = 1; i <= 9; i++) {
            shown.add(TestSupport.<JTextField>field(dialog, "box" + i + "TextField").getText());
        }
        return shown;
    }

    /**
     * Boxing lets List.of spread the values into one element each; given the int array itself,
     * List.of would make a one-element list holding the array.
     */
    private static Integer[] box(int[] values) {
        return java.util.Arrays.stream(values).boxed().toArray(Integer[]::new);
    }
}
