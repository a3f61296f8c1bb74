package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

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

    private ConfigDialog openOptions(MainMenuFrame menu, ConfigDialog previous) {
        TestSupport.click(menu, "Options...");
        return TestSupport.waitForWindow(ConfigDialog.class, d -> d != previous);
    }

    @Test
    void optionsSaveTheSettingsAndCancelDiscardsChanges() throws Exception {
        MainMenuFrame menu = TestSupport.showMainMenu();
        ConfigDialog options = openOptions(menu, null);
        JTextField[] layout = TestSupport.field(options, "invoiceTextFields");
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
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-01-01", "S1", "", 10000, 2000, "2024-04-02", true);
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-03-31", "S2", "", 5000, 1000, "", false);
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-04-01", "S3", "", 7000, 1400, "2024-03-15", true);
        Main.database.createNewPurchaseInvoice(supplier, "Stock purchases", "", "2024-02-10", "P1", "", 4000, 800, "2024-02-11", true);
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
        Main.database.createNewSalesInvoice(customer, "UK sales", "2024-02-01", "S1", "", 10000, 2000, "", false);
        MainMenuFrame menu = TestSupport.showMainMenu();
        javax.swing.JButton vatReturn = TestSupport.field(menu, "vatReturnButton");
        TestSupport.later(vatReturn::doClick);
        VatReturnDialog dialog = TestSupport.waitForWindow(VatReturnDialog.class);
        // The open periods come from HMRC in the form the comms dialog gives them.
        javax.swing.JComboBox<String> periods = TestSupport.field(dialog, "openPeriodsComboBox");
        TestSupport.onEdt(() -> periods.addItem("2024-01-01 to 2024-03-31 Due: 2024-05-07 (24A1)"));
        JTextField vrn = TestSupport.field(dialog, "vrnTextField");
        JTextField box1 = TestSupport.field(dialog, "box1TextField");
        JTextField box6 = TestSupport.field(dialog, "box6TextField");
        JTextField box9 = TestSupport.field(dialog, "box9TextField");
        assertEquals(List.of("123456789", "20.00", "100.00", "0.00"), List.of(vrn.getText(), box1.getText(), box6.getText(), box9.getText()));
    }

    private static Integer[] box(int[] values) {
        return java.util.Arrays.stream(values).boxed().toArray(Integer[]::new);
    }
}
