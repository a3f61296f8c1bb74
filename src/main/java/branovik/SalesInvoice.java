/*
 * Represents one sales invoice or credit note: it carries the header values, hands loading,
 * saving, creating and deleting to Main.database, and can print itself. Line items are nested
 * Entry objects, fetched from the database the first time getEntries is called and cached in the
 * entries field after that. printOnA4Printer makes this object the Printable of a PrinterJob, and
 * the print system then calls print with rising page indexes until it gets NO_SUCH_PAGE. Each
 * print call recomputes the whole page layout from configuration and the entry list, so no layout
 * state is kept between pages.
 */
package branovik;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Uses the raw Comparable, so compareTo takes any Object and casts it. The class is also its own
 * Printable, so the print job calls back into this instance for every page.
 */
public class SalesInvoice implements Comparable, Printable
    {
    /**
     * The only field fixed at construction; every other header value is changed through setters
     * and written back by update.
     */
    private final int index;
    private Customer customer;
    private String salesCategory;
    private String invoiceDate;
    private String invoiceNumber;
    private String yourRef;
    /**
     * Net and tax are whole integer amounts. The printed total is their sum, and a negative net
     * amount changes the printed title to Credit Note.
     */
    private int netAmount;
    private int taxAmount;
    private String paidDate;
    private boolean paid;
    /**
     * Null until first requested. getEntries fills it once, setEntries replaces it, and setting it
     * back to null makes the next getEntries reload from the database.
     */
    private List<Entry> entries;
    
    SalesInvoice(int index, Customer customer, String salesCategory, String invoiceDate, String invoiceNumber, String yourRef, int netAmount, int taxAmount, String paidDate, boolean paid)
        {
        this.index = index;
        this.customer = customer;
        this.salesCategory = salesCategory;
        this.invoiceDate = invoiceDate;
        this.invoiceNumber = invoiceNumber;
        this.yourRef = yourRef;
        this.netAmount = netAmount;
        this.taxAmount = taxAmount;
        this.paidDate = paidDate;
        this.paid = paid;
        }
    
    public static List<SalesInvoice> allSalesInvoices()
        {
        return Main.database.allSalesInvoices();
        }

    public String getSalesCategory()
        {
        return salesCategory;
        }

    public void setSalesCategory(String salesCategory)
        {
        this.salesCategory = salesCategory;
        }

    public int getIndex()
        {
        return index;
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

    public int getNetAmount()
        {
        return netAmount;
        }

    public void setNetAmount(int netAmount)
        {
        this.netAmount = netAmount;
        }

    public boolean isPaid()
        {
        return paid;
        }

    public void setPaid(boolean paid)
        {
        this.paid = paid;
        }

    public Customer getCustomer()
        {
        return customer;
        }

    public void setCustomer(Customer customer)
        {
        this.customer = customer;
        }

    public int getTaxAmount()
        {
        return taxAmount;
        }

    public void setTaxAmount(int taxAmount)
        {
        this.taxAmount = taxAmount;
        }

    public String getYourRef()
        {
        return yourRef;
        }

    public void setYourRef(String yourRef)
        {
        this.yourRef = yourRef;
        }

    public String getPaidDate()
        {
        return paidDate;
        }

    public void setPaidDate(String paidDate)
        {
        this.paidDate = paidDate;
        }

    public static List<String> allSalesCategories()
        {
        return Main.database.allSalesCategories();
        }

    public void delete()
        {
        Main.database.deleteSalesInvoice(this);
        }

    @Override
    public int compareTo(Object o)
        {
        SalesInvoice invoice = (SalesInvoice) o;
        return invoiceDate.compareTo(invoice.getInvoiceDate());
        }
    
    public void update()
        {
        Main.database.saveUpdatedSalesInvoice(this);
        }
    
    public static SalesInvoice createNew(Customer customer, String salesCategory, String invoiceDate, String invoiceNumber, String yourRef, int netAmount, int taxAmount, String paidDate, boolean paid)
        {
        return Main.database.createNewSalesInvoice(customer, salesCategory, invoiceDate, invoiceNumber, yourRef, netAmount, taxAmount, paidDate, paid);
        }
    
    public static SalesInvoice getInstance(int id)
        {
        return Main.database.getSalesInvoice(id);
        }
    
    public List<Entry> getEntries()
        {
        // Lazy load: the database is queried only on the first call, and later calls return the
        // same cached list, including any changes made to it in place.
        if(entries == null)
            {
            entries = Main.database.getSalesInvoiceTransactions(this);
            }
        return entries;
        }

    public void setEntries(List<Entry> entries)
        {
        this.entries = entries;
        }
    
    /**
     * One printed line of an invoice. The quantity may be fractional, while the unit cost stays a
     * whole integer amount.
     */
    public static class Entry
        {
        private String description;
        private BigDecimal quantity;
        private int unitCost;
        private VatRate vatRate;

        public enum VatRate
            {
            Standard,
            Zero,
            Reduced,
            Exempt;

            /**
             * Standard gives 20 and Reduced gives 5. Zero and Exempt both reach the default branch
             * and give 0.
             */
            public double getPercentage()
                {
                if (null == this)
                    {
                    return 0.0;
                    }
                switch (this)
                    {
                    case Standard ->
                        {
                        return 20.0;
                        }
                    case Reduced ->
                        {
                        return 5.0;
                        }
                    default ->
                        {
                        return 0.0;
                        }
                    }
                }
            }

        public Entry(String description, BigDecimal quantity, int unitCost, VatRate vatRate)
            {
            this.description = description;
            this.quantity = quantity;
            this.unitCost = unitCost;
            this.vatRate = vatRate;
            }

        public String getDescription()
            {
            return description;
            }

        public void setDescription(String description)
            {
            this.description = description;
            }

        public BigDecimal getQuantity()
            {
            return quantity;
            }

        public void setQuantity(BigDecimal quantity)
            {
            this.quantity = quantity;
            }

        public int getUnitCost()
            {
            return unitCost;
            }

        public void setUnitCost(int unitCost)
            {
            this.unitCost = unitCost;
            }

        public int getLineCost()
            {
            // The product is rounded half-up to a whole amount; for example, a quantity of 2.5 at
            // a unit cost of 199 gives 497.5, which becomes 498. intValue keeps only the low 32
            // bits if the result is larger than an int.
            BigDecimal lineTotal = quantity.multiply(BigDecimal.valueOf(unitCost));
            return lineTotal.setScale(0, RoundingMode.HALF_UP).intValue();
            }

        public VatRate getVatRate()
            {
            return vatRate;
            }

        public void setVatRate(VatRate vatRate)
            {
            this.vatRate = vatRate;
            }
        }
    
    /*
    
    PRINTING STUFF
    
    */
    
    public void printOnA4Printer(int noCopies)
        {
        // A zero or negative copy count returns before any dialog appears.
        if (noCopies <= 0)
            {
            return;
            }

        try
            {
            PrinterJob job = PrinterJob.getPrinterJob();
            
            // The PageFormat passed here comes from Ruf.setPageMarginsForPrintJob, and print later
            // reads its imageable area to size the pages.
            job.setPrintable(this, Ruf.setPageMarginsForPrintJob(job));
            
            job.setCopies(noCopies);
            
            // The dialog returns false when the user cancels, and then nothing is sent to the
            // printer.
            boolean doPrint = job.printDialog();
            
            if (doPrint)
                {
                job.print();
                }
            }
        catch (PrinterException ex)
            {
            // Printer failures are reported through Ruf.showError with no parent component instead
            // of being passed up to the caller.
            Ruf.showError(null, ex);
            }
        }

    /**
     * The print system may call this more than once for the same page index, so the method works
     * out pagination from scratch each time and draws only the requested page.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
        {
        List<Entry> invoiceEntries = getEntries();
        
        // Each configured layout value falls back to a default when it converts to 0. For example,
        // an unset first-page header length becomes 350.
        int FIRST_PAGE_HEADER_LENGTH = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceFirstPageHeaderLength")) == 0 ? 350 : Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceFirstPageHeaderLength"));
        int HEADER_LENGTH = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoicePageHeaderLength")) == 0 ? 50 : Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoicePageHeaderLength"));
        int LINE_SPACING = 20;
        int FOOTER_LENGTH = 70;
        
        int HEADER_LINE_SPACING = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceHeaderLineSpacing")) == 0 ? 20 : Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceHeaderLineSpacing"));
        int HEADER_LEFT_MARGIN = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceHeaderLeftMargin")) == 0 ? 30 : Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceHeaderLeftMargin"));
        
        double PAGE_LENGTH = pageFormat.getImageableHeight();
        // Works out how many entry rows fit below each kind of header. For example, a 700-point
        // imageable height gives (700-350)/20 = 17 rows on page one and (700-50)/20 = 32 rows on
        // each later page.
        int NO_LINES_ON_FIRST_PAGE = (int)((PAGE_LENGTH - FIRST_PAGE_HEADER_LENGTH)/LINE_SPACING);
        int NO_LINES_PER_PAGE = (int)((PAGE_LENGTH - HEADER_LENGTH)/LINE_SPACING);
        
        int noPages = 1;
        if (getEntries().size() <= NO_LINES_ON_FIRST_PAGE)
            {
            noPages = 1;
            }
        else 
            {
            // Continuing that example with 60 entries, 43 remain after page one. 43/32 gives 1
            // full page and the remainder of 11 adds another, so there are 3 pages.
            int remainingLines = invoiceEntries.size() - NO_LINES_ON_FIRST_PAGE;
            noPages = 1 + remainingLines / NO_LINES_PER_PAGE;
            
            if (remainingLines % NO_LINES_PER_PAGE > 0)
                {
                ++noPages;
                }
            }
        
        // Measures how much space the final page of entries uses, to decide whether the footer
        // still fits. With 60 entries the last page holds entries 49 to 59, giving 50 + 11*20 + 70
        // = 340, which is within 700.
        int lengthOfLastPage = noPages == 1 ? FIRST_PAGE_HEADER_LENGTH : HEADER_LENGTH;
        
        int firstLine = noPages == 1 ? 0 : NO_LINES_ON_FIRST_PAGE + (noPages - 2) * NO_LINES_PER_PAGE;
        int lastLine = firstLine + ((noPages == 1) ? NO_LINES_ON_FIRST_PAGE : NO_LINES_PER_PAGE) - 1;
        
        if (lastLine > invoiceEntries.size() - 1)
            {
            lastLine = invoiceEntries.size() - 1;
            }
        
        // With no entries, lastLine is clamped to -1, so the row count is 0 and only the header
        // and footer lengths remain.
        lengthOfLastPage += ((lastLine - firstLine + 1) * LINE_SPACING);
        lengthOfLastPage += FOOTER_LENGTH;
        
        boolean footerPrintsOnOwnPage;
        // When the footer does not fit, an extra page is added just for it. For example, 17
        // entries on one page give 350 + 340 + 70 = 760, which is over 700, so the document has 2
        // pages.
        if (lengthOfLastPage > PAGE_LENGTH)
            {
            footerPrintsOnOwnPage = true;
            ++noPages;
            }
        else
            {
            Ruf.logEvent("noPages=" + noPages + ", pageIndex=" + pageIndex + ", PAGE_LENGTH=" + PAGE_LENGTH + ", lengthOfLastPage=" + lengthOfLastPage + ", firstLine=" + firstLine + ", lastLine=" + lastLine + ", NO_LINES_ON_FIRST_PAGE=" + NO_LINES_ON_FIRST_PAGE + ", NO_LINES_PER_PAGE=" + NO_LINES_PER_PAGE);
            footerPrintsOnOwnPage = false;
            }
        
        // Returning NO_SUCH_PAGE for the first index past the end tells the print system the
        // document is finished.
        if (pageIndex > noPages -1)
            {
            return Printable.NO_SUCH_PAGE;
            }
        
        Graphics2D g2d = (Graphics2D) graphics;
        // Moves the origin to the printable area's corner, so every later coordinate, including
        // the logo position, is measured from inside the margins.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        
        int MAX_X = (int) pageFormat.getImageableWidth();
        
        int THIS_PAGE_HEADER_LENGTH;
        int NO_LINES;

        if (pageIndex == 0)
            {
            THIS_PAGE_HEADER_LENGTH = FIRST_PAGE_HEADER_LENGTH;
            NO_LINES = NO_LINES_ON_FIRST_PAGE;
            firstLine = 0;
            
            g2d.setFont(g2d.getFont().deriveFont(24.0F));
            // Header rows are placed at fixed offsets above the first-page header length. With the
            // default of 350, the title baseline is at 50, the customer name at 90, the invoice
            // number at 220 and the column headings at 330.
            g2d.drawString(documentTitle(), 30, FIRST_PAGE_HEADER_LENGTH - 300);
            
            g2d.setFont(g2d.getFont().deriveFont(10.0F));
            g2d.drawString(customer.getName(), HEADER_LEFT_MARGIN, FIRST_PAGE_HEADER_LENGTH - 260);
            g2d.drawString(customer.getAddress1(), HEADER_LEFT_MARGIN, FIRST_PAGE_HEADER_LENGTH - 260 + HEADER_LINE_SPACING);
            g2d.drawString(customer.getAddress2(), HEADER_LEFT_MARGIN, FIRST_PAGE_HEADER_LENGTH - 260 + HEADER_LINE_SPACING * 2);
            g2d.drawString(customer.getAddress3(), HEADER_LEFT_MARGIN, FIRST_PAGE_HEADER_LENGTH - 260 + HEADER_LINE_SPACING * 3);
            g2d.drawString(customer.getAddress4(), HEADER_LEFT_MARGIN, FIRST_PAGE_HEADER_LENGTH - 260 + HEADER_LINE_SPACING * 4);
            g2d.drawString(customer.getPostcode(), HEADER_LEFT_MARGIN, FIRST_PAGE_HEADER_LENGTH - 260 + HEADER_LINE_SPACING * 5);
            
            g2d.drawString("Invoice#", 30, FIRST_PAGE_HEADER_LENGTH - 130);
            g2d.drawString("Your ref.", 30, FIRST_PAGE_HEADER_LENGTH - 110);
            g2d.drawString("Date", 30, FIRST_PAGE_HEADER_LENGTH - 90);

            g2d.drawString(invoiceNumber, 90, FIRST_PAGE_HEADER_LENGTH - 130);
            g2d.drawString(yourRef, 90, FIRST_PAGE_HEADER_LENGTH - 110);
            g2d.drawString(invoiceDate, 90, FIRST_PAGE_HEADER_LENGTH - 90);

            Ruf.drawStringRightAligned(g2d, Main.database.getConfigurationOptionValue("Licence", "CompanyName"), MAX_X - 30, FIRST_PAGE_HEADER_LENGTH - 260);
            Ruf.drawStringRightAligned(g2d, Main.database.getConfigurationOptionValue("Licence", "Address1"), MAX_X - 30, FIRST_PAGE_HEADER_LENGTH - 240);
            Ruf.drawStringRightAligned(g2d, Main.database.getConfigurationOptionValue("Licence", "Address2"), MAX_X - 30, FIRST_PAGE_HEADER_LENGTH - 220);
            Ruf.drawStringRightAligned(g2d, Main.database.getConfigurationOptionValue("Licence", "Address3"), MAX_X - 30, FIRST_PAGE_HEADER_LENGTH - 200);
            Ruf.drawStringRightAligned(g2d, Main.database.getConfigurationOptionValue("Licence", "Address4"), MAX_X - 30, FIRST_PAGE_HEADER_LENGTH - 180);
            Ruf.drawStringRightAligned(g2d, Main.database.getConfigurationOptionValue("Licence", "Postcode"), MAX_X - 30, FIRST_PAGE_HEADER_LENGTH - 160);
            
            printLogo(g2d);
            }
        else 
            {
            THIS_PAGE_HEADER_LENGTH = HEADER_LENGTH;
            NO_LINES = NO_LINES_PER_PAGE;
            // On later pages the first entry index follows the rows already used. With 17 rows on
            // page one and 32 on later pages, page index 2 starts at entry 17 + 32 = 49.
            firstLine = NO_LINES_ON_FIRST_PAGE + (pageIndex - 1) * NO_LINES;
            }
        
        // print invoice entries

        int y = THIS_PAGE_HEADER_LENGTH;
        
        // Entry rows are drawn on every page except an extra page added only for the footer.
        if (!footerPrintsOnOwnPage || (footerPrintsOnOwnPage && pageIndex < noPages - 1))
            {
            g2d.setFont(g2d.getFont().deriveFont(10.0F));
            
            g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
            g2d.drawString("Description", 30, THIS_PAGE_HEADER_LENGTH - 20);
            Ruf.drawStringRightAligned(g2d, "Qty", MAX_X - 150, THIS_PAGE_HEADER_LENGTH - 20);
            Ruf.drawStringRightAligned(g2d, "Unit", MAX_X - 110, THIS_PAGE_HEADER_LENGTH - 20);
            Ruf.drawStringRightAligned(g2d, "Total", MAX_X - 70, THIS_PAGE_HEADER_LENGTH - 20);
            Ruf.drawStringRightAligned(g2d, "VAT%", MAX_X - 30, THIS_PAGE_HEADER_LENGTH - 20);
            
            g2d.setFont(g2d.getFont().deriveFont(Font.PLAIN));
            
            // Clamps the range so the last page stops at the final entry, not at the page's row
            // capacity.
            lastLine = firstLine + NO_LINES - 1;
            if (lastLine > invoiceEntries.size() - 1)
                {
                lastLine = invoiceEntries.size() - 1;
                }

            for (int i = firstLine; i <= lastLine; i++)
                {
                Entry entry = invoiceEntries.get(i);
                // y is left at the baseline of the last row drawn, and the footer is placed
                // relative to it. If no rows are drawn, y stays at the header length.
                y = THIS_PAGE_HEADER_LENGTH + (i-firstLine)*LINE_SPACING;
                
                BigDecimal quantity = entry.getQuantity();
                if (quantity.compareTo(BigDecimal.ZERO) == 0)
                    {
                    quantity = BigDecimal.ONE;
                    }
                
                int unitCost = entry.getUnitCost();
                int lineTotal = entry.getLineCost();
                String description = entry.getDescription();

                g2d.drawString(Ruf.maxTextForWidth(g2d, description, MAX_X - 170), 30, y);
                Ruf.drawStringRightAligned(g2d, entry.getQuantity().toPlainString(), MAX_X - 150, y);
                Ruf.drawStringRightAligned(g2d, Ruf.penceIntoPounds(unitCost), MAX_X - 110, y);
                Ruf.drawStringRightAligned(g2d, Ruf.penceIntoPounds(lineTotal), MAX_X - 70, y);
                // stripTrailingZeros with toPlainString prints 20.0 as 20 and 5.0 as 5.
                Ruf.drawStringRightAligned(g2d, BigDecimal.valueOf(entry.getVatRate().getPercentage()).stripTrailingZeros().toPlainString(), MAX_X - 30, y);
                }
            }
            
        // print footer
        
        if (pageIndex == noPages - 1)
            {
            // The footer begins 50 points below the last entry row. On a footer-only page this is
            // the page header length plus 50, which is 100 with the default header length.
            y += 50;
            g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
            
            g2d.drawString(Main.database.getConfigurationOptionValue("Invoices", "InvoiceFooterLine1"), 30, y);
            g2d.drawString(Main.database.getConfigurationOptionValue("Invoices", "InvoiceFooterLine2"), 30, y+10);
            g2d.drawString(Main.database.getConfigurationOptionValue("Invoices", "InvoiceFooterLine3"), 30, y+20);
            
            g2d.drawString("Subtotal", MAX_X - 130, y);
            // The subtotal, VAT and total come from the stored header amounts, not from the
            // entries' line costs.
            Ruf.drawStringRightAligned(g2d, Ruf.penceIntoPounds(getNetAmount()), MAX_X - 30, y);
            
            g2d.drawString("VAT", MAX_X - 130, y+10);
            Ruf.drawStringRightAligned(g2d, Ruf.penceIntoPounds(getTaxAmount()), MAX_X - 30, y+10);
            
            g2d.drawString("Total", MAX_X - 130, y+20);
            Ruf.drawStringRightAligned(g2d, Ruf.penceIntoPounds(getNetAmount() + getTaxAmount()), MAX_X - 30, y+20);
            }
        
        return Printable.PAGE_EXISTS;
        }
    
    /**
     * A net amount of zero still counts as an Invoice; only a negative net amount gives Credit
     * Note.
     */
    private String documentTitle()
        {
        if (getNetAmount() >= 0)
            {
            return "Invoice";
            }
        else
            {
            return "Credit Note";
            }
        }
    
    /**
     * Draws the configured logo at a position measured from the translated origin. An empty
     * pathname skips the logo altogether.
     */
    private void printLogo(Graphics2D g2d)
        {
        int x = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceLogoX"));
        int y = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceLogoY"));
        int width = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceLogoWidth"));
        int height = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Invoices", "InvoiceLogoHeight"));
        String pathname = Main.database.getConfigurationOptionValue("Invoices", "InvoiceLogoPathname");

        if (pathname.isEmpty())
            {
            return;
            }

        try
            {
            Image image = ImageIO.read(new File(pathname));
            // A file in a format no image reader knows gives null, and is treated as unreadable.
            if (image == null)
                {
                throw new IOException("Unsupported image format: " + pathname);
                }

            // A configured width or height of 0 falls back to the image's own size in that
            // direction. Setting only one of them stretches the image on that axis.
            width = (width == 0) ? image.getWidth(null) : width;
            height = (height == 0) ? image.getHeight(null) : height;

            g2d.drawImage(image, x, y, width, height, null);
            }
        catch (IOException ex)
            {
            // A missing, unreadable or unsupported logo file is only logged, so the rest of the
            // page still prints.
            Ruf.logException(ex);
            }
        }
    }
