/*
 * Modal editor for the supplier list: a JList of suppliers beside a form of eleven text fields.
 * Selecting a supplier copies its details into the form. Save copies the form back and calls
 * update, Add prompts for a name and creates a supplier, and Delete refuses while any purchase
 * invoice names the supplier. After each change the list is reloaded from Supplier.allSuppliers
 * and the affected supplier is selected again, which refills the form through the selection
 * listener.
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog allowing the user to maintain the list of suppliers and their details.
 */
public class MaintainCostCentreDialog extends JDialog
{
    /**
     * Creates the modal dialog, listing every supplier by name.
     * @param parent Parent window for this dialog.
     */
    public MaintainCostCentreDialog(Frame parent)
    {
        // The true argument makes the dialog modal over the parent window.
        super(parent, true);
        initComponents();
        // Loads the list with no selection, so Save and Delete stay disabled until the user picks
        // a supplier.
        loadSuppliers(null);
        Ruf.makeFrameCentreOfScreen(this);
    }

    private void initComponents()
    {
        supplierScrollPane = new JScrollPane();
        supplierList = new JList<>();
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
        faxField = new JTextField();
        contactField = new JTextField();
        emailField = new JTextField();
        otherDetailsField = new JTextField();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Suppliers");
        supplierList.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                supplierListValueChanged(evt);
            }
        });
        supplierScrollPane.setViewportView(supplierList);
        addButton.setText("Add");
        addButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addButtonActionPerformed(evt);
            }
        });
        // Save and Delete start disabled. The selection listener enables them only while a
        // supplier is selected.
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

        // Labels and fields are parallel arrays: the label at position i is laid out with the
        // field at position i, so a new field must be added to both at the same position.
        String[] labels =
        {
            "Name:", "Address 1:", "Address 2:", "Address 3:", "Address 4:", "Postcode:",
            "Telephone:", "Fax:", "Contact:", "Email:", "Other details:"
        };
        // Kept as a field so the selection listener can blank every text field in one loop.
        fields = new JTextField[]
        {
            nameField, address1Field, address2Field, address3Field, address4Field, postcodeField,
            telephoneField, faxField, contactField, emailField, otherDetailsField
        };
        Ruf.layOutListEditor(this, supplierScrollPane, labels, fields, addButton, saveButton, deleteButton, closeButton);
    }

    /**
     * Reloads the list from the database, sorted by name, and selects the supplier given (if any).
     */
    private void loadSuppliers(Supplier selected)
    {
        List<Supplier> suppliers = Supplier.allSuppliers();
        Collections.sort(suppliers);
        Ruf.addObjectListToListBox(suppliers, supplierList, false);
        // Suppliers are equal when their indexes match, so the reloaded copy gets selected.
        if (selected != null)
            supplierList.setSelectedValue(selected, true);
    }

    private void supplierListValueChanged(ListSelectionEvent evt)
    {
        // The list is a raw JList, so the selected value arrives as an Object and is cast; it is
        // null when nothing is selected.
        Supplier supplier = (Supplier) supplierList.getSelectedValue();
        saveButton.setEnabled(supplier != null);
        deleteButton.setEnabled(supplier != null);
        // With nothing selected the fields are cleared.
        if (supplier == null)
        {
            for (JTextField field : fields)
                field.setText("");
            return;
        }
        nameField.setText(supplier.getName());
        address1Field.setText(supplier.getAddress1());
        address2Field.setText(supplier.getAddress2());
        address3Field.setText(supplier.getAddress3());
        address4Field.setText(supplier.getAddress4());
        postcodeField.setText(supplier.getPostcode());
        telephoneField.setText(supplier.getTelephoneNumber());
        faxField.setText(supplier.getFaxNumber());
        contactField.setText(supplier.getContactName());
        emailField.setText(supplier.getEmailAddress());
        otherDetailsField.setText(supplier.getOtherDetails());
    }

    private void addButtonActionPerformed(ActionEvent evt)
    {
        String name = Ruf.promptUser("Enter supplier name:");
        // An empty answer, or cancel, adds nothing.
        if (name.isEmpty())
            return;
        // The new supplier is handed to loadSuppliers, so it ends up selected and its details show
        // in the form.
        Supplier supplier = Supplier.createNew(-1, name, 0, 0);
        loadSuppliers(supplier);
    }

    private void saveButtonActionPerformed(ActionEvent evt)
    {
        // Save is enabled only while a supplier is selected, so the value here is not null.
        Supplier supplier = (Supplier) supplierList.getSelectedValue();
        // Only the emptiness check trims; the text saved is untrimmed, so " Acme " is accepted and
        // stored with its spaces.
        if (nameField.getText().trim().isEmpty())
        {
            Ruf.showError(this, "Please enter the supplier's name.");
            return;
        }
        supplier.setName(nameField.getText());
        supplier.setAddress1(address1Field.getText());
        supplier.setAddress2(address2Field.getText());
        supplier.setAddress3(address3Field.getText());
        supplier.setAddress4(address4Field.getText());
        supplier.setPostcode(postcodeField.getText());
        supplier.setTelephoneNumber(telephoneField.getText());
        supplier.setFaxNumber(faxField.getText());
        supplier.setContactName(contactField.getText());
        supplier.setEmailAddress(emailField.getText());
        supplier.setOtherDetails(otherDetailsField.getText());
        // All setters run before update so the whole form is written at once; the list is then
        // reloaded because a rename can move the supplier within the sorted list.
        supplier.update();
        loadSuppliers(supplier);
    }

    private void deleteButtonActionPerformed(ActionEvent evt)
    {
        // Delete is enabled only with a selection, so the supplier here is not null.
        Supplier supplier = (Supplier) supplierList.getSelectedValue();
        // A supplier is kept while any purchase invoice still names it.
        for (PurchaseInvoice invoice : PurchaseInvoice.allPurchaseInvoices())
        {
            // The scan stops at the first invoice whose supplier equals this one, which with
            // Supplier equality means the same index.
            if (supplier.equals(invoice.getSupplier()))
            {
                Ruf.showError(this, supplier.getName() + " cannot be deleted because purchase invoices refer to it.");
                return;
            }
        }
        // The confirmation comes after the invoice check, so the user is never asked about a
        // supplier that cannot be deleted.
        if (!Ruf.askUser(this, "Are you sure you wish to delete " + supplier.getName() + "?"))
            return;
        supplier.delete();
        loadSuppliers(null);
    }

    private JButton addButton;
    private JTextField address1Field;
    private JTextField address2Field;
    private JTextField address3Field;
    private JTextField address4Field;
    private JButton closeButton;
    private JTextField contactField;
    private JButton deleteButton;
    private JTextField emailField;
    private JTextField faxField;
    private JTextField[] fields;
    private JScrollPane supplierScrollPane;
    private JTextField nameField;
    private JTextField otherDetailsField;
    private JTextField postcodeField;
    private JButton saveButton;
    /**
     * Declared raw, which is why selected values are cast to Supplier.
     */
    private JList supplierList;
    private JTextField telephoneField;
}
