/*
 * Shows every purchase invoice in an editable Swing table and keeps edits, deletions and CSV
 * imports in step with the stored invoices. The inner table model holds a sorted list from
 * PurchaseInvoice.allPurchaseInvoices(). Its setValueAt checks each edit, writes it to the invoice
 * and saves it with update(). refresh() rebuilds the Supplier combo editor and reloads that list;
 * it runs each time the frame is shown and after a dialog or import changes the data. The static
 * importPurchasesFile can run with silent set, so problems go to an import.log file next to the
 * CSV instead of a dialog.
 */
package branovik;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class PurchaseInvoiceFrame extends JFrame implements ListSelectionListener{
    
    /**
     * The only model the table uses after construction. The delete handler reads its invoices list
     * directly, so the model's row order must match that list.
     */
    private PurchaseInvoiceTableModel dataModel;
    
    
    /**
     * initComponents must run first because it creates invoiceTable. The generated placeholder
     * model is then swapped for the real one.
     */
    public PurchaseInvoiceFrame(){
        initComponents();
        
        dataModel = new PurchaseInvoiceTableModel();
        invoiceTable.setModel(dataModel);
        dataModel.addTableModelListener(invoiceTable);
        
        // The combo editors find their columns by header name, so they can only be attached after
        // setModel has given the table the model's column names.
        Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Supplier", Main.database.allSuppliers(), true, true);
        Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Cost category", Main.database.allCostCategories(), true, true);
        invoiceTable.getColumn("Supplier").setPreferredWidth(150);
        invoiceTable.getColumn("Cost category").setPreferredWidth(200);
        // Selection changes reach valueChanged, which is what enables and disables the delete
        // button.
        invoiceTable.getSelectionModel().addListSelectionListener(this);
        
        Ruf.makeFrameCentreOfScreen(this);
        
    }
    
    

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        invoiceScrollPane = new javax.swing.JScrollPane();
        invoiceTable = new javax.swing.JTable();
        addInvoiceButton = new javax.swing.JButton();
        deleteInvoiceButton = new javax.swing.JButton();
        suppliersButton = new javax.swing.JButton();
        categoriesButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        importButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Purchase Invoices");

        invoiceTable.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        // Placeholder rows and titles only; the constructor replaces this model with
        // PurchaseInvoiceTableModel.
        invoiceTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        invoiceTable.setRowHeight(24);
        invoiceTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                invoiceTableMouseClicked(evt);
            }
        });
        invoiceScrollPane.setViewportView(invoiceTable);

        addInvoiceButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        addInvoiceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/invoice_add_32_hot.png"))); // NOI18N
        addInvoiceButton.setText("Add invoice");
        addInvoiceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addInvoiceButtonActionPerformed(evt);
            }
        });

        deleteInvoiceButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        deleteInvoiceButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/invoice_delete_32_hot.png"))); // NOI18N
        deleteInvoiceButton.setText("Delete invoice");
        // Starts disabled because nothing is selected yet; valueChanged enables it once a row is
        // selected.
        deleteInvoiceButton.setEnabled(false);
        deleteInvoiceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                deleteInvoiceButtonActionPerformed(evt);
            }
        });

        suppliersButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        suppliersButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/company__config_32_hot.png"))); // NOI18N
        suppliersButton.setText("Suppliers");
        suppliersButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                suppliersButtonActionPerformed(evt);
            }
        });

        categoriesButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        categoriesButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/flux_diagram_32_hot.png"))); // NOI18N
        categoriesButton.setText("Categories");
        categoriesButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                categoriesButtonActionPerformed(evt);
            }
        });

        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setText("PURCHASES");

        importButton.setFont(new java.awt.Font("Tahoma", 1, 11)); // NOI18N
        importButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/spread_sheet_back_32_hot.png"))); // NOI18N
        importButton.setText("Import");
        importButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                importButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(invoiceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 975, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(titleLabel)
                        .addGap(18, 18, 18)
                        .addComponent(addInvoiceButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(deleteInvoiceButton)
                        .addGap(18, 18, 18)
                        .addComponent(importButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(categoriesButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(suppliersButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(addInvoiceButton)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(deleteInvoiceButton)
                        .addComponent(importButton))
                    .addComponent(suppliersButton)
                    .addComponent(categoriesButton)
                    .addComponent(titleLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(invoiceScrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Gives the buttons and the title label one shared height, so the top row lines up.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {addInvoiceButton, categoriesButton, deleteInvoiceButton, titleLabel, suppliersButton});

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void invoiceTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_invoiceTableMouseClicked
 
    }//GEN-LAST:event_invoiceTableMouseClicked

    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Runs on every selection change, so the button is enabled exactly when at least one row
        // is selected.
        deleteInvoiceButton.setEnabled(invoiceTable.getSelectedRowCount()>0);
    }
    
    
    private void addInvoiceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addInvoiceButtonActionPerformed
        AddPurchaseInvoiceDialog dialog = new AddPurchaseInvoiceDialog(this);
        dialog.setVisible(true);
    }//GEN-LAST:event_addInvoiceButtonActionPerformed

    private void deleteInvoiceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_deleteInvoiceButtonActionPerformed
        // Guard for a call with no selection, since the button can still be clicked in that state.
        if(invoiceTable.getSelectedRowCount()==0){
            Ruf.showError(this, "Please select the invoice(s) to be deleted.");
            return;
        }
        
        // Each view index is converted to a model index before the lookup, so a sorted view still
        // deletes the right invoice. The list is not reloaded until after the loop, so the indices
        // stay valid while rows are deleted.
        for(int i : invoiceTable.getSelectedRows()){
            (dataModel.invoices.get(invoiceTable.convertRowIndexToModel(i))).delete();
        }
        // A single reload after all deletions drops the removed invoices from the table.
        dataModel.refresh();
    }//GEN-LAST:event_deleteInvoiceButtonActionPerformed

    private void suppliersButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_suppliersButtonActionPerformed
        MaintainCostCentreDialog dialog = new MaintainCostCentreDialog(null);
        dialog.setVisible(true);
        // The dialog is modal, so the suppliers as they now stand are shown on return.
        refresh();
    }//GEN-LAST:event_suppliersButtonActionPerformed

    private void categoriesButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_categoriesButtonActionPerformed
        FinancialCostCategoriesDialog dialog = new FinancialCostCategoriesDialog(this, true);
        dialog.setVisible(true);
        // The modal dialog has returned by now, so it is disposed to free its window resources.
        dialog.dispose();
        // The Cost category editor is rebuilt so categories added or renamed in the dialog can be
        // chosen. The model is then reloaded so the rows show any changed names.
        Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Cost category", PurchaseInvoice.allCostCategories(), true, true);
        dataModel.refresh();
        
        
    }//GEN-LAST:event_categoriesButtonActionPerformed

    private void importButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_importButtonActionPerformed
        String pathname = Ruf.selectFile("CSV files", "csv");
        // A null path means no file was chosen, and nothing is imported.
        if(pathname==null) return;
        
        // The static method importPurchasesFile() does all the hard work.
        
        if(importPurchasesFile(new File(pathname), this, false)) refresh();
    }//GEN-LAST:event_importButtonActionPerformed

    
    
    /**
     * Returns true only when every record passes validation and the rows have been imported. It
     * returns false when validation fails or anything throws. With silent set, error text is
     * appended to the log file instead of shown in a dialog. The header list passed to validation
     * must use the same column names that importPurchaseInvoicesFromFile reads by name.
     */
    public static boolean importPurchasesFile(File file, JFrame parentFrame, boolean silent){
        try {
            CsvFile csv = new CsvFile(file);
            
            List<Integer> problemRows = new ArrayList<>();
            if(Ruf.validateCsvRecords(csv, "Supplier,Invoice date,Invoice#,Your ref,Cost category,Net,VAT,Paid on", "S,D,S,s,S,M,M,d", problemRows, parentFrame)){

            // 0 - supplier, 
            // 1 - invoice date, 
            // 2 - invoice number, 
            // 3 - your reference, 
            // 4 - cost category, 
            // 5 - net, 
            // 6 - VAT, 
            // 7 - paid date, 

                importPurchaseInvoicesFromFile(PurchaseInvoice.allPurchaseInvoices(), csv, parentFrame);
                return true;
            }
            else if(!problemRows.isEmpty()){
                String error = "";
                if(problemRows.size()>20){
                    // The row numbers are built into a comma list. For example, rows 3, 7 and 12
                    // map to " 3", " 7" and " 12", which join as " 3 7 12". substring(1) drops the
                    // leading space and replace turns the spaces into commas, giving "3,7,12".
                    // Above 20 rows, only the first 20 are listed.
                    error = problemRows.subList(0, 20).stream().map((i) -> " " + i).reduce(error, String::concat);
                    error = "Errors were encountered on more than 20 rows. The first 20 rows with errors are as follows:\n\n" + error.substring(1).replace(" ", ",");
                }
                else{
                    error = problemRows.stream().map((i) -> " " + i).reduce(error, String::concat);
                    error = "Errors were encountered on the following rows:\n\n" + error.substring(1).replace(" ", ",");
                }
                if(silent) logImportError(file, error);
                else     Ruf.showError(parentFrame, error);
            }
        } catch (Exception ex) {
            // Any exception, for example while reading the file, is reported the same way as a
            // validation error, and the method then returns false.
            if(silent) logImportError(file, ex.toString());
            else          Ruf.showError(parentFrame, ex);
        }
        return(false);
    }
    
    
    private static void importPurchaseInvoicesFromFile(List<PurchaseInvoice> allInvoices,  CsvFile csv, JFrame parentFrame){
        // The wait cursor stays on for the whole loop, because each row can create a supplier and
        // an invoice in the database.
        Ruf.hourglassOn(parentFrame);
        // Starts at 1, so row 0 of the file is never imported as an invoice.
        for(int i=1; i<csv.noRows(); i++){
            // 0 - supplier
            // 1 - invoice date
            // 2 - invoice number
            // 3 - your ref
            // 4 - cost category
            // 5 - net
            // 6 - vat
            // 7 - date paid
            
            Supplier supplier = Supplier.getInstanceFromNameOrCreate(csv.cellValue(i, "Supplier"));
            String invoiceDate = csv.cellValue(i, "Invoice date");
            String invoiceNumber = csv.cellValue(i, "Invoice#");
            String yourRef = csv.cellValue(i, "Your ref");
            String costCategory = csv.cellValue(i, "Cost category");
            // Amounts are turned into whole pence so that the duplicate check and storage compare
            // integers, not decimal strings.
            int net = Ruf.poundsIntoPence(csv.cellValue(i, "Net"));
            int vat = Ruf.poundsIntoPence(csv.cellValue(i, "VAT"));
            String paidOn = csv.cellValue(i, "Paid on");
            
            // allInvoices is the list read once before the import began. A row matching an invoice
            // already stored is skipped, which lets the same file be imported again without
            // doubling invoices.
            if(!purchaseInvoiceExists(allInvoices, supplier, costCategory, invoiceDate, invoiceNumber, yourRef, net, vat)){
                // The paid flag is set from whether a paid date is present; an empty "Paid on"
                // cell gives an unpaid invoice.
                Main.database.createNewPurchaseInvoice(supplier, costCategory, "", invoiceDate, invoiceNumber, yourRef, 
                        net, vat, paidOn, !paidOn.isEmpty());
            }
        }
        Ruf.hourglassOff(parentFrame);
    }
    
    
    
    /**
     * An invoice counts as existing only when supplier, cost category, invoice date, invoice
     * number, reference, net and VAT all match, with amounts compared in pence. The paid date is
     * not compared, so a row that differs only in when it was paid still counts as existing.
     */
    private static boolean purchaseInvoiceExists(List<PurchaseInvoice> allInvoices, Supplier supplier, String costCategory, String invoiceDate, String invoiceNumber, String yourRef,int net, int vat){
        return(allInvoices.stream().anyMatch((i) -> (
                supplier.equals(i.getSupplier()) && 
                costCategory.equals(i.getCostCategory()) && 
                invoiceDate.equals(i.getInvoiceDate()) && 
                invoiceNumber.equals(i.getInvoiceNumber()) && 
                yourRef.equals(i.getYourRef()) && 
                net==i.getNetAmount() &&
                vat==i.getTaxAmount()
                )));
    }
    
    
    
    static void logImportError(File file, String error){
       try {
           // The true flag opens the file for appending, so each failed import adds a line to
           // import.log in the CSV's own folder instead of overwriting it.
           FileWriter writer = new FileWriter(new File(file.getParentFile(), "import.log"), true);
           // Each entry holds a timestamp, the file name and the error, ended with CRLF.
           writer.write(Ruf.mySqlCurrentDateTime() + ", " + file.getName() + ": " + error + "\r\n");
           writer.close();
       } catch (IOException ex) {
           // A failure to write the log is itself only logged, so a silent import never raises an
           // error to its caller.
           Ruf.logException(ex);
       }
    }
    
    
    
    
    public void refresh(){
        // Suppliers added since the frame was built become choosable in the table.
        Ruf.setComboBoxEditorForTableColumn(invoiceTable, "Supplier", Main.database.allSuppliers(), true, true);
        // Reloads and re-sorts the rows after the editor is rebuilt, so the table shows the
        // current stored invoices.
        dataModel.refresh();
    }
    
    
    
    @Override
    public void setVisible(boolean b){
        super.setVisible(b);
        if(b){
     	    // The refresh is queued to run after the window has been shown. Every showing
     	    // therefore reloads suppliers and invoices from storage.
     	    SwingUtilities.invokeLater(() -> {
                refresh();
            });
        }
    }
    
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton addInvoiceButton;
    private javax.swing.JButton categoriesButton;
    private javax.swing.JButton deleteInvoiceButton;
    private javax.swing.JButton importButton;
    private javax.swing.JTable invoiceTable;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JScrollPane invoiceScrollPane;
    private javax.swing.JButton suppliersButton;
    // End of variables declaration//GEN-END:variables


    private class PurchaseInvoiceTableModel extends AbstractTableModel{
        /**
         * Rows in table order. refresh() replaces the whole list and sorts it by the invoices'
         * natural ordering, and row indices in getValueAt and setValueAt index straight into it.
         */
        private List<PurchaseInvoice> invoices = PurchaseInvoice.allPurchaseInvoices();
        
        
        private PurchaseInvoiceTableModel(){
            Collections.sort(invoices);
        }
        
        
        public void refresh(){
            invoices = PurchaseInvoice.allPurchaseInvoices();
            Collections.sort(invoices);
            fireTableDataChanged();
        }
        


        @Override
        public int getRowCount() {
            return(invoices.size());
        }

        @Override
        public int getColumnCount() {
            // Must match the cases handled by getValueAt, getColumnName and getColumnClass; a
            // higher number reaches their default branch and throws.
            return(10);
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            PurchaseInvoice invoice = invoices.get(rowIndex);
            switch(columnIndex){
                case 0 : return(invoice.getSupplier());
                case 1 : return(invoice.getInvoiceDate());
                case 2 : return(invoice.getInvoiceNumber());
                case 3 : return(invoice.getYourRef());
                case 4 : return(invoice.getCostCategory());
                // Amounts are stored in pence and shown as pounds in a BigDecimal. Gross is summed
                // in pence before conversion, so 1000 net plus 200 VAT pence is shown as the value
                // for 1200 pence.
                case 5 : return(new BigDecimal(Ruf.penceIntoPounds(invoice.getNetAmount())));
                case 6 : return(new BigDecimal(Ruf.penceIntoPounds(invoice.getTaxAmount())));
                case 7 : return(new BigDecimal(Ruf.penceIntoPounds(invoice.getNetAmount()+invoice.getTaxAmount())));
                case 8 : return(invoice.getPaidDate());
                case 9 : return(invoice.isPaid());
                default : throw new IllegalArgumentException("Invalid column number");
            }
        }

        @Override
        public String getColumnName(int column) {
            switch(column){
                case 0 : return("Supplier");
                case 1 : return("Invoice date");
                case 2 : return("Invoice#");
                case 3 : return("Your ref");
                case 4 : return("Cost category");
                case 5 : return("Net");
                case 6 : return("VAT");
                case 7 : return("Gross");
                case 8 : return("Paid on");
                case 9 : return("Paid");
                default : throw new IllegalArgumentException("Invalid column number");
            }
        }

        @Override
        public Class getColumnClass(int column) {
            switch(column){
                case 0 : return(Supplier.class);
                case 5 : case 6 : case 7 : return(BigDecimal.class);
                case 9 : return(Boolean.class);
                default : return(String.class);
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Paid follows the Paid on date in setValueAt, so it is not edited on its own.
            return(!(columnIndex == 7 || columnIndex == 9)); // "Gross" and "Paid" columns are not editable
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            // The first switch only checks input. An invalid date, an invoice number over 12
            // characters or a reference over 32 characters returns at once, so nothing is saved
            // and the cell keeps its old value.
            switch(columnIndex){
                case 1 : 
                    String date = (String)value;
                    if(!Ruf.isValidMySqlDate(date)) return;
                    break; 
            

                case 2 : if(((String)value).length()>12) return;
                    break;
                        
                case 3 : if(((String)value).length()>32) return;
            			break;
                            
                case 5 : case 6 : 
            			// A cleared money cell arrives as null and is stored as zero pence instead
            			// of failing the cast below.
            			if(value==null) value = BigDecimal.ZERO;
            			break;
               default :
            }
            
            // The second switch writes the checked value to the invoice, turning money back from
            // pounds into pence.
            PurchaseInvoice invoice = invoices.get(rowIndex);
            switch(columnIndex){
                case 0 : invoice.setSupplier((Supplier)value);
                               	break;
                case 1 : invoice.setInvoiceDate((String)value);
                               	break;
                case 2 : invoice.setInvoiceNumber((String)value);
                               	break;
                case 3 : invoice.setYourRef((String)value);
                               	break;
                case 4 : invoice.setCostCategory((String)value);
                               	break;
                case 5 : invoice.setNetAmount(Ruf.poundsIntoPence(((BigDecimal)value).toPlainString()));
                               	break;
                case 6 : invoice.setTaxAmount(Ruf.poundsIntoPence(((BigDecimal)value).toPlainString()));
                               	break;
                case 8 : String date = (String)value;
                    	// An invalid or empty paid date is stored as "", and the paid flag follows
                    	// it. For example, entering a valid date marks the invoice paid, and
                    	// clearing the date marks it unpaid.
                    	if(!Ruf.isValidMySqlDate(date)) date = "";
                        invoice.setPaidDate(date);
                        invoice.setPaid(Ruf.isValidMySqlDate(date));
                        // The date may have been changed to "", so the cell is redrawn to show
                        // what was actually stored.
                        fireTableCellUpdated(rowIndex, 8);
                    	break;
                case 9 : invoice.setPaid((Boolean)value);
                    	break;
                    
                              
            }
            
            // Every accepted edit is saved at once; there is no separate save step.
            invoice.update();
            // refresh here is the model's own method. After an invoice date changes, the list is
            // reloaded and re-sorted, so the edited row may move.
            if(columnIndex==1) refresh();
            

        }
        
    }
}
