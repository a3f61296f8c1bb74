/*
 * Lets the user browse, add, edit and delete customers in a modal Swing dialog. The list on the
 * left is rebuilt from Main.database by loadCustomers after every change. Selecting an entry
 * copies that customer's eleven details into the text fields and enables Save and Delete. Save
 * copies the fields back into the selected Customer and calls update, Add prompts for a name and
 * creates a blank customer, and Delete asks first and reports a refusal. Each change ends in
 * loadCustomers, which keeps the list sorted and reselects the affected customer.
 */
package branovik;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog allowing the user to maintain the list of customers and their details.
 */
public class MaintainCustomersDialog extends JDialog
{
	/**
	 * Creates the modal dialog, listing every customer by name.
	 * @param parent Parent window for this dialog.
	 */
	public MaintainCustomersDialog(Frame parent)
	{
		// Modal, so the caller's setVisible call blocks until the dialog is disposed.
		super(parent, true);
		// Components must exist before loadCustomers fills customerList. The centring call comes
		// last because layOutListEditor packs the dialog, which gives it the size used to centre
		// it.
		initComponents();
		loadCustomers(null);
		Ruf.makeFrameCentreOfScreen(this);
	}

	private void initComponents()
	{
		customerScrollPane = new JScrollPane();
		customerList = new JList<>();
		addButton = new JButton();
		saveButton = new JButton();
		deleteButton = new JButton();
		closeButton = new JButton();
		nameField = new JTextField();
		address1Field = new JTextField();
		address2Field = new JTextField();
		address3Field = new JTextField();
		address4Field = new JTextField();
		postcodeField = new JTextField();
		telephoneField = new JTextField();
		emailField = new JTextField();
		otherDetailsField = new JTextField();
		custom1Field = new JTextField();
		custom2Field = new JTextField();

		// Closing the window disposes the dialog just as the Close button does.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Customers");

		customerList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent evt)
			{
				customerListValueChanged(evt);
			}
		});
		customerScrollPane.setViewportView(customerList);

		addButton.setText("Add");
		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				addButtonActionPerformed(evt);
			}
		});

		// Save and Delete start disabled and are enabled only while a customer is selected.
		saveButton.setText("Save");
		saveButton.setEnabled(false);
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				saveButtonActionPerformed(evt);
			}
		});

		deleteButton.setText("Delete");
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				deleteButtonActionPerformed(evt);
			}
		});

		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				dispose();
			}
		});

		// Labels and fields are paired by position. layOutListEditor loops over labels.length and
		// indexes fields with the same i, so a new field must be added to both arrays at the same
		// place.
		String[] labels = { "Name:", "Address 1:", "Address 2:", "Address 3:", "Address 4:", "Postcode:",
				"Telephone:", "Email:", "Other details:", "Custom 1:", "Custom 2:" };
		// Kept as a field so customerListValueChanged can clear every box in one loop.
		fields = new JTextField[] { nameField, address1Field, address2Field, address3Field, address4Field, postcodeField,
				telephoneField, emailField, otherDetailsField, custom1Field, custom2Field };

		// Buttons are stacked top to bottom in the order passed here.
		Ruf.layOutListEditor(this, customerScrollPane, labels, fields, addButton, saveButton, deleteButton, closeButton);
	}

	/**
	 * Reloads the list from the database, sorted by name, and selects the customer given (if any).
	 */
	private void loadCustomers(Customer selected)
	{
		// The returned list is sorted in place by Customer's own ordering before it is shown.
		List<Customer> customers = Main.database.allCustomers();
		Collections.sort(customers);
		// Passing false adds no blank first entry. Setting a new model clears the JList selection,
		// so the selection listener runs, empties the fields and disables Save and Delete until a
		// customer is selected again.
		Ruf.addObjectListToListBox(customers, customerList, false);
		// Customers are equal when their indexes match, so the reloaded copy gets selected.
		if (selected != null) customerList.setSelectedValue(selected, true);
	}

	private void customerListValueChanged(ListSelectionEvent evt)
	{
		// The raw JList returns Object, and it is null when nothing is selected.
		Customer customer = (Customer)customerList.getSelectedValue();
		saveButton.setEnabled(customer != null);
		deleteButton.setEnabled(customer != null);
		// With nothing selected the fields are cleared.
		if (customer == null)
		{
			for (JTextField field : fields) field.setText("");
			return;
		}
		// Each field is filled from the getter matching its label, in the same order as the fields
		// array.
		nameField.setText(customer.getName());
		address1Field.setText(customer.getAddress1());
		address2Field.setText(customer.getAddress2());
		address3Field.setText(customer.getAddress3());
		address4Field.setText(customer.getAddress4());
		postcodeField.setText(customer.getPostcode());
		telephoneField.setText(customer.getTelephoneNumber());
		emailField.setText(customer.getEmailAddress());
		otherDetailsField.setText(customer.getOtherDetails());
		custom1Field.setText(customer.getCustomField());
		custom2Field.setText(customer.getCustom2Field());
	}

	private void addButtonActionPerformed(ActionEvent evt)
	{
		String name = Ruf.promptUser("Enter customer name:");
		// An empty answer, or cancel, adds nothing.
		if (name.isEmpty()) return;
		// The ten details after the name start blank and are filled in later with Save.
		Customer customer = Customer.createNew(name, "", "", "", "", "", "", "", "", "", "");
		loadCustomers(customer);
	}

	private void saveButtonActionPerformed(ActionEvent evt)
	{
		// Save is enabled only while a customer is selected, so this is not null here.
		Customer customer = (Customer)customerList.getSelectedValue();
		// A name of only spaces is rejected, but an accepted name is stored untrimmed.
		if (nameField.getText().trim().isEmpty())
		{
			Ruf.showError(this, "Please enter the customer's name.");
			return;
		}
		customer.setName(nameField.getText());
		customer.setAddress1(address1Field.getText());
		customer.setAddress2(address2Field.getText());
		customer.setAddress3(address3Field.getText());
		customer.setAddress4(address4Field.getText());
		customer.setPostcode(postcodeField.getText());
		customer.setTelephoneNumber(telephoneField.getText());
		customer.setEmailAddress(emailField.getText());
		customer.setOtherDetails(otherDetailsField.getText());
		customer.setCustomField(custom1Field.getText());
		customer.setCustom2Field(custom2Field.getText());
		// Reloading after the update re-sorts the list under the possibly changed name and selects
		// the saved customer again.
		customer.update();
		loadCustomers(customer);
	}

	private void deleteButtonActionPerformed(ActionEvent evt)
	{
		Customer customer = (Customer)customerList.getSelectedValue();
		// Only a Yes answer continues, and closing the question box counts as No.
		if (!Ruf.askUser(this, "Are you sure you wish to delete " + customer.getName() + "?")) return;
		// The database refuses while any sales invoice still refers to the customer.
		if (!customer.delete())
		{
			Ruf.showError(this, customer.getName() + " cannot be deleted because sales invoices refer to it.");
			return;
		}
		// Passing null leaves nothing selected, so the fields clear and Save and Delete are
		// disabled.
		loadCustomers(null);
	}

	private JButton addButton;
	private JTextField address1Field;
	private JTextField address2Field;
	private JTextField address3Field;
	private JTextField address4Field;
	private JButton closeButton;
	private JTextField custom1Field;
	private JTextField custom2Field;
	/**
	 * Raw type: the model holds Customer objects put there by loadCustomers.
	 */
	private JList customerList;
	private JButton deleteButton;
	private JTextField emailField;
	private JTextField[] fields;
	private JScrollPane customerScrollPane;
	private JTextField nameField;
	private JTextField otherDetailsField;
	private JTextField postcodeField;
	private JButton saveButton;
	private JTextField telephoneField;
}
