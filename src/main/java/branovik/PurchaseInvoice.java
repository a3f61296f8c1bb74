/*
 * Holds one purchase invoice in memory: its supplier, cost category and sub-category, dates,
 * references, net and tax amounts, and paid state. The static methods fetch all invoices and all
 * cost categories from Main.database. The setters change only this object until update passes it
 * back to the database, and delete asks the database to remove it. Invoices sort by invoice date.
 */
package branovik;

import java.util.List;

public class PurchaseInvoice implements Comparable
    {
    /**
     * The database identity of the invoice. It is final and has no setter, so update and delete
     * can rely on it.
     */
    private final int index;
    private Supplier supplier;
    private String costCategory;
    /**
     * Read-only here: there is a getter but no setter.
     */
    private String subCategory;
    private String invoiceDate;
    private String invoiceNumber;
    private String yourRef;
    private int netAmount;
    private int taxAmount;
    /**
     * Held apart from paid, so the date and the flag are set independently.
     */
    private String paidDate;
    private boolean paid;

    /**
     * Instances come from the database layer through allPurchaseInvoices and
     * createNewPurchaseInvoice. Amounts are held in pence.
     */
    PurchaseInvoice(int index, Supplier supplier, String costCategory, String subCategory, String invoiceDate, String invoiceNumber, String yourRef, int netAmount, int taxAmount, String paidDate, boolean paid)
        {
        this.index = index;
        this.supplier = supplier;
        this.costCategory = costCategory;
        this.subCategory = subCategory;
        this.invoiceDate = invoiceDate;
        this.invoiceNumber = invoiceNumber;
        this.yourRef = yourRef;
        this.netAmount = netAmount;
        this.taxAmount = taxAmount;
        this.paidDate = paidDate;
        this.paid = paid;
        }

    public static List<PurchaseInvoice> allPurchaseInvoices()
        {
        return Main.database.allPurchaseInvoices();
        }

    public static List<String> allCostCategories()
        {
        return Main.database.allCostCategories();
        }

    public int getIndex()
        {
        return index;
        }

    public Supplier getSupplier()
        {
        return supplier;
        }

    public void setSupplier(Supplier supplier)
        {
        this.supplier = supplier;
        }

    public String getCostCategory()
        {
        return costCategory;
        }

    public void setCostCategory(String costCategory)
        {
        this.costCategory = costCategory;
        }

    public String getSubCategory()
        {
        return subCategory;
        }

    public String getInvoiceDate()
        {
        return invoiceDate;
        }

    public void setInvoiceDate(String invoiceDate)
        {
        this.invoiceDate = invoiceDate;
        }

    public String getInvoiceNumber()
        {
        return invoiceNumber;
        }

    public void setInvoiceNumber(String invoiceNumber)
        {
        this.invoiceNumber = invoiceNumber;
        }

    public String getYourRef()
        {
        return yourRef;
        }

    public void setYourRef(String yourRef)
        {
        this.yourRef = yourRef;
        }

    public int getNetAmount()
        {
        return netAmount;
        }

    /**
     * Changes only this object; nothing reaches the database until update is called.
     */
    public void setNetAmount(int netAmount)
        {
        this.netAmount = netAmount;
        }

    public int getTaxAmount()
        {
        return taxAmount;
        }

    public void setTaxAmount(int taxAmount)
        {
        this.taxAmount = taxAmount;
        }

    public String getPaidDate()
        {
        return paidDate;
        }

    public void setPaidDate(String paidDate)
        {
        this.paidDate = paidDate;
        }

    public boolean isPaid()
        {
        return paid;
        }

    public void setPaid(boolean paid)
        {
        this.paid = paid;
        }

    /**
     * The database layer receives the whole object and chooses the row to remove.
     */
    public void delete()
        {
        Main.database.deletePurchaseInvoice(this);
        }

    /**
     * Writes the current field values through the database layer after any setters have been used.
     */
    public void update()
        {
        Main.database.saveUpdatedPurchaseInvoice(this);
        }

    /**
     * Raw Comparable: comparing with anything other than a PurchaseInvoice throws
     * ClassCastException, and a null invoiceDate throws NullPointerException. Equal dates give 0,
     * so a stable sort keeps those invoices in their input order.
     */
    @Override
    public int compareTo(Object o)
        {
        // Orders invoices by their date text, which is date order for yyyy-MM-dd dates.
        return invoiceDate.compareTo(((PurchaseInvoice) o).getInvoiceDate());
        }
    }
