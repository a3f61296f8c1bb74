/*
 * Keeps an accounting program's suppliers, customers, purchase and sales invoices, sales invoice
 * entries and cost and sales categories in bar-separated text files in the user's home directory,
 * and keeps its settings, encrypted, in the Java Preferences store. A static initializer takes a
 * single-instance lock and then builds the one BranoVikDatabase, held in the package-visible
 * static field database. Each reader keeps only lines whose last expected field is EOR, and each
 * change reads the whole list first and then truncates and rewrites the file. main sets up
 * logging, runs the licence check, picks a main menu frame from the stored product name, and
 * starts an import folder monitor, exiting when no frame was chosen.
 */
package branovik;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class Main {

    /**
     * The seven data files sit directly in the user.home directory and are created empty on first
     * use, either by ensureFileExists or by a FileWriter opening them.
     */
    private static final File SUPPLIER_FILE = new File(System.getProperty("user.home"), "BranoVik_Suppliers.dat");
    private static final File CUSTOMER_FILE = new File(System.getProperty("user.home"), "BranoVik_Customers.dat");
    private static final File PURCHASE_INVOICE_FILE = new File(System.getProperty("user.home"), "BranoVik_PurchaseInvoices.dat");
    private static final File SALES_INVOICE_FILE = new File(System.getProperty("user.home"), "BranoVik_SalesInvoices.dat");
    private static final File SALES_INVOICE_ENTRIES_FILE = new File(System.getProperty("user.home"), "BranoVik_SalesInvoiceEntries.dat");
    private static final File COST_CATEGORY_FILE = new File(System.getProperty("user.home"), "BranoVik_CostCategories.dat");
    private static final File SALES_CATEGORY_FILE = new File(System.getProperty("user.home"), "BranoVik_SalesCategories.dat");

    /**
     * Assigned in the static initializer only after the single-instance lock is held, so no second
     * process reaches the files or settings through it.
     */
    static BranoVikDatabase database;

    /**
     * Stays null until main picks a frame, so checkLicence passes null as its dialog and error
     * owner, and main treats null as the signal to exit.
     */
    private static JFrame mainMenuFrame;

    static {
        try {
            // Holds a named lock for the life of the process; a second launch gets
            // AlreadyLockedException and quits after the message, before any database object is
            // made.
            JUnique.acquireLock("branovik68512452");
        } catch (AlreadyLockedException ex) {
            JOptionPane.showMessageDialog(null, "BranoVik is already running.");
            // Ends the second process with status 0 without touching the data files or the
            // preferences node.
            System.exit(0);
        }
        // Runs the constructor's one-time preferences migration at class load, before main starts.
        database = new BranoVikDatabase();
    }

    /**
     * Nothing is cached. Every read parses its file again, and every change to suppliers,
     * customers, invoices or categories rewrites the whole file, apart from the appending cost
     * category creator.
     */
    public static class BranoVikDatabase {

        public BranoVikDatabase() {
            Preferences prefs = Preferences.userRoot().node("BranoVik");
            // One-time migration. Any values already stored in the BranoVik node are encrypted in
            // place, and then the "Encrypted" marker is set so this never runs again. The marker
            // is read raw with prefs.get, not through getConfigurationOptionValue, so it is itself
            // stored unencrypted.
            if (prefs.get("Encrypted", "false").equals("false")) {
                try {
                    // Each existing value, read raw with an empty default, is replaced by its
                    // encrypted form under the same key.
                    for (String key : prefs.keys()) {
                        prefs.put(key, Ruf.encryptAndEncode(prefs.get(key, "")));
                    }
                    prefs.put("Encrypted", "true");
                    // flush pushes the changes to the backing store now; a BackingStoreException
                    // is only logged and construction carries on.
                    prefs.flush();
                } catch (BackingStoreException ex) {
                    Ruf.logException(ex);
                }
            }
        }

        /**
         * Any stored value other than true, ignoring letter case, counts as unset.
         */
        public boolean configurationOptionSet(String groupName, String keyName) {
            return getConfigurationOptionValue(groupName, keyName).equalsIgnoreCase("true");
        }

        /**
         * Keys sit flat in the BranoVik node as group and key joined by an underscore, so group
         * Licence and key Expires become Licence_Expires. The stored text is decoded and decrypted
         * through Ruf before it is returned.
         */
        public String getConfigurationOptionValue(String groupName, String keyName) {
            Preferences prefs = Preferences.userRoot().node("BranoVik");
            return Ruf.decodeAndDecryptString(prefs.get(groupName + "_" + keyName, ""));
        }

        /**
         * Encrypts the value before storing it under the same group_key name that
         * getConfigurationOptionValue reads; flush writes it through at once, and a failure is
         * only logged.
         */
        public void setConfigurationOptionValue(String groupName, String keyName, String value) {
            Preferences prefs = Preferences.userRoot().node("BranoVik");
            prefs.put(groupName + "_" + keyName, Ruf.encryptAndEncode(value));
            try {
                prefs.flush();
            } catch (BackingStoreException ex) {
                Ruf.logException(ex);
            }
        }

        /**
         * Sums net and tax amounts, in pence, over both invoice files. With cashBasis false an
         * invoice counts when its invoice date lies between startDate and endDate; with cashBasis
         * true it counts only if it is paid and its paid date lies there. Dates are compared as
         * strings, so the range is right only when all dates share one sortable text form.
         */
        public int[] vatReturnTotals(String startDate, String endDate, boolean cashBasis) {

            // Nine slots; slots 1, 7 and 8 are not assigned here and stay 0.
            int[] totals = new int[9];
            int netSales = 0, taxSales = 0, netPurchases = 0, taxPurchases = 0;

            for (SalesInvoice i : allSalesInvoices()) {
                // Both bounds are inclusive: an invoice dated exactly endDate compares as 0 and is
                // counted, and one dated exactly startDate also compares as 0.
                if (((!cashBasis) && (i.getInvoiceDate().compareTo(startDate) >= 0 && i.getInvoiceDate().compareTo(endDate) <= 0))
                        || (cashBasis && i.isPaid() && i.getPaidDate().compareTo(startDate) >= 0 && i.getPaidDate().compareTo(endDate) <= 0)) {
                    netSales += i.getNetAmount();
                    taxSales += i.getTaxAmount();
                }
            }

            for (PurchaseInvoice i : allPurchaseInvoices()) {
                if (((!cashBasis) && (i.getInvoiceDate().compareTo(startDate) >= 0 && i.getInvoiceDate().compareTo(endDate) <= 0))
                        || (cashBasis && i.isPaid() && i.getPaidDate().compareTo(startDate) >= 0 && i.getPaidDate().compareTo(endDate) <= 0)) {
                    netPurchases += i.getNetAmount();
                    taxPurchases += i.getTaxAmount();
                }
            }

            // Slots 0 and 2 both hold tax on sales, slot 3 tax on purchases, slot 4 the
            // difference, and slots 5 and 6 net sales and net purchases. Example: sales tax 2000
            // and purchase tax 500 give slot 4 = 1500; if purchase tax is larger, slot 4 goes
            // negative.
            totals[0] = taxSales;
            totals[2] = taxSales;
            totals[3] = taxPurchases;
            totals[4] = taxSales - taxPurchases;
            totals[5] = netSales;
            totals[6] = netPurchases;
            return totals;
        }

        /**
         * Joins the home directory and the log file name with the platform separator.
         */
        public String logFilePathname() {
            return System.getProperty("user.home") + File.separator + "BranoVikLog.txt";
        }

        /**
         * Splits each line into thirteen bar-separated fields: index, name, four address lines,
         * postcode, telephone, fax, other details, contact name, email and EOR. The Supplier is
         * built with its two extra string arguments always empty and its four flags always false.
         * On a read failure the error is shown and the suppliers parsed so far are returned.
         */
        public List<Supplier> allSuppliers() {
            List<Supplier> suppliers = new ArrayList<>();
            ensureFileExists(SUPPLIER_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(SUPPLIER_FILE))) {
                String line;
                int recordNumber;
                String name, address1, address2, address3, address4, postcode, telephoneNumber, faxNumber, otherDetails, eor, contactName, emailAddress;
                while ((line = reader.readLine()) != null) {
                    // The first field must be a whole number; otherwise Integer.valueOf throws
                    // NumberFormatException, which is not an IOException and so passes out of this
                    // method.
                    recordNumber = Integer.valueOf(field(line, 0));
                    name = field(line, 1);
                    address1 = field(line, 2);
                    address2 = field(line, 3);
                    address3 = field(line, 4);
                    address4 = field(line, 5);
                    postcode = field(line, 6);
                    telephoneNumber = field(line, 7);
                    faxNumber = field(line, 8);
                    otherDetails = field(line, 9);
                    contactName = field(line, 10);
                    emailAddress = field(line, 11);
                    eor = field(line, 12);
                    // A line cut short, for example one with only twelve fields, gives an empty
                    // field 12 through field() and is skipped.
                    if (eor.equals("EOR")) {
                        Supplier supplier = new Supplier(recordNumber, name, address1, address2, address3, address4, postcode, telephoneNumber, faxNumber, otherDetails, "", "", contactName, emailAddress, false, false, false, false);
                        suppliers.add(supplier);
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return suppliers;
        }

        /**
         * Splits the whole record again on each call, so reading one thirteen-field line costs
         * thirteen splits. split drops trailing empty strings, so an index past the last non-empty
         * field returns an empty string instead of throwing: "a||" splits to one element, and both
         * field(..., 1) and field(..., 2) give an empty string.
         */
        private String field(String record, int fieldIndex) {
            String[] fields = record.split("\\|");
            if (fieldIndex >= fields.length) {
                return "";
            } else {
                return fields[fieldIndex] == null ? "" : fields[fieldIndex];
            }
        }

        /**
         * A bar or a line break inside a value would split its record when read back, so a bar is
         * written as a slash and a line break as a space.
         */
        private String recordField(String value) {
            // String.valueOf turns a null value into the text null, so a null field is stored as
            // that word and does not throw.
            return String.valueOf(value).replace('|', '/').replace('\r', ' ').replace('\n', ' ');
        }

        /**
         * Counts by parsing the whole supplier file.
         */
        public int noSuppliers() {
            return allSuppliers().size();
        }

        /**
         * Linear search by index; returns the first match if indexes repeat, and null when none
         * matches.
         */
        public Supplier getSupplier(int recordNumber) {
            for (Supplier s : allSuppliers()) {
                if (s.getIndex() == recordNumber) {
                    return s;
                }
            }
            return null;
        }

        /**
         * Reads every supplier first and then rewrites the file, putting updatedSupplier in place
         * of the record with the same index. If no index matches, the file is rewritten unchanged
         * and nothing is added. The list has to be read before the FileWriter opens, because
         * opening it empties the file.
         */
        public void saveUpdatedSupplier(Supplier updatedSupplier) {
            List<Supplier> allSuppliers = allSuppliers();
            ensureFileExists(SUPPLIER_FILE);
            // Opening without append truncates the file at once; until the writer closes, the file
            // holds only what has been written so far.
            try (FileWriter writer = new FileWriter(SUPPLIER_FILE)) {
                String record;
                for (Supplier s : allSuppliers) {
                    if (s.getIndex() == updatedSupplier.getIndex()) {
                        // Only the loop variable is reassigned, so the list stays as it was, but
                        // the record written below is built from the updated supplier.
                        s = updatedSupplier;
                    }
                    // The field order must match allSuppliers, with contact name at position 10
                    // and email at 11.
                    record = s.getIndex() + "|"
                            + recordField(s.getName()) + "|"
                            + recordField(s.getAddress1()) + "|"
                            + recordField(s.getAddress2()) + "|"
                            + recordField(s.getAddress3()) + "|"
                            + recordField(s.getAddress4()) + "|"
                            + recordField(s.getPostcode()) + "|"
                            + recordField(s.getTelephoneNumber()) + "|"
                            + recordField(s.getFaxNumber()) + "|"
                            + recordField(s.getOtherDetails()) + "|"
                            + recordField(s.getContactName()) + "|"
                            + recordField(s.getEmailAddress()) + "|"
                            + "EOR";
                    // Each record ends with CR LF, which BufferedReader.readLine takes as one line
                    // end.
                    writer.write(record + "\r\n");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * The new supplier takes the highest stored index plus one and is written with only its
         * name filled; the method then returns it by parsing the file again. Gaps left by deleted
         * suppliers below the maximum are not reused, but deleting the highest one lets its index
         * be given out again.
         */
        public Supplier createNewSupplier(int supplierId, String name) {
            // Starting at -1 makes an empty file give 0 as the first index.
            int maxIndex = -1;
            List<Supplier> allSuppliers = allSuppliers();
            ensureFileExists(SUPPLIER_FILE);
            try (FileWriter writer = new FileWriter(SUPPLIER_FILE)) {
                String record;
                for (Supplier s : allSuppliers) {
                    record = s.getIndex() + "|"
                            + s.getName() + "|"
                            + s.getAddress1() + "|"
                            + s.getAddress2() + "|"
                            + s.getAddress3() + "|"
                            + s.getAddress4() + "|"
                            + s.getPostcode() + "|"
                            + s.getTelephoneNumber() + "|"
                            + s.getFaxNumber() + "|"
                            + s.getOtherDetails() + "|"
                            + s.getContactName() + "|"
                            + s.getEmailAddress() + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                    if (s.getIndex() > maxIndex) {
                        maxIndex = s.getIndex();
                    }
                }
                // One bar after the index and eleven after the name leave name at field 1, empty
                // fields 2 to 11 and EOR at field 12, which is the thirteen-field layout
                // allSuppliers expects.
                writer.write((maxIndex + 1) + "|"
                        + recordField(name) + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "|"
                        + "EOR\r\n");
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            // Returns the record as read back from the file, or null if no record with that index
            // can be found.
            return getSupplier(maxIndex + 1);
        }

        /**
         * Rewrites the file without any record that shares s's index. It returns true only if the
         * writer also closes cleanly, because try-with-resources closes it before the return
         * completes, and an IOException from closing leads to false.
         */
        public boolean deleteSupplier(Supplier s) {
            List<Supplier> allSuppliers = allSuppliers();
            ensureFileExists(SUPPLIER_FILE);
            try (FileWriter writer = new FileWriter(SUPPLIER_FILE)) {
                String record;
                for (Supplier s2 : allSuppliers) {
                    if (s2.getIndex() != s.getIndex()) {
                        record = s2.getIndex() + "|"
                                + s2.getName() + "|"
                                + s2.getAddress1() + "|"
                                + s2.getAddress2() + "|"
                                + s2.getAddress3() + "|"
                                + s2.getAddress4() + "|"
                                + s2.getPostcode() + "|"
                                + s2.getTelephoneNumber() + "|"
                                + s2.getFaxNumber() + "|"
                                + s2.getOtherDetails() + "|"
                                + s2.getContactName() + "|"
                                + s2.getEmailAddress() + "|"
                                + "EOR";
                        writer.write(record + "\r\n");
                    }
                }
                return true;
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return false;
        }

        /**
         * Reads twelve fields: index, supplier index, cost category, sub-category, invoice date,
         * invoice number, your ref, net and tax in pounds, paid date, paid flag and EOR. Amounts
         * become integer pence through Ruf.poundsIntoPence here, and the writers turn them back
         * with penceIntoPounds.
         */
        public List<PurchaseInvoice> allPurchaseInvoices() {
            List<PurchaseInvoice> invoices = new ArrayList<>();
            ensureFileExists(PURCHASE_INVOICE_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(PURCHASE_INVOICE_FILE))) {
                String line;
                int recordNumber, supplierIndex;
                String costCategory, subCategory, invoiceDate, invoiceNumber, yourRef, paidDate, eor;
                int netAmount, taxAmount;
                boolean paid;
                while ((line = reader.readLine()) != null) {
                    recordNumber = Integer.valueOf(field(line, 0));
                    supplierIndex = Integer.valueOf(field(line, 1));
                    costCategory = field(line, 2);
                    subCategory = field(line, 3);
                    invoiceDate = field(line, 4);
                    invoiceNumber = field(line, 5);
                    yourRef = field(line, 6);
                    netAmount = Ruf.poundsIntoPence(field(line, 7));
                    taxAmount = Ruf.poundsIntoPence(field(line, 8));
                    paidDate = field(line, 9);
                    // Any text other than true, in any case, reads as unpaid.
                    paid = field(line, 10).equalsIgnoreCase("true");
                    eor = field(line, 11);
                    if (eor.equals("EOR")) {
                        // getSupplier parses the supplier file once per invoice line, so loading n
                        // invoices parses it n times; an index with no supplier gives a null
                        // supplier.
                        Supplier supplier = getSupplier(supplierIndex);
                        PurchaseInvoice invoice = new PurchaseInvoice(recordNumber, supplier, costCategory, subCategory, invoiceDate, invoiceNumber, yourRef, netAmount, taxAmount, paidDate, paid);
                        invoices.add(invoice);
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return invoices;
        }

        /**
         * Rewrites the file without records whose index equals the invoice's, and the other
         * invoices keep their indexes. Every invoice written needs a non-null supplier, because
         * its index is taken through getSupplier().
         */
        public void deletePurchaseInvoice(PurchaseInvoice invoice) {
            List<PurchaseInvoice> allInvoices = allPurchaseInvoices();
            ensureFileExists(PURCHASE_INVOICE_FILE);
            try (FileWriter writer = new FileWriter(PURCHASE_INVOICE_FILE)) {
                String record;
                for (PurchaseInvoice i : allInvoices) {
                    if (i.getIndex() != invoice.getIndex()) {
                        record = i.getIndex() + "|"
                                + i.getSupplier().getIndex() + "|"
                                + i.getCostCategory() + "|"
                                + i.getSubCategory() + "|"
                                + i.getInvoiceDate() + "|"
                                + i.getInvoiceNumber() + "|"
                                + i.getYourRef() + "|"
                                + Ruf.penceIntoPounds(i.getNetAmount()) + "|"
                                + Ruf.penceIntoPounds(i.getTaxAmount()) + "|"
                                + i.getPaidDate() + "|"
                                + i.isPaid() + "|"
                                + "EOR";
                        writer.write(record + "\r\n");
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Uses the same read-then-truncate pattern as saveUpdatedSupplier. Text fields go through
         * recordField, while dates, amounts and the paid flag are written as they are.
         */
        public void saveUpdatedPurchaseInvoice(PurchaseInvoice invoice) {
            List<PurchaseInvoice> allInvoices = allPurchaseInvoices();
            ensureFileExists(PURCHASE_INVOICE_FILE);
            try (FileWriter writer = new FileWriter(PURCHASE_INVOICE_FILE)) {
                String record;
                for (PurchaseInvoice i : allInvoices) {
                    if (i.getIndex() == invoice.getIndex()) {
                        i = invoice;
                    }
                    record = i.getIndex() + "|"
                            + i.getSupplier().getIndex() + "|"
                            + recordField(i.getCostCategory()) + "|"
                            + recordField(i.getSubCategory()) + "|"
                            + i.getInvoiceDate() + "|"
                            + recordField(i.getInvoiceNumber()) + "|"
                            + recordField(i.getYourRef()) + "|"
                            + Ruf.penceIntoPounds(i.getNetAmount()) + "|"
                            + Ruf.penceIntoPounds(i.getTaxAmount()) + "|"
                            + i.getPaidDate() + "|"
                            + i.isPaid() + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Returns the first invoice with this index, or null.
         */
        public PurchaseInvoice getPurchaseInvoice(int index) {
            List<PurchaseInvoice> allInvoices = allPurchaseInvoices();
            for (PurchaseInvoice i : allInvoices) {
                if (i.getIndex() == index) {
                    return i;
                }
            }
            return null;
        }

        /**
         * Amounts arrive in pence and are written as pounds. The new record takes the highest
         * index plus one, so the first invoice gets 0, and supplier must not be null. Returns the
         * invoice read back from the file, or null if it cannot be found.
         */
        public PurchaseInvoice createNewPurchaseInvoice(Supplier supplier, String costCategory, String subCategory, String invoiceDate, String invoiceNumber, String yourRef, int netAmount, int taxAmount, String paidDate, boolean paid) {
            int maxIndex = -1;
            List<PurchaseInvoice> allInvoices = allPurchaseInvoices();
            ensureFileExists(PURCHASE_INVOICE_FILE);
            try (FileWriter writer = new FileWriter(PURCHASE_INVOICE_FILE)) {
                String record;
                for (PurchaseInvoice i : allInvoices) {
                    record = i.getIndex() + "|"
                            + i.getSupplier().getIndex() + "|"
                            + i.getCostCategory() + "|"
                            + i.getSubCategory() + "|"
                            + i.getInvoiceDate() + "|"
                            + i.getInvoiceNumber() + "|"
                            + i.getYourRef() + "|"
                            + Ruf.penceIntoPounds(i.getNetAmount()) + "|"
                            + Ruf.penceIntoPounds(i.getTaxAmount()) + "|"
                            + i.getPaidDate() + "|"
                            + i.isPaid() + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                    if (i.getIndex() > maxIndex) {
                        maxIndex = i.getIndex();
                    }
                }
                // The order must match allPurchaseInvoices: supplier index at field 1, the amounts
                // at 7 and 8, the paid flag at 10.
                record = (maxIndex + 1) + "|"
                        + supplier.getIndex() + "|"
                        + recordField(costCategory) + "|"
                        + recordField(subCategory) + "|"
                        + invoiceDate + "|"
                        + recordField(invoiceNumber) + "|"
                        + recordField(yourRef) + "|"
                        + Ruf.penceIntoPounds(netAmount) + "|"
                        + Ruf.penceIntoPounds(taxAmount) + "|"
                        + paidDate + "|"
                        + paid + "|"
                        + "EOR";
                writer.write(record + "\r\n");
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return getPurchaseInvoice(maxIndex + 1);
        }

        /**
         * A category line has exactly three bar fields: name, an empty middle and EOR, as
         * createNewCostCategory writes them. Lines with any other count are skipped, and a
         * duplicate name keeps only its first position.
         */
        public List<String> allCostCategories() {
            List<String> categories = new ArrayList<>();
            ensureFileExists(COST_CATEGORY_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(COST_CATEGORY_FILE))) {
                String line, costCategory, eor;
                while ((line = reader.readLine()) != null) {
                    // For example "Travel||EOR" splits into three parts and is kept, while
                    // "Travel|EOR" splits into two and is skipped.
                    if (line.split("\\|").length != 3) {
                        continue;
                    }
                    costCategory = field(line, 0);
                    eor = field(line, 2);
                    if (eor.equals("EOR")) {
                        if (!categories.contains(costCategory)) {
                            categories.add(costCategory);
                        }
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return categories;
        }

        /**
         * A failure to create the file is only logged; a FileReader opened on it afterwards throws
         * FileNotFoundException, which the caller shows.
         */
        private void ensureFileExists(File f) {
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException ex) {
                    Ruf.logException(ex);
                }
            }
        }

        /**
         * Appends one line instead of rewriting, so adding a name already present stores it twice,
         * though allCostCategories lists it once.
         */
        public void createNewCostCategory(String catName) {
            ensureFileExists(COST_CATEGORY_FILE);
            try (FileWriter writer = new FileWriter(COST_CATEGORY_FILE, true)) {
                writer.write(recordField(catName) + "||EOR" + "\r\n");
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Writes back every listed category except exact, case-sensitive matches. Because
         * allCostCategories has already merged duplicates, every copy of the name disappears from
         * the file.
         */
        public void deleteCostCategory(String categoryName) {
            List<String> categories = allCostCategories();
            try (FileWriter writer = new FileWriter(COST_CATEGORY_FILE)) {
                for (String c : categories) {
                    if (!c.equals(categoryName)) {
                        writer.write(c + "||EOR\r\n");
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Replaces an exact match with the new name, passed through recordField. If the new name
         * already exists, both lines are written and the next read lists the name once.
         */
        public void renameCostCategory(String oldCategoryName, String newCategoryName) {
            List<String> categories = allCostCategories();
            try (FileWriter writer = new FileWriter(COST_CATEGORY_FILE)) {
                for (String c : categories) {
                    writer.write((c.equals(oldCategoryName) ? recordField(newCategoryName) : c) + "||EOR\r\n");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Reads thirteen fields: index, name, four address lines, postcode, telephone, email,
         * other details, two custom fields and EOR. Here email comes before other details, the
         * reverse of the supplier layout.
         */
        public List<Customer> allCustomers() {
            List<Customer> customers = new ArrayList<>();
            ensureFileExists(CUSTOMER_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(CUSTOMER_FILE))) {
                String line;
                int recordNumber;
                String name, address1, address2, address3, address4, postcode, telephoneNumber, emailAddress, otherDetails, custom1, custom2, eor;
                while ((line = reader.readLine()) != null) {
                    recordNumber = Integer.valueOf(field(line, 0));
                    name = field(line, 1);
                    address1 = field(line, 2);
                    address2 = field(line, 3);
                    address3 = field(line, 4);
                    address4 = field(line, 5);
                    postcode = field(line, 6);
                    telephoneNumber = field(line, 7);
                    emailAddress = field(line, 8);
                    otherDetails = field(line, 9);
                    custom1 = field(line, 10);
                    custom2 = field(line, 11);
                    eor = field(line, 12);
                    if (eor.equals("EOR")) {
                        Customer customer = new Customer(recordNumber, name, address1, address2, address3, address4, postcode, telephoneNumber, emailAddress, otherDetails, custom1, custom2);
                        customers.add(customer);
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return customers;
        }

        /**
         * Returns the first customer with this index, or null.
         */
        public Customer getCustomer(int recordNumber) {
            for (Customer c : allCustomers()) {
                if (c.getIndex() == recordNumber) {
                    return c;
                }
            }
            return null;
        }

        /**
         * Uses the same read-then-truncate rewrite as saveUpdatedSupplier. getCustomField and
         * getCustom2Field fill positions 10 and 11, which allCustomers reads back as custom1 and
         * custom2.
         */
        public void saveUpdatedCustomer(Customer updatedCustomer) {
            List<Customer> allCustomers = allCustomers();
            ensureFileExists(CUSTOMER_FILE);
            try (FileWriter writer = new FileWriter(CUSTOMER_FILE)) {
                String record;
                for (Customer c : allCustomers) {
                    if (c.getIndex() == updatedCustomer.getIndex()) {
                        c = updatedCustomer;
                    }
                    record = c.getIndex() + "|"
                            + recordField(c.getName()) + "|"
                            + recordField(c.getAddress1()) + "|"
                            + recordField(c.getAddress2()) + "|"
                            + recordField(c.getAddress3()) + "|"
                            + recordField(c.getAddress4()) + "|"
                            + recordField(c.getPostcode()) + "|"
                            + recordField(c.getTelephoneNumber()) + "|"
                            + recordField(c.getEmailAddress()) + "|"
                            + recordField(c.getOtherDetails()) + "|"
                            + recordField(c.getCustomField()) + "|"
                            + recordField(c.getCustom2Field()) + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Counts by parsing the whole customer file.
         */
        public int noCustomers() {
            return allCustomers().size();
        }

        /**
         * The new customer takes the highest stored index plus one, or 0 for an empty file, and
         * each given field passes through recordField. Returns the customer read back from the
         * file, or null if it is not found.
         */
        public Customer createNewCustomer(String name, String address1, String address2, String address3, String address4, String postcode, String telephoneNumber, String emailAddress, String otherDetails, String custom1, String custom2) {
            int maxIndex = -1;
            List<Customer> allCustomers = allCustomers();
            ensureFileExists(CUSTOMER_FILE);
            try (FileWriter writer = new FileWriter(CUSTOMER_FILE)) {
                String record;
                for (Customer c : allCustomers) {
                    record = c.getIndex() + "|"
                            + c.getName() + "|"
                            + c.getAddress1() + "|"
                            + c.getAddress2() + "|"
                            + c.getAddress3() + "|"
                            + c.getAddress4() + "|"
                            + c.getPostcode() + "|"
                            + c.getTelephoneNumber() + "|"
                            + c.getEmailAddress() + "|"
                            + c.getOtherDetails() + "|"
                            + c.getCustomField() + "|"
                            + c.getCustom2Field() + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                    if (c.getIndex() > maxIndex) {
                        maxIndex = c.getIndex();
                    }
                }
                writer.write((maxIndex + 1) + "|"
                        + recordField(name) + "|"
                        + recordField(address1) + "|"
                        + recordField(address2) + "|"
                        + recordField(address3) + "|"
                        + recordField(address4) + "|"
                        + recordField(postcode) + "|"
                        + recordField(telephoneNumber) + "|"
                        + recordField(emailAddress) + "|"
                        + recordField(otherDetails) + "|"
                        + recordField(custom1) + "|"
                        + recordField(custom2) + "|"
                        + "EOR\r\n");
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return getCustomer(maxIndex + 1);
        }

        /**
         * Reads eleven fields: index, customer index, sales category, invoice date, invoice
         * number, your ref, net and tax in pounds, paid date, paid flag and EOR. Only the invoice
         * file is read here; entries sit in their own file, read by getSalesInvoiceTransactions.
         */
        public List<SalesInvoice> allSalesInvoices() {
            List<SalesInvoice> invoices = new ArrayList<>();
            ensureFileExists(SALES_INVOICE_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(SALES_INVOICE_FILE))) {
                String line;
                int recordNumber, customerIndex;
                String salesCategory, invoiceDate, invoiceNumber, yourRef, paidDate, eor;
                int netAmount, taxAmount;
                boolean paid;
                while ((line = reader.readLine()) != null) {
                    recordNumber = Integer.valueOf(field(line, 0));
                    customerIndex = Integer.valueOf(field(line, 1));
                    salesCategory = field(line, 2);
                    invoiceDate = field(line, 3);
                    invoiceNumber = field(line, 4);
                    yourRef = field(line, 5);
                    netAmount = Ruf.poundsIntoPence(field(line, 6));
                    taxAmount = Ruf.poundsIntoPence(field(line, 7));
                    paidDate = field(line, 8);
                    paid = field(line, 9).equalsIgnoreCase("true");
                    eor = field(line, 10);
                    if (eor.equals("EOR")) {
                        // getCustomer parses the customer file for each invoice line; an index
                        // with no customer gives a null customer.
                        Customer customer = getCustomer(customerIndex);
                        SalesInvoice invoice = new SalesInvoice(recordNumber, customer, salesCategory, invoiceDate, invoiceNumber, yourRef, netAmount, taxAmount, paidDate, paid);
                        invoices.add(invoice);
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return invoices;
        }

        /**
         * Rewrites the invoice file without this index, then saves an empty entry list for it,
         * which strips its lines from the entries file. The entries step sits in the same try, so
         * it is skipped if writing the invoices fails, and the caller's invoice object is left
         * with an empty list.
         */
        public void deleteSalesInvoice(SalesInvoice invoice) {
            List<SalesInvoice> allSalesInvoices = allSalesInvoices();
            ensureFileExists(SALES_INVOICE_FILE);
            try (FileWriter writer = new FileWriter(SALES_INVOICE_FILE)) {
                String record;
                for (SalesInvoice i : allSalesInvoices) {
                    if (i.getIndex() != invoice.getIndex()) {
                        record = i.getIndex() + "|"
                                + i.getCustomer().getIndex() + "|"
                                + i.getSalesCategory() + "|"
                                + i.getInvoiceDate() + "|"
                                + i.getInvoiceNumber() + "|"
                                + i.getYourRef() + "|"
                                + Ruf.penceIntoPounds(i.getNetAmount()) + "|"
                                + Ruf.penceIntoPounds(i.getTaxAmount()) + "|"
                                + i.getPaidDate() + "|"
                                + i.isPaid() + "|"
                                + "EOR";
                        writer.write(record + "\r\n");
                    }
                }
                // The entries go too, so a later invoice given the same index starts with none.
                invoice.setEntries(new ArrayList<>());
                saveUpdatedSalesInvoiceEntries(invoice);
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Rewrites the invoice file with this invoice in place of the stored record that has its
         * index, then replaces its stored entries.
         */
        public void saveUpdatedSalesInvoice(SalesInvoice invoice) {
            List<SalesInvoice> allInvoices = allSalesInvoices();
            ensureFileExists(SALES_INVOICE_FILE);
            try (FileWriter writer = new FileWriter(SALES_INVOICE_FILE)) {
                String record;
                for (SalesInvoice i : allInvoices) {
                    if (i.getIndex() == invoice.getIndex()) {
                        i = invoice;
                    }
                    record = i.getIndex() + "|"
                            + i.getCustomer().getIndex() + "|"
                            + recordField(i.getSalesCategory()) + "|"
                            + i.getInvoiceDate() + "|"
                            + recordField(i.getInvoiceNumber()) + "|"
                            + recordField(i.getYourRef()) + "|"
                            + Ruf.penceIntoPounds(i.getNetAmount()) + "|"
                            + Ruf.penceIntoPounds(i.getTaxAmount()) + "|"
                            + i.getPaidDate() + "|"
                            + i.isPaid() + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                }
                // A null entry list leaves the entries file untouched, while an empty list removes
                // every entry stored for this invoice.
                if (invoice.getEntries() != null) {
                    saveUpdatedSalesInvoiceEntries(invoice);
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Indexes work as for purchase invoices: highest plus one, 0 for an empty file. No entries
         * are written here; they can be stored afterwards through saveUpdatedSalesInvoice with an
         * entry list set.
         */
        public SalesInvoice createNewSalesInvoice(Customer customer, String salesCategory, String invoiceDate, String invoiceNumber, String yourRef, int netAmount, int taxAmount, String paidDate, boolean paid) {
            int maxIndex = -1;
            List<SalesInvoice> allInvoices = allSalesInvoices();
            ensureFileExists(SALES_INVOICE_FILE);
            try (FileWriter writer = new FileWriter(SALES_INVOICE_FILE)) {
                String record;
                for (SalesInvoice i : allInvoices) {
                    record = i.getIndex() + "|"
                            + i.getCustomer().getIndex() + "|"
                            + i.getSalesCategory() + "|"
                            + i.getInvoiceDate() + "|"
                            + i.getInvoiceNumber() + "|"
                            + i.getYourRef() + "|"
                            + Ruf.penceIntoPounds(i.getNetAmount()) + "|"
                            + Ruf.penceIntoPounds(i.getTaxAmount()) + "|"
                            + i.getPaidDate() + "|"
                            + i.isPaid() + "|"
                            + "EOR";
                    writer.write(record + "\r\n");
                    if (i.getIndex() > maxIndex) {
                        maxIndex = i.getIndex();
                    }
                }
                record = (maxIndex + 1) + "|"
                        + customer.getIndex() + "|"
                        + recordField(salesCategory) + "|"
                        + invoiceDate + "|"
                        + recordField(invoiceNumber) + "|"
                        + recordField(yourRef) + "|"
                        + Ruf.penceIntoPounds(netAmount) + "|"
                        + Ruf.penceIntoPounds(taxAmount) + "|"
                        + paidDate + "|"
                        + paid + "|"
                        + "EOR";
                writer.write(record + "\r\n");
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            // Returns the invoice read back from the file, or null if it cannot be found.
            return getSalesInvoice(maxIndex + 1);
        }

        /**
         * Returns the first invoice with this index, or null.
         */
        public SalesInvoice getSalesInvoice(int index) {
            List<SalesInvoice> allInvoices = allSalesInvoices();
            for (SalesInvoice i : allInvoices) {
                if (i.getIndex() == index) {
                    return i;
                }
            }
            return null;
        }

        /**
         * Lines are filtered exactly as for cost categories: three fields, EOR last, duplicates
         * merged.
         */
        public List<String> allSalesCategories() {
            List<String> categories = new ArrayList<>();
            ensureFileExists(SALES_CATEGORY_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(SALES_CATEGORY_FILE))) {
                String line, salesCategory, eor;
                while ((line = reader.readLine()) != null) {
                    if (line.split("\\|").length != 3) {
                        continue;
                    }
                    salesCategory = field(line, 0);
                    eor = field(line, 2);
                    if (eor.equals("EOR")) {
                        if (!categories.contains(salesCategory)) {
                            categories.add(salesCategory);
                        }
                    }
                }
                // The three defaults are supplied only while the file holds no valid category
                // line. Adding, renaming or deleting a category writes them into the file. Once
                // any category is stored, they are no longer added.
                if (categories.isEmpty()) {
                    categories.add("UK sales");
                    categories.add("EU sales");
                    categories.add("Other sales");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return categories;
        }

        /**
         * Returns false without writing while any sales invoice refers to the customer's index.
         * Otherwise it rewrites the customer file without that customer and returns true, or false
         * on an I/O error. The check needs every sales invoice to have a non-null customer,
         * because it calls getCustomer().getIndex().
         */
        public boolean deleteCustomer(Customer customer) {
            // The whole invoice file is read before the customer file is opened for writing.
            if (allSalesInvoices().stream().noneMatch((si) -> (si.getCustomer().getIndex() == customer.getIndex()))) {
                List<Customer> allCustomers = allCustomers();
                ensureFileExists(CUSTOMER_FILE);
                try (FileWriter writer = new FileWriter(CUSTOMER_FILE)) {
                    String record;
                    for (Customer c : allCustomers) {
                        if (c.getIndex() == customer.getIndex()) {
                            continue;
                        }
                        record = c.getIndex() + "|"
                                + c.getName() + "|"
                                + c.getAddress1() + "|"
                                + c.getAddress2() + "|"
                                + c.getAddress3() + "|"
                                + c.getAddress4() + "|"
                                + c.getPostcode() + "|"
                                + c.getTelephoneNumber() + "|"
                                + c.getEmailAddress() + "|"
                                + c.getOtherDetails() + "|"
                                + c.getCustomField() + "|"
                                + c.getCustom2Field() + "|"
                                + "EOR";
                        writer.write(record + "\r\n");
                    }
                    return true;
                } catch (IOException ex) {
                    Ruf.showError(null, ex);
                }
            }
            return false;
        }

        public void createNewSalesCategory(String categoryName) {
            // Writes the whole list back with the new category, so that the defaults of a fresh
            // install are stored with it.
            List<String> categories = allSalesCategories();
            // Only the new name passes through recordField; the existing names were read back from
            // the file and are written as they are. A duplicate name is written twice and merged
            // on the next read.
            categories.add(recordField(categoryName));
            try (FileWriter writer = new FileWriter(SALES_CATEGORY_FILE)) {
                for (String c : categories) {
                    writer.write(c + "||EOR\r\n");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Renames exact matches only. Names that don't match are written back unchanged, so when
         * nothing matches, the file is simply rewritten with the same list.
         */
        public void renameSalesCategory(String oldCategoryName, String newCategoryName) {
            List<String> categories = allSalesCategories();
            try (FileWriter writer = new FileWriter(SALES_CATEGORY_FILE)) {
                for (String c : categories) {
                    writer.write((c.equals(oldCategoryName) ? recordField(newCategoryName) : c) + "||EOR\r\n");
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Deleting the last category leaves the file empty, so the next read supplies the three
         * defaults again.
         */
        public void deleteSalesCategory(String categoryName) {
            List<String> categories = allSalesCategories();
            try (FileWriter writer = new FileWriter(SALES_CATEGORY_FILE)) {
                for (String c : categories) {
                    if (!c.equals(categoryName)) {
                        writer.write(c + "||EOR\r\n");
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
        }

        /**
         * Scans the whole entries file and keeps, in file order, the lines whose first field
         * equals the invoice's index. Six fields: invoice index, description, unit cost in pounds,
         * quantity, VAT rate name and EOR. Unit cost becomes pence, quantity a BigDecimal through
         * Ruf.stringToDecimal, and the rate is looked up by enum constant name.
         */
        public List<SalesInvoice.Entry> getSalesInvoiceTransactions(SalesInvoice invoice) {
            List<SalesInvoice.Entry> entries = new ArrayList<>();
            ensureFileExists(SALES_INVOICE_ENTRIES_FILE);
            try (BufferedReader reader = new BufferedReader(new FileReader(SALES_INVOICE_ENTRIES_FILE))) {
                String line;
                int recordNumber, unitCost;
                BigDecimal quantity;
                String description, eor;
                SalesInvoice.Entry.VatRate vatRate;
                while ((line = reader.readLine()) != null) {
                    recordNumber = Integer.valueOf(field(line, 0));
                    if (recordNumber == invoice.getIndex()) {
                        description = field(line, 1);
                        unitCost = Ruf.poundsIntoPence(field(line, 2));
                        quantity = Ruf.stringToDecimal(field(line, 3));
                        // VatRate.valueOf needs the exact constant name the saver wrote; an
                        // unknown name throws IllegalArgumentException, which is not caught here.
                        vatRate = SalesInvoice.Entry.VatRate.valueOf(field(line, 4));
                        eor = field(line, 5);
                        if (eor.equals("EOR")) {
                            SalesInvoice.Entry entry = new SalesInvoice.Entry(description, quantity, unitCost, vatRate);
                            entries.add(entry);
                        }
                    }
                }
            } catch (IOException ex) {
                Ruf.showError(null, ex);
            }
            return entries;
        }

        // Compacts the file in place, dropping this invoice's old entries, then appends its current entries
        private void saveUpdatedSalesInvoiceEntries(SalesInvoice invoice) {
            // Two offsets into one file: sourcePointer is where the next line is read and
            // destinationPointer is where the next kept line goes. For lines ending in CR LF, a
            // kept line is written back at the same length, so destinationPointer never passes
            // sourcePointer and no unread line is overwritten.
            long sourcePointer = 0, destinationPointer = 0;
            String line;
            int recordNumber;
            ensureFileExists(SALES_INVOICE_ENTRIES_FILE);
            try (RandomAccessFile ra = new RandomAccessFile(SALES_INVOICE_ENTRIES_FILE, "rw")) {
                // ra.length() is checked on each pass, and it does not grow during the loop
                // because every write lands at or behind sourcePointer.
                while (sourcePointer < ra.length()) {
                    ra.seek(sourcePointer);
                    line = ra.readLine();
                    // The position just past the line end is saved before seeking away to write.
                    sourcePointer = ra.getFilePointer();
                    recordNumber = Integer.valueOf(field(line, 0));
                    if (!(recordNumber == invoice.getIndex())) {
                        ra.seek(destinationPointer);
                        // readLine builds each char from one byte, and writeBytes keeps only the
                        // low byte of each char, so a kept line is copied back byte for byte
                        // whatever charset wrote it.
                        ra.writeBytes(line + "\r\n");
                        destinationPointer = ra.getFilePointer();
                    }
                }
                // Cuts off the leftover tail. Truncating moves the file pointer to
                // destinationPointer if it lay beyond it, so the new entries are appended right
                // after the last kept line.
                ra.setLength(destinationPointer);
                // An empty list adds no lines, which is how deleteSalesInvoice clears an invoice's
                // entries.
                for (SalesInvoice.Entry entry : invoice.getEntries()) {
                    // The fields go in the order getSalesInvoiceTransactions reads them: invoice
                    // index, description, unit cost in pounds, quantity, VAT rate, EOR. The line is
                    // encoded in the default charset, which the reader decodes with.
                    ra.write((invoice.getIndex() + "|" + recordField(entry.getDescription()) + "|" + Ruf.penceIntoPounds(entry.getUnitCost()) + "|" + entry.getQuantity() + "|" + entry.getVatRate() + "|" + "EOR" + "\r\n").getBytes());
                }
            } catch (IOException ex) {
                // An I/O error is shown and the steps after it are skipped.
                Ruf.showError(null, ex);
            }
        }
    }

    /**
     * Runs the licence check behind a loading dialog and then treats an empty serial number as a
     * demo of the Filer product. The stored product name, matched ignoring case, picks the Filer
     * or Digital frame. Any other name shows an error and clears the serial number, so the next
     * start asks for activation again; with no frame, the process then exits.
     */
    public static void main(String[] args) {

        // setup log
        Ruf.setupLogger("BranoVik", true);

        // check licence
        LoadingDialog loadingDialog = new LoadingDialog(null);
        loadingDialog.setVisible(true);
        checkLicence();
        loadingDialog.setVisible(false);
        loadingDialog.dispose();

        // Read again after checkLicence instead of reusing an earlier value, so a serial stored
        // during the check is seen here.
        String licence = database.getConfigurationOptionValue("Licence", "SerialNumber");
        if (licence.isEmpty()) {
            // With no serial the product is set to Filer, so the branch below opens the Filer
            // frame.
            selectProductToDemo();
        }

        String licensedProduct = database.getConfigurationOptionValue("Licence", "Product");
        if (licensedProduct.equalsIgnoreCase("Filer")) {
            mainMenuFrame = new MainMenuFrameFiler();
        } else if (licensedProduct.equalsIgnoreCase("Digital")) {
            mainMenuFrame = new MainMenuFrame();
        } else {
            Ruf.showError(null, "The name of your licensed product was not recognised by the application.\n"
                    + "You may need to upgrade the application to the latest version.\n"
                    + "Please contact support if you need assistance (support@vendor.example).");
            database.setConfigurationOptionValue("Licence", "SerialNumber", "");
        }

        if (mainMenuFrame != null) {
            // With -h among the arguments the frame is built but not shown, and the import folder
            // monitor still starts.
            boolean hide = ((args != null) && Arrays.asList(args).contains("-h"));
            if (!hide) {
                mainMenuFrame.setVisible(true);
            }
            // The monitor starts only when a frame was created.
            ImportFolderMonitor.getInstance().start();
        } else {
            // Reached only when the product name was not recognised.
            System.exit(0);
        }

    }

    /**
     * Overwrites any stored product name with Filer.
     */
    private static void selectProductToDemo() {
        database.setConfigurationOptionValue("Licence", "Product", "Filer");
    }

    /**
     * With no serial number, shows the activation dialog with mainMenuFrame, still null at this
     * point, as its owner. It then reads the serial again and, if one is present and the current
     * date sorts after the stored expiry, clears the serial, reports the expiry and exits.
     */
    private static void checkLicence() {
        String licence = database.getConfigurationOptionValue("Licence", "SerialNumber");
        if (licence.isEmpty()) {
            ActivateLicenceDialog dlg = new ActivateLicenceDialog(mainMenuFrame, true);
            dlg.setVisible(true);
            dlg.dispose();
        }

        String licenceExpires = database.getConfigurationOptionValue("Licence", "Expires");
        // A plain string comparison, so Ruf.mySqlCurrentDate and the stored Expires value must
        // share one sortable form; on the expiry day itself the result is 0 and the licence still
        // passes.
        if ((!database.getConfigurationOptionValue("Licence", "SerialNumber").isEmpty()) && (Ruf.mySqlCurrentDate().compareTo(licenceExpires) > 0)) {
            // Clearing the serial before exiting makes the next start open the activation dialog
            // again.
            database.setConfigurationOptionValue("Licence", "SerialNumber", "");
            Ruf.showError(mainMenuFrame, "Your licence expired on " + licenceExpires + ". Please start the application again and purchase a new annual licence.");
            System.exit(0);
        }
    }
}
