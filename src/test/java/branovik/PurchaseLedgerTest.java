/*
 * Drives the Digital product's purchase ledger window, opened from the main menu, and checks each
 * action against both the JTable and the records in Main.database. openLedger finds the window and
 * its table, edit and fill type text on the event thread, and cell and the database lookups read
 * the results afterwards. Most reads first run an empty task on the event thread, so anything
 * queued by the last click or edit has finished before the check. Amounts are stored in pence, so
 * a net of 100.00 is 10000.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Digital product's purchase ledger, opened from the main menu: adding, editing, deleting and
 * importing invoices, and maintaining suppliers and cost categories.
 */
class PurchaseLedgerTest {

    /**
     * Both are set by openLedger, which each test calls before it uses cell or edit.
     */
    private PurchaseInvoiceFrame ledger;
    private JTable table;

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.set("Licence", "Product", "Digital");
    }

    private void openLedger() throws Exception {
        MainMenuFrame menu = TestSupport.showMainMenu();
        JButton purchases = TestSupport.field(menu, "purchaseLedgerButton");
        // later is used because the click opens a new window, which waitForWindow then picks up.
        TestSupport.later(purchases::doClick);
        ledger = TestSupport.waitForWindow(PurchaseInvoiceFrame.class);
        // The table is read through its field name, as are the text fields and combo boxes below.
        table = TestSupport.field(ledger, "invoiceTable");
        // Lets the reload queued by showing the frame run.
        TestSupport.onEdt(() -> { });
    }

    /** Reads a cell once the event thread has finished the last action. */
    private String cell(int row, int column) throws Exception {
        TestSupport.onEdt(() -> { });
        // String.valueOf turns a null cell into "null" rather than throwing.
        return String.valueOf(table.getValueAt(row, column));
    }

    /** Types into a cell's text editor and ends the edit, as pressing Enter does. */
    private void edit(int row, int column, String text) throws Exception {
        TestSupport.onEdt(() -> {
            // The cast needs the column's editor to be a JTextField. The tests below check what
            // becomes of text the editor rejects.
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
            table.getCellEditor().stopCellEditing();
        });
    }

    /** Types into a window's text fields, given as pairs of field name and text. */
    private static void fill(Object owner, String... namesAndTexts) throws Exception {
        // Names and texts alternate, so an odd number of arguments fails at namesAndTexts[i + 1].
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            JTextField field = TestSupport.field(owner, namesAndTexts[i]);
            String text = namesAndTexts[i + 1];
            // Each field is looked up off the event thread but changed on it.
            TestSupport.onEdt(() -> field.setText(text));
        }
    }

    private static List<String> items(JComboBox<?> box) {
        List<String> items = new ArrayList<>();
        // Items keep the combo box's order, so tests can check how its model is sorted.
        for (int i = 0; i < box.getItemCount(); i++) {
            items.add(String.valueOf(box.getItemAt(i)));
        }
        return items;
    }

    private static PurchaseInvoice stored(String invoiceNumber) {
        // Finds the first stored invoice with that number, or null when none matches, so a missing
        // invoice fails at the getter call.
        return Main.database.allPurchaseInvoices().stream()
                .filter(i -> i.getInvoiceNumber().equals(invoiceNumber)).findFirst().orElse(null);
    }

    private static List<String> supplierNames() {
        // Sorted so that the checks do not depend on the order the suppliers are stored in.
        return Main.database.allSuppliers().stream().map(Supplier::getName).sorted().collect(Collectors.toList());
    }

    private static void invoice(Supplier supplier, String date, String number, String paidOn) {
        // Every invoice made here is in Travel with net 10000 and VAT 2000, that is 100.00 and
        // 20.00. It counts as paid only when a paid date is given.
        Main.database.createNewPurchaseInvoice(supplier, "Travel", "", date, number, "", 10000, 2000,
                paidOn, !paidOn.isEmpty());
    }

    @Test
    void addingAnInvoiceForANewSupplierStoresBothAndShowsTheRow() throws Exception {
        Main.database.createNewCostCategory("Stationery");
        Main.database.createNewCostCategory("Travel");
        openLedger();
        TestSupport.click(ledger, "Add invoice");
        AddPurchaseInvoiceDialog add = TestSupport.waitForWindow(AddPurchaseInvoiceDialog.class);
        JComboBox<?> supplier = TestSupport.field(add, "supplierComboBox");
        JComboBox<?> category = TestSupport.field(add, "categoryComboBox");
        // The supplier is typed into the editable combo box's editor, so it names a supplier that
        // does not exist yet.
        TestSupport.onEdt(() -> {
            ((JTextField) supplier.getEditor().getEditorComponent()).setText("Acme Ltd");
            category.setSelectedItem("Travel");
        });
        // "INV-123456789" is 13 characters, one over the limit, so this first save is refused.
        fill(add, "invoiceDateField", "2024-03-05", "invoiceNumberField", "INV-123456789",
                "netField", "100.00", "vatField", "20.00");
        TestSupport.click(add, "Save");
        assertEquals("The invoice number can be at most 12 characters long.", TestSupport.acceptMessage());
        assertTrue(Main.database.allPurchaseInvoices().isEmpty());
        // The refused save stores neither the invoice nor the new supplier; the supplier is
        // created only together with a saved invoice.
        assertTrue(Main.database.allSuppliers().isEmpty());

        fill(add, "invoiceNumberField", "INV-1");
        TestSupport.click(add, "Save");
        TestSupport.waitUntilGone(add);
        assertEquals(List.of("Acme Ltd"), supplierNames());
        PurchaseInvoice invoice = stored("INV-1");
        assertEquals("Travel", invoice.getCostCategory());
        assertEquals(10000, invoice.getNetAmount());
        assertEquals("Acme Ltd", cell(0, 0));
        // Column 7 shows net plus VAT: 100.00 + 20.00 = 120.00.
        assertEquals("120.00", cell(0, 7));
        assertEquals(1, table.getRowCount());
    }

    /** Dates, the supplier and the paid date are changed through the table's own editors. */
    @Test
    void tableEditsOfDatesSupplierAndPaidOnAreStored() throws Exception {
        Supplier acme = Supplier.createNew(-1, "Acme", 0, 0);
        Supplier.createNew(-1, "Bolt", 0, 0);
        invoice(acme, "2024-01-10", "A", "");
        invoice(acme, "2024-02-10", "B", "2024-02-20");
        openLedger();
        // February has no 30th, so the edit is refused and A keeps its old date.
        edit(0, 1, "2024-02-30");
        assertEquals("2024-01-10", stored("A").getInvoiceDate());
        // Rows are ordered by invoice date. A comes first until its date moves past B's, after
        // which row 0 shows B.
        assertEquals("A", cell(0, 2));
        edit(0, 1, "2024-03-01");
        assertEquals("2024-03-01", stored("A").getInvoiceDate());
        assertEquals("B", cell(0, 2));

        // Row 1 is now A, so changing the supplier there moves A to Bolt.
        TestSupport.onEdt(() -> {
            table.editCellAt(1, 0);
            JComboBox<?> suppliers = (JComboBox<?>) table.getEditorComponent();
            suppliers.setSelectedIndex(items(suppliers).indexOf("Bolt"));
            // Picking an item ends the edit by itself; otherwise it is ended as Enter does.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
        });
        assertEquals("Bolt", stored("A").getSupplier().getName());
        assertEquals("Bolt", cell(1, 0));

        // A paid date typed day first is not accepted. B ends up with an empty paid date and
        // marked unpaid, rather than keeping its earlier payment.
        edit(0, 8, "20/02/2024");
        assertEquals("", stored("B").getPaidDate());
        assertFalse(stored("B").isPaid());
    }

    @Test
    void deletingSelectedInvoicesRemovesThemFromTheFile() throws Exception {
        Supplier acme = Supplier.createNew(-1, "Acme", 0, 0);
        invoice(acme, "2024-01-01", "A", "");
        invoice(acme, "2024-01-02", "B", "");
        invoice(acme, "2024-01-03", "C", "");
        openLedger();
        TestSupport.onEdt(() -> {
            // In date order, rows 0 and 2 hold A and C; the two intervals give a selection that
            // skips B.
            table.setRowSelectionInterval(0, 0);
            table.addRowSelectionInterval(2, 2);
        });
        // The delete runs without a confirm and removes every selected row from both the table and
        // the database.
        TestSupport.click(ledger, "Delete invoice");
        assertEquals("B", cell(0, 2));
        assertEquals(1, table.getRowCount());
        List<PurchaseInvoice> left = Main.database.allPurchaseInvoices();
        assertEquals(1, left.size());
        assertEquals("B", left.get(0).getInvoiceNumber());
    }

    /** A file with bad rows is refused whole; a good one is imported once, however often it is chosen. */
    @Test
    void importListsBadRowsAndSkipsInvoicesAlreadyStored() throws Exception {
        Supplier.createNew(-1, "Acme", 0, 0);
        String header = "Supplier,Invoice date,Invoice#,Your ref,Cost category,Net,VAT,Paid on\n";
        openLedger();
        // The header counts as row 1, so A2 with month 13 is row 3 and N2 with a net of "fifty" is
        // row 5. N1 is valid, yet its new supplier New Co is not created either.
        TestSupport.importFile(ledger, TestSupport.write("bad.csv", header
                + "Acme,2024-01-05,A1,,Travel,100.00,20.00,\n"
                + "Acme,2024-13-05,A2,,Travel,100.00,20.00,\n"
                + "New Co,2024-01-06,N1,,Travel,50,10,\n"
                + "New Co,2024-01-07,N2,,Travel,fifty,10,\n"));
        assertEquals("Errors were encountered on the following rows:\n\n3,5", TestSupport.acceptMessage());
        assertTrue(Main.database.allPurchaseInvoices().isEmpty());
        assertEquals(List.of("Acme"), supplierNames());

        // "ACME" matches the stored Acme regardless of case, so only Bolt Ltd is added, and A1's
        // paid date marks it paid.
        File good = TestSupport.write("good.csv", header
                + "ACME,2024-01-05,A1,,Travel,100.00,20.00,2024-01-20\n"
                + "Bolt Ltd,2024-01-06,B1,ref,Travel,50,10,\n");
        TestSupport.importFile(ledger, good);
        assertEquals(List.of("Acme", "Bolt Ltd"), supplierNames());
        assertTrue(stored("A1").isPaid());
        // A net of "50" with no pence is read as 50.00 and stored as 5000.
        assertEquals(5000, stored("B1").getNetAmount());
        assertEquals(2, table.getRowCount());

        // Choosing the same file again adds no invoice and no supplier, since both invoices are
        // already stored.
        TestSupport.importFile(ledger, good);
        assertEquals(2, Main.database.allPurchaseInvoices().size());
        assertEquals(List.of("Acme", "Bolt Ltd"), supplierNames());
    }

    @Test
    void suppliersAreAddedEditedAndDeletedOnlyWhenNoInvoiceNamesThem() throws Exception {
        Supplier acme = Supplier.createNew(-1, "Acme", 0, 0);
        invoice(acme, "2024-01-01", "A", "");
        openLedger();
        TestSupport.click(ledger, "Suppliers");
        MaintainCostCentreDialog dialog = TestSupport.waitForWindow(MaintainCostCentreDialog.class);
        JList<?> list = TestSupport.field(dialog, "supplierList");
        // Add asks for a name, which type enters; the empty event-thread task lets the list update
        // before the selection is checked.
        TestSupport.click(dialog, "Add");
        TestSupport.type("Bolt");
        TestSupport.onEdt(() -> { });
        assertEquals("Bolt", String.valueOf(list.getSelectedValue()));

        // A bar would split the stored record, so it is kept as a slash.
        fill(dialog, "nameField", "Bolt Ltd", "postcodeField", "AB1 2CD", "otherDetailsField", "Net 30 | ask for Sam");
        TestSupport.click(dialog, "Save");
        TestSupport.onEdt(() -> { });
        // The new supplier's index is one after Acme's.
        Supplier bolt = Main.database.getSupplier(acme.getIndex() + 1);
        assertEquals("Bolt Ltd", bolt.getName());
        assertEquals("AB1 2CD", bolt.getPostcode());
        assertEquals("Net 30 / ask for Sam", bolt.getOtherDetails());

        TestSupport.onEdt(() -> list.setSelectedValue(acme, false));
        // Invoice A names Acme, so its deletion is refused with a message and no confirm.
        TestSupport.click(dialog, "Delete");
        assertEquals("Acme cannot be deleted because purchase invoices refer to it.", TestSupport.acceptMessage());
        TestSupport.onEdt(() -> list.setSelectedValue(bolt, false));
        TestSupport.click(dialog, "Delete");
        assertEquals("Are you sure you wish to delete Bolt Ltd?", TestSupport.confirm(false));
        assertEquals(List.of("Acme", "Bolt Ltd"), supplierNames());
        // Bolt Ltd is still selected after the confirm was answered no, so this Delete asks again
        // and the yes answer removes it.
        TestSupport.click(dialog, "Delete");
        TestSupport.confirm(true);
        assertEquals(List.of("Acme"), supplierNames());

        // Once the dialog closes, the ledger's Supplier editor offers the suppliers as they stand.
        TestSupport.click(dialog, "Add");
        TestSupport.type("Cog");
        TestSupport.click(dialog, "Close");
        TestSupport.waitUntilGone(dialog);
        DefaultCellEditor editor = (DefaultCellEditor) table.getColumn("Supplier").getCellEditor();
        // After the dialog closes, the editor's combo box lists the suppliers as they now stand:
        // Cog, added just before Close, is included and Bolt Ltd is gone.
        assertEquals(List.of("Acme", "Cog"), items((JComboBox<?>) editor.getComponent()));
    }

    /** Categories maintained in the dialog reach the ledger's Cost category editor once it closes. */
    @Test
    void categoriesAreAddedRenamedAndDeletedExceptStockPurchases() throws Exception {
        Main.database.createNewCostCategory("Stock purchases");
        Main.database.createNewCostCategory("Travel");
        openLedger();
        TestSupport.click(ledger, "Categories");
        FinancialCostCategoriesDialog dialog = TestSupport.waitForWindow(FinancialCostCategoriesDialog.class);
        JList<?> list = TestSupport.field(dialog, "categoryList");
        TestSupport.click(dialog, "Add");
        TestSupport.type("Rent");
        // The second name differs only in case, so it counts as a duplicate.
        TestSupport.click(dialog, "Add");
        TestSupport.type("rent");
        assertEquals("Cost category already exists.", TestSupport.acceptMessage());
        // Rename acts on the selected category, which is Rent after it was added.
        TestSupport.click(dialog, "Rename");
        TestSupport.type("Office rent");
        assertEquals("OK to rename 'Rent' to 'Office rent'?", TestSupport.confirm(true));
        // The stored list keeps insertion order, and the renamed category keeps Rent's place at
        // the end.
        assertEquals(List.of("Stock purchases", "Travel", "Office rent"), Main.database.allCostCategories());

        TestSupport.onEdt(() -> list.setSelectedValue("Travel", false));
        TestSupport.click(dialog, "Delete");
        assertEquals("Are you sure you wish to delete this category?", TestSupport.confirm(true));
        TestSupport.onEdt(() -> list.setSelectedValue("Stock purchases", false));
        // Stock purchases gets a message instead of a confirm and cannot be deleted.
        TestSupport.click(dialog, "Delete");
        assertEquals("You cannot delete this cost category.", TestSupport.acceptMessage());
        assertEquals(List.of("Stock purchases", "Office rent"), Main.database.allCostCategories());

        // The dialog is closed by a WINDOW_CLOSING event, as the title bar's close button sends,
        // rather than by a button.
        TestSupport.onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        TestSupport.waitUntilGone(dialog);
        DefaultCellEditor editor = (DefaultCellEditor) table.getColumn("Cost category").getCellEditor();
        // The editor lists the categories in a different order from the stored list, with Office
        // rent first.
        assertEquals(List.of("Office rent", "Stock purchases"), items((JComboBox<?>) editor.getComponent()));
    }
}
