/*
 * Shows a modal form for creating or editing one sales invoice, with header fields at the top, an
 * editable table of entry lines in the middle, and Save and Cancel at the bottom. The constructor
 * copies the invoice's entries into a list held by the private table model. The add, remove and
 * cell-edit paths all change that list in place, and each change is followed by updateTotals,
 * which works out net and VAT in pence from the lines. Save checks the fields, writes them and the
 * edited lines into the invoice (or a new one), calls update, refreshes the owning frame and
 * closes. Cancel or closing the window drops every edit.
 */
package branovik;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

public class SalesInvoiceDialog extends JDialog
{
	/**
	 * Refreshed after a successful save so that it shows the stored invoice.
	 */
	private final SalesInvoiceFrame frame;
	/**
	 * Null while creating; otherwise this same object is changed through its setters on Save.
	 */
	private final SalesInvoice invoice;
	/**
	 * Holds the working copy of the entries that every table edit and total works on.
	 */
	private EntryTableModel entryModel;

	// Variables declaration - do not modify
	private JComboBox<Customer> customerComboBox;
	private JComboBox<String> categoryComboBox;
	private JTextField invoiceDateField;
	private JTextField invoiceNumberField;
	private JTextField yourRefField;
	private JTextField netField;
	private JTextField vatField;
	private JTextField paidOnField;
	private JTable entryTable;
	private JButton addLineButton;
	private JButton removeLineButton;
	private JButton saveButton;
	private JButton cancelButton;
	// End of variables declaration

	/**
	 * A null invoice opens an empty form for a new invoice; otherwise the form shows the given
	 * invoice, which is changed only when Save is pressed.
	 */
	public SalesInvoiceDialog(SalesInvoiceFrame frame, SalesInvoice invoice)
	{
		// Passing true makes the dialog modal, so the frame is blocked until the dialog is
		// disposed.
		super(frame, true);
		this.frame = frame;
		this.invoice = invoice;

		// The entries are copied one by one, so edits in the table never reach the invoice's own
		// entries unless the invoice is saved.
		List<SalesInvoice.Entry> entries = new ArrayList<>();
		if (invoice != null) {
			for (SalesInvoice.Entry e : invoice.getEntries()) {
				entries.add(new SalesInvoice.Entry(e.getDescription(), e.getQuantity(), e.getUnitCost(), e.getVatRate()));
			}
		}
		// The model must exist before initComponents, because the JTable is built on it there.
		entryModel = new EntryTableModel(entries);
		initComponents();

		// The list returned is sorted in place, so Customer must be Comparable for this to run.
		List<Customer> customers = Main.database.allCustomers();
		Collections.sort(customers);
		for (Customer c : customers) {
			customerComboBox.addItem(c);
		}
		List<String> categories = SalesInvoice.allSalesCategories();
		// A category that has since been deleted is still offered, so saving does not change it.
		if (invoice != null && !categories.contains(invoice.getSalesCategory())) {
			categories.add(invoice.getSalesCategory());
		}
		for (String c : categories) {
			categoryComboBox.addItem(c);
		}

		if (invoice == null) {
			setTitle("New Sales Invoice");
			// With no customer preselected, the user has to pick one, because Save rejects a null
			// customer.
			customerComboBox.setSelectedIndex(-1);
			invoiceDateField.setText(Ruf.mySqlCurrentDate());
		} else {
			setTitle("Sales Invoice");
			customerComboBox.setSelectedItem(invoice.getCustomer());
			categoryComboBox.setSelectedItem(invoice.getSalesCategory());
			invoiceDateField.setText(invoice.getInvoiceDate());
			invoiceNumberField.setText(invoice.getInvoiceNumber());
			yourRefField.setText(invoice.getYourRef());
			netField.setText(Ruf.penceIntoPounds(invoice.getNetAmount()));
			vatField.setText(Ruf.penceIntoPounds(invoice.getTaxAmount()));
			paidOnField.setText(invoice.getPaidDate());
		}
		// This runs after the stored totals are loaded, so an invoice with entries has its net and
		// VAT replaced by the sums of its lines and locked; with no entries, the stored values
		// stay editable.
		updateTotals();
		Ruf.makeFrameCentreOfScreen(this);
	}

