/*
 * Modal form that adds one purchase invoice and then refreshes the PurchaseInvoiceFrame that
 * opened it. The constructor builds the widgets, fills the supplier and category combos, and puts
 * Ruf.mySqlCurrentDate() in the date field. Save reads the supplier editor and the text fields,
 * rejects an empty supplier or anything Ruf.invoiceFieldsProblem reports, and resolves the
 * supplier. It then converts Net and VAT with Ruf.poundsIntoPence, writes through
 * Main.database.createNewPurchaseInvoice, refreshes the frame and disposes. Cancel and the window
 * close button dispose without writing.
 */
package branovik;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class AddPurchaseInvoiceDialog extends JDialog{
    
    private final PurchaseInvoiceFrame frame;
    
    
    public AddPurchaseInvoiceDialog(PurchaseInvoiceFrame frame){
        // The true argument makes the dialog modal, so the parent frame is blocked until dispose
        // is called.
        super(frame, true);
        this.frame = frame;
        // initComponents must run first because it creates the combo boxes and fields that the
        // following lines fill.
        initComponents();
        
        // The supplier list is sorted by name. The combo starts blank so a supplier has to be
        // chosen or typed.
        List<Supplier> suppliers = Supplier.allSuppliers();
        // Sorts, in place, the list that allSuppliers returns, using Supplier's own ordering.
        Collections.sort(suppliers);
        for(Supplier s : suppliers) supplierComboBox.addItem(s);
        supplierComboBox.setSelectedIndex(-1);
        
        for(String c : PurchaseInvoice.allCostCategories()) categoryComboBox.addItem(c);
        // The date field only starts with this value; the user may overwrite it before saving.
        invoiceDateField.setText(Ruf.mySqlCurrentDate());
        
        // Centring comes after initComponents has called pack, so the dialog's final size is
        // known.
        Ruf.makeFrameCentreOfScreen(this);
    }
    
    
    
    /**
     * Builds the form: a column of labelled fields above the Save and Cancel buttons.
     */
    private void initComponents(){
        supplierComboBox = new JComboBox<>();
        categoryComboBox = new JComboBox<>();
        invoiceDateField = new JTextField(10);
        invoiceNumberField = new JTextField(12);
        yourRefField = new JTextField(20);
        netField = new JTextField(10);
        vatField = new JTextField(10);
        paidOnField = new JTextField(10);
        saveButton = new JButton("Save");
        cancelButton = new JButton("Cancel");
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add Purchase Invoice");
        
        // Editable, so a supplier that is not in the list can be typed in.
        supplierComboBox.setEditable(true);
        
        // Zero rows lets the grid grow as pairs are added, and two columns put each label beside
        // the field added right after it, so the add order below sets the layout.
        JPanel fieldPanel = new JPanel(new GridLayout(0, 2, 6, 6));
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        fieldPanel.add(new JLabel("Supplier"));
        fieldPanel.add(supplierComboBox);
        fieldPanel.add(new JLabel("Cost category"));
        fieldPanel.add(categoryComboBox);
        fieldPanel.add(new JLabel("Invoice date (yyyy-mm-dd)"));
        fieldPanel.add(invoiceDateField);
        fieldPanel.add(new JLabel("Invoice#"));
        fieldPanel.add(invoiceNumberField);
        fieldPanel.add(new JLabel("Your ref"));
        fieldPanel.add(yourRefField);
        fieldPanel.add(new JLabel("Net"));
        fieldPanel.add(netField);
        fieldPanel.add(new JLabel("VAT"));
        fieldPanel.add(vatField);
        fieldPanel.add(new JLabel("Paid on (blank if unpaid)"));
        fieldPanel.add(paidOnField);
        
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }
    
    
    
    private void saveButtonActionPerformed(java.awt.event.ActionEvent evt){
        // The same limits as the purchase invoice table. Any failure leaves the dialog open.
        Object item = supplierComboBox.getEditor().getItem();
        String supplierName = item==null ? "" : item.toString().trim();
        String invoiceDate = invoiceDateField.getText().trim();
        String invoiceNumber = invoiceNumberField.getText().trim();
        String yourRef = yourRefField.getText().trim();
        String paidOn = paidOnField.getText().trim();
        
        if(supplierName.isEmpty()){
            Ruf.showError(this, "Please choose a supplier or type a new supplier name.");
            return;
        }
        String problem = Ruf.invoiceFieldsProblem(invoiceDate, invoiceNumber, yourRef, paidOn);
        if(problem!=null){
            Ruf.showError(this, problem);
            return;
        }
        
        // A supplier picked from the list is used as it is. Typed text is matched by name, and a
        // new supplier is created only when no name matches.
        Supplier supplier = item instanceof Supplier ? (Supplier)item : Supplier.getInstanceFromNameOrCreate(supplierName);
        // With no category selected an empty string is passed on.
        String costCategory = categoryComboBox.getSelectedItem()==null ? "" : (String)categoryComboBox.getSelectedItem();
        
        // The last argument marks the invoice as paid exactly when a paid-on date was entered, for
        // example "2" in Paid on gives true and a blank field gives false.
        Main.database.createNewPurchaseInvoice(supplier, costCategory, "", invoiceDate, invoiceNumber, yourRef, 
                Ruf.poundsIntoPence(netField.getText()), Ruf.poundsIntoPence(vatField.getText()), paidOn, !paidOn.isEmpty());
        // The frame is refreshed before the dialog closes so its list already includes the new
        // invoice.
        frame.refresh();
        dispose();
    }
    
    
    
    /**
     * These widgets are assigned in initComponents and stay null until it has run.
     */
    private JComboBox<Supplier> supplierComboBox;
    private JComboBox<String> categoryComboBox;
    private JTextField invoiceDateField;
    private JTextField invoiceNumberField;
    private JTextField yourRefField;
    private JTextField netField;
    private JTextField vatField;
    private JTextField paidOnField;
    private JButton saveButton;
    private JButton cancelButton;
}
