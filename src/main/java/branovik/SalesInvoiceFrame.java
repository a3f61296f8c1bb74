/*
 * Shows sales invoices in a table backed by the inner SalesInvoiceTableModel, which reloads and
 * sorts the list from SalesInvoice.allSalesInvoices() on each refresh and writes accepted cell
 * edits straight back to the invoice. Toolbar buttons open dialogs for adding invoices, customers
 * and sales categories, and delete or print the selected rows after mapping view rows to model
 * rows. The static importSalesFile validates a CSV file, reports bad row numbers either in a
 * dialog or through PurchaseInvoiceFrame.logImportError, and creates invoices only for rows that
 * match no existing invoice. Delete and Print stay disabled until a row is selected.
 */
package branovik;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class SalesInvoiceFrame extends JFrame implements ListSelectionListener
{
	/**
	 * Holds the invoice list shown by invoiceTable; handlers index dataModel.invoices with model
	 * row numbers, so view rows must go through convertRowIndexToModel first.
	 */
	private SalesInvoiceTableModel dataModel;

	// Variables declaration - do not modify
	private JButton addInvoiceButton;
	private JButton categoriesButton;
	private JButton customersButton;
	private JButton deleteInvoiceButton;
	private JButton importButton;
	private JTable invoiceTable;
	private JLabel titleLabel;
	private JScrollPane invoiceScrollPane;
	private JButton printInvoiceButton;
	// End of variables declaration

	public SalesInvoiceFrame()
	{
		initComponents();
		dataModel = new SalesInvoiceTableModel();
		invoiceTable.setModel(dataModel);
		dataModel.addTableModelListener(invoiceTable);
		Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Customer", Main.database.allCustomers(), true, true); // Must come after dataModel is set
		Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Sales category", Main.database.allSalesCategories(), true, true);
		// getColumn finds columns by header text, so these strings must match what getColumnName
		// returns in the model.
		invoiceTable.getColumn("Customer").setPreferredWidth(150);
		invoiceTable.getColumn("Sales category").setPreferredWidth(200);
		// Selection changes drive valueChanged, which is the only place Delete and Print get
		// enabled or disabled after startup.
		invoiceTable.getSelectionModel().addListSelectionListener(this);
		Ruf.makeFrameCentreOfScreen(this);
	}

	/**
	 * This method is called from within the constructor to initialise the form.
	 */
	private void initComponents()
	{
		invoiceScrollPane = new JScrollPane();
		invoiceTable = new JTable();
		addInvoiceButton = new JButton();
		deleteInvoiceButton = new JButton();
		customersButton = new JButton();
		categoriesButton = new JButton();
		titleLabel = new JLabel();
		importButton = new JButton();
		printInvoiceButton = new JButton();

		// Closing disposes this frame rather than exiting the JVM.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Sales Invoices");

		invoiceTable.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
		// Placeholder model only; the constructor swaps in SalesInvoiceTableModel right after this
		// method returns.
		invoiceTable.setModel(new DefaultTableModel(new Object[][] { { null, null, null, null}, { null, null, null, null}, { null, null, null, null}, { null, null, null, null}}, new String[] { "Title 1", "Title 2", "Title 3", "Title 4"}));
		invoiceTable.setRowHeight(24);
		invoiceTable.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent evt)
			{
				invoiceTableMouseClicked(evt);
			}
		});
		invoiceScrollPane.setViewportView(invoiceTable);

		addInvoiceButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // No i18n
		addInvoiceButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/invoice_add_32_hot.png"))); // No i18n
		addInvoiceButton.setText("Add"); // No i18n
		addInvoiceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				addInvoiceButtonActionPerformed(evt);
			}
		});

		deleteInvoiceButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // No i18n
		deleteInvoiceButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/invoice_delete_32_hot.png"))); // No i18n
		deleteInvoiceButton.setText("Delete"); // No i18n
		// Delete and Print start disabled and wait for valueChanged to see a selection.
		deleteInvoiceButton.setEnabled(false);
		deleteInvoiceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				deleteInvoiceButtonActionPerformed(evt);
			}
		});

		customersButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // No i18n
		customersButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/customers_32_hot.png"))); // No i18n
		customersButton.setText("Customers"); // No i18n
		customersButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				customersButtonActionPerformed(evt);
			}
		});

		categoriesButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // No i18n
		categoriesButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/flux_diagram_32_hot.png"))); // No i18n
		categoriesButton.setText("Categories"); // No i18n
		categoriesButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				categoriesButtonActionPerformed(evt);
			}
		});

		titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // No i18n
		titleLabel.setText("SALES"); // No i18n

		importButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // No i18n
		importButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/spread_sheet_back_32_hot.png"))); // No i18n
		importButton.setText("Import"); // No i18n
		importButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				importButtonActionPerformed(evt);
			}
		});

		printInvoiceButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // No i18n
		printInvoiceButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/invoice_next_32_hot.png"))); // No i18n
		printInvoiceButton.setText("Print"); // No i18n
		printInvoiceButton.setEnabled(false);
		printInvoiceButton.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				printInvoiceButtonActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The stretchable gap between Print and Import pushes Import, Categories and Customers to
		// the right edge as the frame widens, while the scroll pane takes all spare width and
		// height.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(invoiceScrollPane, GroupLayout.DEFAULT_SIZE, 975, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(titleLabel)
						.addGap(18, 18, 18)
						.addComponent(addInvoiceButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(deleteInvoiceButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(printInvoiceButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(importButton)
						.addGap(18, 18, 18)
						.addComponent(categoriesButton)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(customersButton)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(customersButton)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(categoriesButton)
						.addComponent(importButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addComponent(titleLabel)
					.addComponent(addInvoiceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(deleteInvoiceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(printInvoiceButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(invoiceScrollPane, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
				.addContainerGap())
		);
		// Gives the title and the listed buttons one shared height so the toolbar row lines up.
		layout.linkSize(SwingConstants.VERTICAL, new Component[] {addInvoiceButton, categoriesButton, customersButton, deleteInvoiceButton, importButton, titleLabel});
		pack();
	}

	private void invoiceTableMouseClicked(MouseEvent evt)
	{
		// Only a left-button double click opens the editor; getSelectedRow returns -1 when nothing
		// is selected, so the check below skips such clicks.
		if (evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
			int rowIndex = invoiceTable.getSelectedRow();
			if (rowIndex > -1) {
				// The view index and model index can differ when the view is sorted or filtered,
				// so convert before indexing invoices.
				rowIndex = invoiceTable.convertRowIndexToModel(rowIndex);
				SalesInvoiceDialog dialog = new SalesInvoiceDialog(this, dataModel.invoices.get(rowIndex));
				dialog.setVisible(true);
				// After setVisible returns, the row is announced as updated so the table re-reads
				// the edited invoice's cells.
				dataModel.fireTableRowsUpdated(rowIndex, rowIndex);
			}
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Example: selecting rows 2 and 5 gives a count of 2, enabling both buttons; clearing the
		// selection gives 0 and disables them.
		deleteInvoiceButton.setEnabled(invoiceTable.getSelectedRowCount() > 0);
		printInvoiceButton.setEnabled(invoiceTable.getSelectedRowCount() > 0);
	}

	// Add an invoice
	private void addInvoiceButtonActionPerformed(ActionEvent evt)
	{
		// Passing null rather than an existing invoice, unlike the double-click path; this handler
		// does not reload the table itself.
		SalesInvoiceDialog dialog = new SalesInvoiceDialog(this, null);
		dialog.setVisible(true);
	}

	private void deleteInvoiceButtonActionPerformed(ActionEvent evt)
	{
		if (invoiceTable.getSelectedRowCount() == 0) {
			Ruf.showError(this, "Please select the invoice(s) to be deleted.");
			return;
		}
		// Every selected invoice is deleted before the list is reloaded, so the model indexes from
		// convertRowIndexToModel stay valid throughout the loop.
		for (int i : invoiceTable.getSelectedRows()) {
			dataModel.invoices.get(invoiceTable.convertRowIndexToModel(i)).delete();
		}
		dataModel.refresh();
	}

	private void customersButtonActionPerformed(ActionEvent evt)
	{
		MaintainCustomersDialog dialog = new MaintainCustomersDialog(null);
		dialog.setVisible(true);
	}

	private void categoriesButtonActionPerformed(ActionEvent evt)
	{
		// dispose runs after setVisible returns; the category combo editor is then rebuilt and the
		// table reloaded so changed categories show.
		SalesCategoriesDialog dialog = new SalesCategoriesDialog(this, true);
		dialog.setVisible(true);
		dialog.dispose();
		Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Sales category", SalesInvoice.allSalesCategories(), true, true); // Force the categories to be resampled
		dataModel.refresh();
	}

	private void importButtonActionPerformed(ActionEvent evt)
	{
		// Ruf.selectFile returning null ends the import with no message.
		String pathname = Ruf.selectFile("CSV files", "csv");
		if (pathname == null) {
			return;
		}
		// The table is reloaded only when importSalesFile reports success.
		if (importSalesFile(new File(pathname), this, false)) {
			refresh();
		}
	}

	private void printInvoiceButtonActionPerformed(ActionEvent evt)
	{
		if (invoiceTable.getSelectedRowCount() == 0) {
			Ruf.showError(this, "Please select the invoice(s) to be printed.");
			return;
		}
		for (int i : invoiceTable.getSelectedRows()) {
			dataModel.invoices.get(invoiceTable.convertRowIndexToModel(i)).printOnA4Printer(1);
		}
	}

	/**
	 * Validates then imports a CSV of sales invoices, returning true only when validation passed
	 * and the rows were processed without an exception. With silent set, messages go to
	 * PurchaseInvoiceFrame.logImportError for the file instead of a dialog; parentFrame is still
	 * passed to the validator and the hourglass calls.
	 */
	public static boolean importSalesFile(File file, JFrame parentFrame, boolean silent)
	{
		try {
			CsvFile csv = new CsvFile(file);
			List<Integer> problemRows = new ArrayList<>();
			// Both strings hold nine comma-separated entries; problemRows is passed in empty and
			// read afterwards for the row numbers to report.
			if (Ruf.validateCsvRecords(csv, "Customer name,Postcode,Invoice date,Invoice#,Your ref,Sales category,Net,VAT,Paid on", // No i18n
					"S,s,D,S,s,S,M,M,d", problemRows, parentFrame)) // No i18n
			{ // The records are valid, create the invoices
				importSalesInvoicesFromFile(SalesInvoice.allSalesInvoices(), csv, parentFrame);
				return true;
			} else {
				// A failed validation that left problemRows empty falls through to return false
				// without any message here.
				if (!problemRows.isEmpty()) {
					String error = "";
					if (problemRows.size() > 20) {
						// Each row number becomes " n" and the pieces are concatenated;
						// substring(1) drops the leading space and the remaining spaces become
						// commas, so rows 4, 9 and 12 give " 4 9 12", then "4,9,12". With more
						// than 20, only the first 20 are listed.
						error = problemRows.subList(0, 20).stream().map((i) -> " " + i).reduce(error, String::concat); // No i18n
						error = "Errors were encountered on more than 20 rows. The first 20 rows with errors are as follows:\n\n" + error.substring(1).replace(" ", ","); // No i18n
					} else {
						error = problemRows.stream().map((i) -> " " + i).reduce(error, String::concat); // No i18n
						error = "Errors were encountered on the following rows:\n\n" + error.substring(1).replace(" ", ","); // No i18n
					}
					if (silent) {
						PurchaseInvoiceFrame.logImportError(file, error);
					} else {
						Ruf.showError(parentFrame, error);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception, from reading the file or creating invoices, is reported the same way
			// as validation errors, and the method returns false.
			if (silent) {
				PurchaseInvoiceFrame.logImportError(file, ex.toString());
			} else {
				Ruf.showError(parentFrame, ex);
			}
		}
		return false;
	}

	private static void importSalesInvoicesFromFile(List<SalesInvoice> allInvoices, CsvFile csv, JFrame parentFrame)
	{
		Ruf.hourglassOn(parentFrame);
		// Row 0 is skipped, so invoices come from row 1 onward; cells are fetched by header name
		// rather than by position.
		for (int i = 1; i < csv.noRows(); i++) {
			Customer customer = getCustomerOrCreate(csv.cellValue(i, "Customer name"), csv.cellValue(i, "Postcode")); // No i18n
			String invoiceDate = csv.cellValue(i, "Invoice date"); // No i18n
			String invoiceNumber = csv.cellValue(i, "Invoice#"); // No i18n
			String yourRef = csv.cellValue(i, "Your ref"); // No i18n
			String salesCategory = csv.cellValue(i, "Sales category"); // No i18n
			// Net and VAT become int values via poundsIntoPence, the same form compared against
			// getNetAmount and getTaxAmount in salesInvoiceExists.
			int net = Ruf.poundsIntoPence(csv.cellValue(i, "Net")); // No i18n
			int vat = Ruf.poundsIntoPence(csv.cellValue(i, "VAT")); // No i18n
			String paidOn = csv.cellValue(i, "Paid on");
			// A row is skipped when an existing invoice matches on customer, category, date,
			// number, reference, net and VAT; the paid date is not part of the match, and the paid
			// flag is set whenever the Paid on cell is non-empty.
			if (!salesInvoiceExists(allInvoices, customer, salesCategory, invoiceDate, invoiceNumber, yourRef, net, vat)) {
				Main.database.createNewSalesInvoice(customer, salesCategory, invoiceDate, invoiceNumber, yourRef, net, vat, paidOn, !paidOn.isEmpty());
			}
		}
		Ruf.hourglassOff(parentFrame);
	}

	private static Customer getCustomerOrCreate(String name, String postcode)
	{
		// Name and postcode both match ignoring case, so "Acme Ltd" with "ab1 2cd" finds a
		// customer stored as "ACME LTD" and "AB1 2CD"; the first match in allCustomers order wins.
		for (Customer c : Main.database.allCustomers()) {
			if (c.getName().equalsIgnoreCase(name) && c.getPostcode().equalsIgnoreCase(postcode)) {
				return c;
			}
		}
		// The new customer is built from the name and postcode, with empty strings for the other
		// arguments.
		return Customer.createNew(name, "", "", "", "", postcode, "", "", "", "", "");
	}

	private static boolean salesInvoiceExists(List<SalesInvoice> allInvoices, Customer customer, String salesCategory, String invoiceDate, String invoiceNumber, String yourRef, int net, int vat)
	{
		// Matching uses equals on the strings and the customer, so unlike the customer lookup
		// these comparisons are case-sensitive.
		return allInvoices.stream().anyMatch((i) -> {
			return customer.equals(i.getCustomer()) && salesCategory.equals(i.getSalesCategory()) && invoiceDate.equals(i.getInvoiceDate()) && invoiceNumber.equals(i.getInvoiceNumber()) && yourRef.equals(i.getYourRef()) && net == i.getNetAmount() && vat == i.getTaxAmount();
		});
	}

	public void refresh()
	{
		dataModel.refresh();
	}

	@Override
	public void setVisible(boolean b)
	{
		// The reload is queued with invokeLater so it runs after the current event finishes, and
		// it happens on every show, not only the first.
		super.setVisible(b);
		if (b) {
			SwingUtilities.invokeLater(() -> {
				refresh();
			});
		}
	}

	// Invoices Table Model /////////////////////////////////////////////////
	private class SalesInvoiceTableModel extends AbstractTableModel
	{
		private List<SalesInvoice> invoices;

		private SalesInvoiceTableModel()
		{
			// Sorting uses SalesInvoice's natural ordering; refresh repeats the same sort so row
			// order stays consistent.
			invoices = SalesInvoice.allSalesInvoices();
			Collections.sort(invoices);
		}

		public void refresh()
		{
			// refresh replaces the list rather than editing it, and fireTableDataChanged makes the
			// table re-read every row and clear its selection, which in turn disables Delete and
			// Print.
			invoices = SalesInvoice.allSalesInvoices();
			Collections.sort(invoices);
			fireTableDataChanged();
		}

		@Override
		public int getRowCount()
		{
			return invoices.size();
		}

		@Override
		public int getColumnCount()
		{
			// Must agree with the cases in getValueAt, getColumnName and getColumnClass; index 10
			// or above throws there.
			return 10;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			SalesInvoice invoice = invoices.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return invoice.getCustomer();
			case 1:
				return invoice.getInvoiceDate();
			case 2:
				return invoice.getInvoiceNumber();
			case 3:
				return invoice.getYourRef();
			case 4:
				return invoice.getSalesCategory();
			case 5:
				// Amounts are held as int pence and turned into BigDecimal pounds for display;
				// Gross adds net and tax in pence first, e.g. 1000 + 200 = 1200 pence, then
				// converts once.
				return new BigDecimal(Ruf.penceIntoPounds(invoice.getNetAmount()));
			case 6:
				return new BigDecimal(Ruf.penceIntoPounds(invoice.getTaxAmount()));
			case 7:
				return new BigDecimal(Ruf.penceIntoPounds(invoice.getNetAmount() + invoice.getTaxAmount()));
			case 8:
				return invoice.getPaidDate();
			case 9:
				return invoice.isPaid();
			default:
				throw new IllegalArgumentException("Invalid column number");
			}
		}

		@Override
		public String getColumnName(int column)
		{
			switch (column) {
			case 0:
				return "Customer";
			case 1:
				return "Invoice date";
			case 2:
				return "Invoice#";
			case 3:
				return "Your ref";
			case 4:
				return "Sales category";
			case 5:
				return "Net";
			case 6:
				return "VAT";
			case 7:
				return "Gross";
			case 8:
				return "Paid on";
			case 9:
				return "Paid";
			default:
				throw new IllegalArgumentException("Invalid column number");
			}
		}

		@Override
		public Class getColumnClass(int column)
		{
			// Boolean makes JTable draw Paid as a check box and BigDecimal uses the number
			// renderer; unlisted columns are treated as text.
			switch (column) {
			case 0:
				return Customer.class;
			case 5:
			case 6:
			case 7:
				return BigDecimal.class;
			case 9:
				return Boolean.class;
			default:
				return String.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Only Paid on and Paid can be edited in the grid.
			return columnIndex == 8 || columnIndex == 9;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
			// This first pass rejects bad input by returning before anything is saved: an invalid
			// date, an invoice number over 12 characters or a reference over 32; null amounts
			// become zero.
			switch (columnIndex) {
			case 1:
				String date = (String) value;
				if (!Ruf.isValidMySqlDate(date)) {
					return;
				}
				break;
			case 2:
				if (((String) value).length() > 12) {
					return;
				}
				break;
			case 3:
				if (((String) value).length() > 32) {
					return;
				}
				break;
			case 5:
			case 6:
				if (value == null) {
					value = BigDecimal.ZERO; // Input cannot be null
				}
				break;
			}
			SalesInvoice invoice = invoices.get(rowIndex);
			switch (columnIndex) {
			case 0:
				invoice.setCustomer((Customer) value);
				break;
			case 1:
				invoice.setInvoiceDate((String) value);
				break;
			case 2:
				invoice.setInvoiceNumber((String) value);
				break;
			case 3:
				invoice.setYourRef((String) value);
				break;
			case 4:
				invoice.setSalesCategory((String) value);
				break;
			case 5:
				invoice.setNetAmount(Ruf.poundsIntoPence(((BigDecimal) value).toPlainString()));
				break;
			case 6:
				invoice.setTaxAmount(Ruf.poundsIntoPence(((BigDecimal) value).toPlainString()));
				break;
			case 8:
				// Paid on drives Paid: a valid date sets Paid true, anything else stores an empty
				// date and clears Paid, and both cells are fired because editing one changes the
				// other.
				String date = (String) value;
				if (!Ruf.isValidMySqlDate(date)) {
					date = ""; // An invalid date clears the paid date
				}
				invoice.setPaidDate(date);
				invoice.setPaid(Ruf.isValidMySqlDate(date));
				fireTableCellUpdated(rowIndex, 8);
				fireTableCellUpdated(rowIndex, 9);
				break;
			case 9:
				// Ticking Paid with no date stamps the current date from Ruf.mySqlCurrentDate,
				// ticking an already dated invoice keeps its date, and unticking clears it.
				invoice.setPaid((Boolean) value);
				if (invoice.isPaid()) {
					if (invoice.getPaidDate().isEmpty()) { // Setting paid from unpaid, but don't override the date if paid to paid
						invoice.setPaidDate(Ruf.mySqlCurrentDate());
					}
				} else { // Resetting paid date from paid to unpaid
					invoice.setPaidDate("");
				}
				fireTableCellUpdated(rowIndex, 8);
				fireTableCellUpdated(rowIndex, 9);
				break;
			}
			// Every edit that passed validation is saved through update(), whichever column it
			// touched.
			invoice.update();
			if (columnIndex == 1) { // It is possible to change the date order, so refresh the table
				refresh();
			}
		}
	}
}