	/**
	 * This method is called from within the constructor to initialise the form.
	 */
	private void initComponents()
	{
		customerComboBox = new JComboBox<>();
		categoryComboBox = new JComboBox<>();
		invoiceDateField = new JTextField(10);
		invoiceNumberField = new JTextField(12);
		yourRefField = new JTextField(20);
		netField = new JTextField(10);
		vatField = new JTextField(10);
		paidOnField = new JTextField(10);
		entryTable = new JTable(entryModel);
		addLineButton = new JButton("Add line");
		removeLineButton = new JButton("Remove line");
		saveButton = new JButton("Save");
		cancelButton = new JButton("Cancel");

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		JPanel fieldPanel = new JPanel(new GridLayout(0, 4, 6, 6));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldPanel.add(new JLabel("Customer"));
		fieldPanel.add(customerComboBox);
		fieldPanel.add(new JLabel("Sales category"));
		fieldPanel.add(categoryComboBox);
		fieldPanel.add(new JLabel("Invoice date (yyyy-mm-dd)"));
		fieldPanel.add(invoiceDateField);
		fieldPanel.add(new JLabel("Paid on (blank if unpaid)"));
		fieldPanel.add(paidOnField);
		fieldPanel.add(new JLabel("Invoice#"));
		fieldPanel.add(invoiceNumberField);
		fieldPanel.add(new JLabel("Your ref"));
		fieldPanel.add(yourRefField);
		fieldPanel.add(new JLabel("Net"));
		fieldPanel.add(netField);
		fieldPanel.add(new JLabel("VAT"));
		fieldPanel.add(vatField);

		entryTable.setRowHeight(24);
		// Moving the focus out of a cell commits its edit, so the typed value reaches setValueAt.
		entryTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		entryTable.getColumnModel().getColumn(0).setPreferredWidth(300);
		// Column 3 edits through a combo of every VatRate constant, so only a defined rate can be
		// chosen.
		entryTable.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(new JComboBox<>(SalesInvoice.Entry.VatRate.values())));
		JScrollPane scrollPane = new JScrollPane(entryTable);
		scrollPane.setPreferredSize(new java.awt.Dimension(600, 200));

		addLineButton.addActionListener((ActionEvent evt) -> addLineButtonActionPerformed(evt));
		removeLineButton.addActionListener((ActionEvent evt) -> removeLineButtonActionPerformed(evt));
		saveButton.addActionListener((ActionEvent evt) -> saveButtonActionPerformed(evt));
		cancelButton.addActionListener((ActionEvent evt) -> dispose());

