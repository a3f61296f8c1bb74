/*
 * Drives the sales ledger window, its invoice dialog, and its customer and category dialogs
 * through Swing with the licence set to the Digital product, then checks what ends up stored.
 * Tests either store invoices directly through invoice() or open the ledger from the main menu
 * through openLedger(). They then press buttons, edit cells through editCell() and answer message
 * boxes through TestSupport. stored() looks each invoice up again by its index, so assertions read
 * what was saved rather than only what the window shows. The printing test draws pages onto an
 * image and inspects its pixels.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Digital product's sales ledger: invoices and their lines, payments, import, customers,
 * categories and printing.
 */
class SalesLedgerTest {

    /**
     * The column order for import files; tests append rows to it and leave Paid on empty for an
     * unpaid invoice.
     */
    private static final String CSV_HEADER = "Customer name,Postcode,Invoice date,Invoice#,Your ref,Sales category,Net,VAT,Paid on\n";

    /**
     * Set only by openLedger, together with table, so tests that never open the window must not
     * touch either.
     */
    private SalesInvoiceFrame ledger;
    private JTable table;
    private Customer acme;
    /**
     * The last page drawn by render, which pageHasInk then reads.
     */
    private BufferedImage page;

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
        // The ledger under test belongs to the Digital product, so the product is set before any
        // window opens.
        TestSupport.set("Licence", "Product", "Digital");
        // Acme Ltd at postcode AB1 2CD is the only customer present when each test starts.
        acme = Customer.createNew("Acme Ltd", "1 High St", "", "", "", "AB1 2CD", "", "", "", "", "");
    }

    private void openLedger() throws Exception {
        MainMenuFrame menu = TestSupport.showMainMenu();
        JButton sales = TestSupport.field(menu, "salesLedgerButton");
        // The click runs on the event thread, and the test then waits for the ledger window rather
        // than assuming it is already open.
        TestSupport.onEdt(sales::doClick);
        ledger = TestSupport.waitForWindow(SalesInvoiceFrame.class);
        table = TestSupport.field(ledger, "invoiceTable");
        // An empty task on the event thread lets work queued while the window opened finish before
        // the table is read.
        TestSupport.onEdt(() -> { });
    }

    /** An invoice with lines, stored as the dialog stores it. */
    private SalesInvoice invoice(String date, String number, int net, int vat, List<SalesInvoice.Entry> entries) {
        SalesInvoice invoice = SalesInvoice.createNew(acme, "UK sales", date, number, "", net, vat, "", false);
        // The lines are set before update, so the stored invoice carries them.
        invoice.setEntries(entries);
        invoice.update();
        return invoice;
    }

    private static List<SalesInvoice.Entry> twoLines() {
        // Quantities are BigDecimal and unit costs are pence: 2.5 x 199 at the standard rate and 1
        // x 1001 at the reduced rate.
        return new ArrayList<>(List.of(new SalesInvoice.Entry("Widgets", new BigDecimal("2.5"), 199, SalesInvoice.Entry.VatRate.Standard),
                new SalesInvoice.Entry("Service", BigDecimal.ONE, 1001, SalesInvoice.Entry.VatRate.Reduced)));
    }

    /** Edits one cell through its editor as a user does: types text, picks an item or ticks a box. */
    private static void editCell(JTable table, int row, int column, Object value) throws Exception {
        TestSupport.onEdt(() -> {
            // editCellAt starts the cell's own editor, so the value goes through the same
            // conversion as input a user types.
            table.editCellAt(row, column);
            Component editor = table.getEditorComponent();
            // A combo box takes the item itself, while a check box toggles on each click, so the
            // value passed for a check box is ignored.
            if (editor instanceof JComboBox) {
                ((JComboBox<?>) editor).setSelectedItem(value);
            } else if (editor instanceof JCheckBox) {
                ((JCheckBox) editor).doClick();
            } else {
                ((JTextField) editor).setText((String) value);
            }
            // Clicking a check box may already have ended the edit, hence the check; stopping the
            // edit commits the value to the table.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        });
    }

    private SalesInvoiceDialog doubleClickRow(int row) throws Exception {
        TestSupport.onEdt(() -> table.setRowSelectionInterval(row, row));
        // The double click goes through later so the test can go on to find the modal dialog while
        // it is open; y is 5 points inside the row's top.
        TestSupport.later(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0,
                10, table.getCellRect(row, 0, true).y + 5, 2, false, MouseEvent.BUTTON1)));
        return TestSupport.waitForWindow(SalesInvoiceDialog.class);
    }

    /** The lines of an invoice as stored, e.g. "Widgets 2.5 x 199 Standard". */
    private static String lines(SalesInvoice invoice) {
        return invoice.getEntries().stream().map(e -> e.getDescription() + " " + e.getQuantity() + " x " + e.getUnitCost() + " "
                + e.getVatRate()).collect(Collectors.joining(", "));
    }

    /** The stored invoice in the given row of the date-ordered ledger. */
    private static SalesInvoice stored(int row) {
        // The invoices are sorted by their own ordering, and the chosen one is fetched again by
        // its index.
        return SalesInvoice.getInstance(SalesInvoice.allSalesInvoices().stream().sorted().toList().get(row).getIndex());
    }

    /** Presses a button that closes the dialog, and lets the ledger catch up. */
    private static void close(Window dialog, String button) throws Exception {
        TestSupport.click(dialog, button);
        // Waiting until the dialog is gone and then for the event thread means the ledger has
        // handled the close before the test reads it.
        TestSupport.waitUntilGone(dialog);
        TestSupport.onEdt(() -> { });
    }

    @Test
    void addingAnInvoiceWorksOutTheTotalsFromItsLinesAndStoresThem() throws Exception {
        openLedger();
        TestSupport.click(ledger, "Add");
        SalesInvoiceDialog dialog = TestSupport.waitForWindow(SalesInvoiceDialog.class);
        JComboBox<Customer> customer = TestSupport.field(dialog, "customerComboBox");
        JComboBox<String> category = TestSupport.field(dialog, "categoryComboBox");
        JTextField number = TestSupport.field(dialog, "invoiceNumberField");
        JTextField net = TestSupport.field(dialog, "netField");
        JTextField vat = TestSupport.field(dialog, "vatField");
        JTable lines = TestSupport.field(dialog, "entryTable");

        // Saving without a customer is refused and the dialog stays open.
        TestSupport.click(dialog, "Save");
        // The refusal comes before anything is stored, and the dialog stays open for the user to
        // choose a customer.
        assertEquals("Please choose a customer.", TestSupport.acceptMessage());
        assertTrue(dialog.isShowing());

        TestSupport.onEdt(() -> {
            customer.setSelectedItem(acme);
            category.setSelectedItem("EU sales");
            number.setText("INV-1");
            // Two empty lines are added and then edited. The second keeps quantity 1, and the
            // first keeps the standard rate, as the stored text below shows.
            TestSupport.button(dialog, "Add line").doClick();
            TestSupport.button(dialog, "Add line").doClick();
        });
        editCell(lines, 0, 0, "Widgets");
        editCell(lines, 0, 1, "2.5");
        editCell(lines, 0, 2, "1.99");
        editCell(lines, 1, 0, "Café service");
        // Costs are typed in pounds and stored in pence, so 10.01 becomes 1001.
        editCell(lines, 1, 2, "10.01");
        editCell(lines, 1, 3, SalesInvoice.Entry.VatRate.Reduced);
        // 2.5 x 1.99 = 4.975 rounds to 4.98 (VAT 1.00); 10.01 at 5% gives 0.50.
        assertEquals("14.99", net.getText());
        // Net is 4.98 + 10.01 = 14.99 and VAT is 1.00 + 0.50 = 1.50, each rounded per line before
        // adding.
        assertEquals("1.50", vat.getText());
        // The totals here come only from the lines, so neither field accepts typing.
        assertFalse(net.isEditable() || vat.isEditable());

        close(dialog, "Save");
        assertEquals(1, table.getRowCount());
        // Column 7 holds the gross: 14.99 + 1.50 = 16.49.
        assertEquals(new BigDecimal("16.49"), table.getValueAt(0, 7));
        SalesInvoice saved = stored(0);
        // Amounts are stored in pence, 1499 and 150, and a new invoice starts unpaid.
        assertEquals("Acme Ltd EU sales INV-1 1499 150 false", saved.getCustomer() + " " + saved.getSalesCategory() + " "
                + saved.getInvoiceNumber() + " " + saved.getNetAmount() + " " + saved.getTaxAmount() + " " + saved.isPaid());
        // The accented description survives storage unchanged.
        assertEquals("Widgets 2.5 x 199 Standard, Café service 1 x 1001 Reduced", lines(saved));
    }

    @Test
    void doubleClickingARowEditsItsLinesAndCancelKeepsTheStoredInvoice() throws Exception {
        invoice("2024-01-10", "INV-1", 1499, 150, twoLines());
        openLedger();
        SalesInvoiceDialog dialog = doubleClickRow(0);
        // Column 1 is the quantity, so Widgets goes from 2.5 to 3.
        editCell(TestSupport.field(dialog, "entryTable"), 0, 1, "3");
        close(dialog, "Save");
        // 3 x 1.99 = 5.97 (VAT 1.19) plus 10.01 (VAT 0.50).
        assertEquals(new BigDecimal("15.98"), table.getValueAt(0, 5));
        SalesInvoice saved = stored(0);
        // VAT of 1.19 + 0.50 = 1.69 is stored as 169.
        assertEquals("1598 169", saved.getNetAmount() + " " + saved.getTaxAmount());
        assertEquals("Widgets 3 x 199 Standard, Service 1 x 1001 Reduced", lines(saved));

        SalesInvoiceDialog again = doubleClickRow(0);
        JTable lines2 = TestSupport.field(again, "entryTable");
        // A changed cost and a removed line are both made before Cancel, so neither may reach the
        // stored invoice or the ledger.
        editCell(lines2, 1, 2, "99.00");
        TestSupport.onEdt(() -> {
            lines2.setRowSelectionInterval(0, 0);
            TestSupport.button(again, "Remove line").doClick();
        });
        close(again, "Cancel");
        assertEquals(new BigDecimal("15.98"), table.getValueAt(0, 5));
        assertEquals(1598, stored(0).getNetAmount());
        assertEquals("Widgets 3 x 199 Standard, Service 1 x 1001 Reduced", lines(stored(0)));
    }

    @Test
    void thePaidColumnsKeepTheFlagAndDateInStepAndDeleteRemovesTheSelectedRow() throws Exception {
        invoice("2024-01-10", "INV-1", 1000, 200, new ArrayList<>());
        invoice("2024-02-10", "INV-2", 500, 100, twoLines());
        openLedger();
        // Columns are found by their header, so the test does not depend on column order.
        int paidOn = table.getColumn("Paid on").getModelIndex();
        int paid = table.getColumn("Paid").getModelIndex();

        // Ticking Paid dates the payment today and unticking clears the date.
        editCell(table, 0, paid, null);
        // Ticking Paid stores today's date as the paid date.
        assertEquals("true " + Ruf.mySqlCurrentDate(), paidState());
        assertEquals(Ruf.mySqlCurrentDate(), table.getValueAt(0, paidOn));
        editCell(table, 0, paid, null);
        assertEquals("false ", paidState());

        // A valid Paid on date marks the invoice paid; an invalid one clears both.
        editCell(table, 0, paidOn, "2024-03-01");
        assertEquals("true 2024-03-01", paidState());
        // 30 February is not a real date, so the paid date is cleared and Paid is unticked.
        editCell(table, 0, paidOn, "2024-02-30");
        assertEquals("false ", paidState());
        assertEquals(Boolean.FALSE, table.getValueAt(0, paid));

        JButton delete = TestSupport.field(ledger, "deleteInvoiceButton");
        // Nothing is selected yet, so Delete is disabled.
        assertFalse(delete.isEnabled());
        // Row 1 is INV-2, the later-dated invoice and the one with lines.
        TestSupport.onEdt(() -> table.setRowSelectionInterval(1, 1));
        TestSupport.onEdt(delete::doClick);
        assertEquals(1, table.getRowCount());
        assertEquals("INV-1", table.getValueAt(0, 2));
        assertEquals(List.of("INV-1"), SalesInvoice.allSalesInvoices().stream().map(SalesInvoice::getInvoiceNumber).toList());
        // The next invoice takes the deleted one's index but none of its lines.
        assertTrue(SalesInvoice.createNew(acme, "UK sales", "2024-03-01", "INV-3", "", 0, 0, "", false).getEntries().isEmpty());
    }

    private static String paidState() {
        return stored(0).isPaid() + " " + stored(0).getPaidDate();
    }

    /**
     * Each customer as its name and postcode, in stored order.
     */
    private static List<String> customers() {
        return Main.database.allCustomers().stream().map(c -> c.getName() + " " + c.getPostcode()).toList();
    }

    @Test
    void importListsBadRowsOrAddsInvoicesAndCustomersOnlyOnce() throws Exception {
        openLedger();
        TestSupport.importFile(ledger, TestSupport.write("bad.csv", CSV_HEADER
                + "Acme Ltd,AB1 2CD,2024-01-05,S1,,UK sales,100.00,20.00,\n"
                + "Bolt plc,ZZ9 9ZZ,2024-13-01,S2,,UK sales,50.00,10.00,\n"
                + "Bolt plc,ZZ9 9ZZ,2024-01-06,S3,,UK sales,fifty,10.00,2024-02-01\n"));
        // With the header as row 1, row 3 has month 13 and row 4 a net of fifty. Nothing from the
        // file is kept, so neither the valid Acme row nor Bolt plc is stored.
        assertEquals("Errors were encountered on the following rows:\n\n3,4", TestSupport.acceptMessage());
        assertEquals(0, SalesInvoice.allSalesInvoices().size());
        assertEquals(List.of("Acme Ltd AB1 2CD"), customers());

        // The existing customer is matched by name and postcode in any case; the other is created.
        File good = TestSupport.write("good.csv", CSV_HEADER
                + "acme ltd,ab1 2cd,2024-01-05,S1,PO-7,UK sales,100.00,20.00,\n"
                + "Bolt plc,ZZ9 9ZZ,2024-01-06,S2,,EU sales,\"1,250.50\",0.00,2024-02-01\n");
        TestSupport.importFile(ledger, good);
        assertEquals(List.of("Acme Ltd AB1 2CD", "Bolt plc ZZ9 9ZZ"), customers());
        assertEquals(acme, stored(0).getCustomer());
        // The Your ref value from the file is kept on the invoice.
        assertEquals("PO-7", stored(0).getYourRef());
        assertFalse(stored(0).isPaid());
        SalesInvoice bolt = stored(1);
        // The quoted net "1,250.50" is stored as 125050 pence, and a Paid on date marks the
        // invoice paid.
        assertEquals("Bolt plc 125050 true 2024-02-01", bolt.getCustomer() + " " + bolt.getNetAmount() + " " + bolt.isPaid()
                + " " + bolt.getPaidDate());

        // Importing the same file again adds no invoice, table row or customer.
        TestSupport.importFile(ledger, good);
        assertEquals(2, table.getRowCount());
        assertEquals(2, SalesInvoice.allSalesInvoices().size());
        assertEquals(List.of("Acme Ltd AB1 2CD", "Bolt plc ZZ9 9ZZ"), customers());
    }

    @Test
    void customersAreAddedEditedAndDeletedOnlyWhenNoInvoiceRefersToThem() throws Exception {
        invoice("2024-01-10", "INV-1", 1000, 200, new ArrayList<>());
        openLedger();
        TestSupport.click(ledger, "Customers");
        MaintainCustomersDialog dialog = TestSupport.waitForWindow(MaintainCustomersDialog.class);
        JList<?> list = TestSupport.field(dialog, "customerList");
        JTextField name = TestSupport.field(dialog, "nameField");
        JTextField postcode = TestSupport.field(dialog, "postcodeField");
        JTextField other = TestSupport.field(dialog, "otherDetailsField");

        TestSupport.click(dialog, "Add");
        // After Add, the typed text lands in the name field, as the assertion below shows.
        TestSupport.type("Zeta Co");
        TestSupport.onEdt(() -> { });
        assertEquals("Zeta Co", name.getText());
        // A bar would split the stored record, so it is kept as a slash.
        TestSupport.onEdt(() -> { postcode.setText("ZE1 1AA"); other.setText("Net 30 | ask for Sam"); });
        // Save is clicked directly on the event thread because no message is expected from it.
        TestSupport.onEdt(TestSupport.button(dialog, "Save")::doClick);
        // The new customer is second in the stored list, after Acme Ltd.
        Customer zeta = Main.database.allCustomers().get(1);
        assertEquals("Zeta Co ZE1 1AA Net 30 / ask for Sam", zeta.getName() + " " + zeta.getPostcode() + " " + zeta.getOtherDetails());

        TestSupport.onEdt(() -> name.setText(" "));
        // A name of only a space counts as blank, and the stored name is left as it was.
        TestSupport.click(dialog, "Save");
        assertEquals("Please enter the customer's name.", TestSupport.acceptMessage());
        assertEquals("Zeta Co", Main.database.getCustomer(zeta.getIndex()).getName());

        TestSupport.onEdt(() -> list.setSelectedValue(acme, false));
        TestSupport.click(dialog, "Delete");
        // Confirming is not enough, because INV-1 still uses Acme; the delete is refused and both
        // customers remain.
        assertEquals("Are you sure you wish to delete Acme Ltd?", TestSupport.confirm(true));
        assertEquals("Acme Ltd cannot be deleted because sales invoices refer to it.", TestSupport.acceptMessage());
        assertEquals(2, Main.database.allCustomers().size());

        TestSupport.onEdt(() -> list.setSelectedValue(zeta, false));
        TestSupport.click(dialog, "Delete");
        TestSupport.confirm(true);
        // Zeta has no invoices, so it is removed from storage and from the list.
        assertEquals(List.of(acme), Main.database.allCustomers());
        assertEquals(1, list.getModel().getSize());
    }

    @Test
    void categoriesStartWithTheDefaultsAndCanBeAddedRenamedAndDeleted() throws Exception {
        openLedger();
        TestSupport.click(ledger, "Categories");
        SalesCategoriesDialog dialog = TestSupport.waitForWindow(SalesCategoriesDialog.class);
        JList<?> list = TestSupport.field(dialog, "categoryList");
        // With no category stored yet, the list shows these three defaults.
        assertEquals("[UK sales, EU sales, Other sales]", list.getModel().toString());

        // The first category added is stored with the defaults.
        TestSupport.click(dialog, "Add");
        TestSupport.type("Export");
        // Names are compared without case, so uk SALES is refused as a copy of UK sales.
        TestSupport.click(dialog, "Add");
        TestSupport.type("uk SALES");
        assertEquals("Sales category already exists.", TestSupport.acceptMessage());
        // Export is added at the end, after the defaults, which are now stored too.
        assertEquals(List.of("UK sales", "EU sales", "Other sales", "Export"), Main.database.allSalesCategories());

        TestSupport.onEdt(() -> list.setSelectedValue("Other sales", false));
        TestSupport.click(dialog, "Rename");
        TestSupport.type("Other income");
        assertEquals("OK to rename 'Other sales' to 'Other income'?", TestSupport.confirm(true));
        // Renaming keeps the category in the same place in the list.
        assertEquals(List.of("UK sales", "EU sales", "Other income", "Export"), Main.database.allSalesCategories());

        TestSupport.onEdt(() -> list.setSelectedValue("Export", false));
        TestSupport.click(dialog, "Delete");
        TestSupport.confirm(true);
        assertEquals(List.of("UK sales", "EU sales", "Other income"), Main.database.allSalesCategories());
        // The dialog's list is refreshed to match what is stored.
        assertEquals("[UK sales, EU sales, Other income]", list.getModel().toString());
    }

    /** Prints one page onto a white A4 image, kept in {@code page}, and returns the print result. */
    private int render(SalesInvoice invoice, int pageIndex) throws Exception {
        // The page size comes from the margins the program prints with, and one image pixel stands
        // for one point.
        PageFormat format = Ruf.setPageMarginsForPrintJob(PrinterJob.getPrinterJob());
        page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.BLACK);
        // The invoice draws itself for the given page index and reports whether that page exists.
        int result = invoice.print(g, format, pageIndex);
        g.dispose();
        return result;
    }

    /** Whether anything is drawn at or right of column {@code fromX}. */
    private boolean pageHasInk(int fromX) {
        int width = page.getWidth() - fromX;
        // Each index i maps to x = fromX + i % width and y = i / width. The alpha byte is masked
        // off, so only colour is compared with white.
        return IntStream.range(0, width * page.getHeight()).anyMatch(i -> (page.getRGB(fromX + i % width, i / width) & 0xFFFFFF) != 0xFFFFFF);
    }

    @Test
    void printingLaysOutPagesWithTheFooterAndTheLogo() throws Exception {
        SalesInvoice small = SalesInvoice.getInstance(invoice("2024-01-10", "INV-1", 1499, 150, twoLines()).getIndex());
        assertEquals(Printable.PAGE_EXISTS, render(small, 0));
        assertTrue(pageHasInk(0));
        // Without a logo, the point 40,40 near the top left stays white.
        assertEquals(Color.WHITE.getRGB(), page.getRGB(40, 40));
        // Right-aligned text ends 30 points inside the printable area's right edge.
        PageFormat format = Ruf.setPageMarginsForPrintJob(PrinterJob.getPrinterJob());
        // Nothing is drawn within 29 points of the printable right edge, but something is drawn
        // within 40.
        assertFalse(pageHasInk((int) (format.getImageableX() + format.getImageableWidth()) - 29));
        assertTrue(pageHasInk((int) (format.getImageableX() + format.getImageableWidth()) - 40));
        // Two lines fit on one page, so page index 1 does not exist.
        assertEquals(Printable.NO_SUCH_PAGE, render(small, 1));

        // An A4 page holds 20 lines under the first-page header, so 40 lines need a second page,
        // which also carries the footer.
        List<SalesInvoice.Entry> many = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Each line is 1 x 100 pence at the zero rate, so 40 lines come to 4000 pence net with
            // no VAT.
            many.add(new SalesInvoice.Entry("Line " + i, BigDecimal.ONE, 100, SalesInvoice.Entry.VatRate.Zero));
        }
        SalesInvoice large = SalesInvoice.getInstance(invoice("2024-01-11", "INV-2", 4000, 0, many).getIndex());
        assertEquals(40, large.getEntries().size());
        assertEquals(Printable.PAGE_EXISTS, render(large, 0));
        assertEquals(Printable.PAGE_EXISTS, render(large, 1));
        assertTrue(pageHasInk(0));
        // Forty lines fill exactly two pages, so no third page exists.
        assertEquals(Printable.NO_SUCH_PAGE, render(large, 2));

        // A black square logo is drawn at the top left of the printable area, half an inch in.
        File logo = new File(TestSupport.HOME, "logo.png");
        // A new TYPE_INT_RGB image has every pixel zero, which is black, so this writes a 30 by 30
        // black square.
        ImageIO.write(new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", logo);
        TestSupport.set("Invoices", "InvoiceLogoPathname", logo.getPath());
        assertEquals(Printable.PAGE_EXISTS, render(small, 0));
        // Half an inch is 36 points, so a 30-point logo drawn there spans 36 to 66 and covers
        // 40,40, which was white before the logo was set.
        assertEquals(Color.BLACK.getRGB(), page.getRGB(40, 40));
    }
}
