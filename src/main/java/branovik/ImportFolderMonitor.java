package branovik;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.swing.SwingUtilities;

/**
 * Watches the bridge-mode folder and imports the files that third party software places in it.
 */
public class ImportFolderMonitor
{

  private static final long POLL_INTERVAL_MS = 2000;
  private static final String[] PURCHASE_HEADERS = "Supplier,Invoice date,Invoice#,Your ref,Cost category,Net,VAT,Paid on".split(",");
  private static final String[] SALES_HEADERS = "Customer name,Postcode,Invoice date,Invoice#,Your ref,Sales category,Net,VAT,Paid on".split(",");
  private static ImportFolderMonitor instance;
  // Absolute pathname -> last modified time of every file already handled.
  private final Map<String, Long> handledFiles = new HashMap<>();
  private Thread thread;

  private ImportFolderMonitor()
  {
  }

  public static synchronized ImportFolderMonitor getInstance()
  {
    if (instance == null)
    {
      instance = new ImportFolderMonitor();
    }
    return instance;
  }

  /**
   * Starts the background thread when no monitor thread is running yet.
   */
  public synchronized void start()
  {
    if ((thread != null) && thread.isAlive())
    {
      return;
    }
    thread = new Thread(this::run, "ImportFolderMonitor");
    thread.setDaemon(true);
    thread.start();
  }

  /**
   * Polls the folder while bridge mode is on. Both settings are read on each pass, so a change
   * saved in Options takes effect at the next poll.
   */
  private void run()
  {
    while (true)
    {
      try
      {
        if (Main.database.configurationOptionSet("General", "MonitorFolderForFiles"))
        {
          scanFolder(new File(Main.database.getConfigurationOptionValue("General", "MonitorFolderPathname")));
        }
      }
      catch (Exception ex)
      {
        Ruf.logException(ex);
      }
      Ruf.sleep(POLL_INTERVAL_MS);
    }
  }

  /**
   * Handles each file that is new or has changed since it was last seen. A file is recorded before
   * it is handled, so one that fails is not retried until it changes again.
   */
  private void scanFolder(File folder) throws Exception
  {
    File[] files = folder.listFiles();
    if (files == null)
    {
      return;
    }
    for (File file : files)
    {
      long lastModified = file.lastModified();
      if (!file.isFile() || Long.valueOf(lastModified).equals(handledFiles.put(file.getAbsolutePath(), lastModified)))
      {
        continue;
      }
      if (Main.database.getConfigurationOptionValue("Licence", "Product").equalsIgnoreCase("Filer"))
      {
        handleFilerFile(file);
      }
      else
      {
        handleDigitalFile(file);
      }
    }
  }

  /**
   * A spreadsheet that imports cleanly becomes the linked spreadsheet of the Filer product.
   */
  private void handleFilerFile(File file)
  {
    String name = file.getName().toLowerCase();
    if ((!name.endsWith(".xls") && !name.endsWith(".xlsx") && !name.endsWith(".csv"))
            || !VatReturnDialog.importFromSpreadsheet(file.getAbsolutePath(), new int[10]))
    {
      return;
    }
    Main.database.setConfigurationOptionValue("Filer", "SpreadsheetPathname", file.getAbsolutePath());
    SwingUtilities.invokeLater(() ->
    {
      for (Frame frame : Frame.getFrames())
      {
        if (frame instanceof MainMenuFrameFiler)
        {
          ((MainMenuFrameFiler) frame).refreshWindow();
        }
      }
    });
  }

  /**
   * A CSV file with the purchase or sales headings is imported silently into that ledger, and the
   * open ledger windows are then refreshed. Any other file is ignored.
   */
  private void handleDigitalFile(File file) throws Exception
  {
    if (!file.getName().toLowerCase().endsWith(".csv"))
    {
      return;
    }
    CsvFile csv = new CsvFile(file);
    if (Arrays.stream(PURCHASE_HEADERS).allMatch(csv::hasColumn))
    {
      PurchaseInvoiceFrame.importPurchasesFile(file, null, true);
    }
    else if (Arrays.stream(SALES_HEADERS).allMatch(csv::hasColumn))
    {
      SalesInvoiceFrame.importSalesFile(file, null, true);
    }
    else
    {
      return;
    }
    SwingUtilities.invokeLater(() ->
    {
      for (Frame frame : Frame.getFrames())
      {
        if (frame instanceof MainMenuFrame)
        {
          MainMenuFrame mainMenu = (MainMenuFrame) frame;
          if (mainMenu.purchaseInvoiceFrame != null)
          {
            mainMenu.purchaseInvoiceFrame.refresh();
          }
          if (mainMenu.salesInvoiceFrame != null)
          {
            mainMenu.salesInvoiceFrame.refresh();
          }
        }
      }
    });
  }
}