		JPanel lineButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		lineButtonPanel.add(addLineButton);
		lineButtonPanel.add(removeLineButton);
		JPanel entryPanel = new JPanel(new BorderLayout());
		entryPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		entryPanel.add(scrollPane, BorderLayout.CENTER);
		entryPanel.add(lineButtonPanel, BorderLayout.SOUTH);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(fieldPanel, BorderLayout.NORTH);
		getContentPane().add(entryPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * With entries, net and VAT are worked out from them and cannot be typed; with none, they are
	 * typed in.
	 */
	private void updateTotals()
	{
		// This is the model's own list, so the totals always match the rows shown.
		List<SalesInvoice.Entry> entries = entryModel.entries;
		boolean fromEntries = !entries.isEmpty();
		netField.setEditable(!fromEntries);
		vatField.setEditable(!fromEntries);
		if (!fromEntries) {
			return;
		}
		// Sums are kept in whole pence as ints.
		int net = 0;
		int vat = 0;
		for (SalesInvoice.Entry e : entries) {
			net += e.getLineCost();
			// Each line's VAT is rounded half up to a whole penny before it is added.
			vat += BigDecimal.valueOf(e.getLineCost()).multiply(BigDecimal.valueOf(e.getVatRate().getPercentage())).movePointLeft(2).setScale(0, RoundingMode.HALF_UP).intValue();
		}
		netField.setText(Ruf.penceIntoPounds(net));
		vatField.setText(Ruf.penceIntoPounds(vat));
	}

	/**
	 * Commits any open cell editor so that its value is stored before the list is changed or read.
	 * Without this, Save could miss the last typed value, and adding or removing rows could shift
	 * rows beneath an open editor.
	 */
	private void stopEditing()
	{
		if (entryTable.isEditing()) {
			entryTable.getCellEditor().stopCellEditing();
		}
	}

	private void addLineButtonActionPerformed(ActionEvent evt)
	{
		stopEditing();
		// A new line starts with an empty description, a quantity of one, a unit cost of zero and
		// the Standard rate, so it adds nothing to net or VAT until it is edited.
		entryModel.entries.add(new SalesInvoice.Entry("", BigDecimal.ONE, 0, SalesInvoice.Entry.VatRate.Standard));
		int row = entryModel.entries.size() - 1;
		entryModel.fireTableRowsInserted(row, row);
		updateTotals();
	}

	private void removeLineButtonActionPerformed(ActionEvent evt)
	{
		stopEditing();
		int[] rows = entryTable.getSelectedRows();
		if (rows.length == 0) {
			Ruf.showError(this, "Please select the line(s) to be removed.");
			return;
		}
		// Removed from the bottom up, so the remaining indices stay valid.
		for (int i = rows.length - 1; i >= 0; i--) {
			// Selected view rows are mapped to model indices before removal.
			entryModel.entries.remove(entryTable.convertRowIndexToModel(rows[i]));
		}
		// A full data-changed event is used because the removed rows need not be next to each
		// other.
		entryModel.fireTableDataChanged();
		updateTotals();
	}

	private void saveButtonActionPerformed(ActionEvent evt)
	{
		stopEditing();
		Customer customer = (Customer) customerComboBox.getSelectedItem();
		// With no categories in the combo, the selection is null and an empty category is saved.
		String salesCategory = categoryComboBox.getSelectedItem() == null ? "" : (String) categoryComboBox.getSelectedItem();
		String invoiceDate = invoiceDateField.getText().trim();
		String invoiceNumber = invoiceNumberField.getText().trim();
		String yourRef = yourRefField.getText().trim();
		String paidOn = paidOnField.getText().trim();

		// The same limits as the sales invoice table. Any failure leaves the dialog open.
		if (customer == null) {
			Ruf.showError(this, "Please choose a customer.");
			return;
		}
		String problem = Ruf.invoiceFieldsProblem(invoiceDate, invoiceNumber, yourRef, paidOn);
		if (problem != null) {
			Ruf.showError(this, problem);
			return;
		}
		// The paid flag is derived from the paid-on text rather than asked for separately.
		boolean paid = Ruf.isValidMySqlDate(paidOn);
		// With entries these fields hold the worked-out totals, so they convert back exactly.
		int net = Ruf.poundsIntoPence(netField.getText());
		int vat = Ruf.poundsIntoPence(vatField.getText());

		SalesInvoice saved = invoice;
		if (saved == null) {
			// A new invoice is built in one call, while an existing one is changed field by field
			// below; both paths then share the entry and update steps.
			saved = SalesInvoice.createNew(customer, salesCategory, invoiceDate, invoiceNumber, yourRef, net, vat, paidOn, paid);
		} else {
			saved.setCustomer(customer);
			saved.setSalesCategory(salesCategory);
			saved.setInvoiceDate(invoiceDate);
			saved.setInvoiceNumber(invoiceNumber);
			saved.setYourRef(yourRef);
			saved.setNetAmount(net);
			saved.setTaxAmount(vat);
			saved.setPaidDate(paidOn);
			saved.setPaid(paid);
		}
		// update writes the invoice and then replaces its stored entries with these.
		saved.setEntries(entryModel.entries);
		saved.update();
		// The frame is refreshed before the dialog closes, so its list already shows the saved
		// values.
		frame.refresh();
		dispose();
	}

	// Entries Table Model /////////////////////////////////////////////////
	private class EntryTableModel extends AbstractTableModel
	{
		/**
		 * The order of these names fixes the column indices used by getValueAt, setValueAt and
		 * getColumnClass, and by the VAT editor set on column 3 in initComponents.
		 */
		private final String[] COLUMN_NAMES = { "Description", "Quantity", "Unit cost", "VAT rate"};
		/**
		 * The dialog's button handlers change this list directly, so each of them fires a table
		 * event afterwards to keep the JTable in step.
		 */
		private final List<SalesInvoice.Entry> entries;

		private EntryTableModel(List<SalesInvoice.Entry> entries)
		{
			this.entries = entries;
		}

		@Override
		public int getRowCount()
		{
			return entries.size();
		}

		@Override
		public int getColumnCount()
		{
			return COLUMN_NAMES.length;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex)
		{
			SalesInvoice.Entry entry = entries.get(rowIndex);
			switch (columnIndex) {
			case 0:
				return entry.getDescription();
			case 1:
				return entry.getQuantity();
			case 2:
				// The unit cost is held in pence and shown as pounds.
				return new BigDecimal(Ruf.penceIntoPounds(entry.getUnitCost()));
			case 3:
				return entry.getVatRate();
			default:
				// Only indices 0 to 3 exist, matching COLUMN_NAMES.
				throw new IllegalArgumentException("Invalid column number");
			}
		}

		@Override
		public String getColumnName(int column)
		{
			return COLUMN_NAMES[column];
		}

		@Override
		public Class getColumnClass(int column)
		{
			switch (column) {
			case 1:
			case 2:
				// With BigDecimal as the column class, JTable's default editor builds the edited
				// value through BigDecimal's String constructor, so setValueAt receives a
				// BigDecimal, or null when the text is empty.
				return BigDecimal.class;
			case 3:
				return SalesInvoice.Entry.VatRate.class;
			default:
				return String.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Every column of every row can be edited, including existing lines.
			return true;
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex)
		{
			SalesInvoice.Entry entry = entries.get(rowIndex);
			switch (columnIndex) {
			case 0:
				entry.setDescription((String) value);
				break;
			case 1:
				// A cleared numeric cell arrives as null and is taken as zero.
				entry.setQuantity(value == null ? BigDecimal.ZERO : (BigDecimal) value);
				break;
			case 2:
				// toPlainString keeps exponent notation out of the text passed for conversion; for
				// example, a value of 1E+1 becomes "10" rather than "1E+1".
				entry.setUnitCost(value == null ? 0 : Ruf.poundsIntoPence(((BigDecimal) value).toPlainString()));
				break;
			case 3:
				entry.setVatRate((SalesInvoice.Entry.VatRate) value);
				break;
			}
			// Repainting the row and then recomputing the totals keeps net and VAT in step with
			// each committed cell.
			fireTableRowsUpdated(rowIndex, rowIndex);
			updateTotals();
		}
	}
}
