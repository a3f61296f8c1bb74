/*
 * The main window of the filer shows a licence line and three large buttons: link a spreadsheet,
 * link an HMRC account and file a VAT return. The constructor builds the widgets and then calls
 * refreshWindow, which reads Main.database to set the licence text and the buttons' icons and
 * enabled states. Each handler changes stored configuration, either directly or through
 * HMRCMTDGateway.resetConfig. It then calls setEnabledStatusOfButtons (or refreshWindow after
 * Options) so the window matches the stored values again. The VAT return button is enabled only
 * when both the spreadsheet pathname and the MTD access token are non-empty.
 */
package branovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class MainMenuFrameFiler extends JFrame
{
   PurchaseInvoiceFrame purchaseInvoiceFrame;
   SalesInvoiceFrame salesInvoiceFrame;
   
   /**
    * Holds the dialog from the most recent VAT return click; a new VatReturnDialog replaces it on
    * each click.
    */
   private VatReturnDialog vatDialog;

   /**
    * Each button has a pair of icons: the pending one is shown while its configuration value is
    * empty and the done one once it is set. Both are loaded once, when the frame is constructed.
    */
   private final ImageIcon LINK_SPREADSHEET_PENDING_ICON = 
                 new ImageIcon(getClass().getResource("/branovik/images/spread_sheet_help_128_hot.png"));
   private final ImageIcon LINK_SPREADSHEET_DONE_ICON =
                 new ImageIcon(getClass().getResource("/branovik/images/spread_sheet_ok_128_hot.png"));
   
   private final ImageIcon LINK_HMRC_PENDING_ICON = 
                 new ImageIcon(getClass().getResource("/branovik/images/activity_help_128_hot.png"));
   private final ImageIcon LINK_HMRC_DONE_ICON = 
                 new ImageIcon(getClass().getResource("/branovik/images/activity_ok_128_hot.png"));
   
    /** Constructor */
    public MainMenuFrameFiler()
    {
      // Must run first, because refreshWindow writes into licenceLabel and the buttons, which
      // initComponents creates.
      initComponents();
      refreshWindow();
      // Centring comes after initComponents, whose final pack gives the frame its real size.
      Ruf.makeFrameCentreOfScreen(this);
   }
   
   /** Refresh the window, e.g. Enable/disable buttons as appropriate. */
    public void refreshWindow()
    {
       // An empty serial number picks the demo text. Otherwise three more Licence values are
       // joined into "Licenced to: <Name>, <CompanyName>, VAT: <VatRegistrationNumber>", with the
       // commas and "VAT:" always present even if a value is empty.
       String licence =  Main.database.getConfigurationOptionValue("Licence", "SerialNumber").isEmpty()
                      ?  "DEMO LICENCE - Use the Tools -> Options option to create a test user."
                      :  "Licenced to: "
                      + Main.database.getConfigurationOptionValue("Licence", "Name")
                      + ", "
                      + Main.database.getConfigurationOptionValue("Licence", "CompanyName")
                      + ", VAT: "
                      + Main.database.getConfigurationOptionValue("Licence", "VatRegistrationNumber");
 
       // Replaces the placeholder text set in initComponents.
       licenceLabel.setText(licence);
       
       // Button state is refreshed on every refreshWindow call, so callers that change only
       // configuration can call setEnabledStatusOfButtons alone.
       setEnabledStatusOfButtons();
    }
    
    /** Sets the enabled/disabled status of buttons. */
    private void setEnabledStatusOfButtons()
    {
      // The icon tracks only whether the pathname is empty; the file itself is not checked here.
      if (Main.database.getConfigurationOptionValue("Filer", "SpreadsheetPathname").isEmpty())
         linkSpreadsheetButton.setIcon(LINK_SPREADSHEET_PENDING_ICON);
      else
         linkSpreadsheetButton.setIcon(LINK_SPREADSHEET_DONE_ICON);
      
      // As with the spreadsheet, any non-empty token value counts as linked.
      if (Main.database.getConfigurationOptionValue("MTD", "AccessToken").isEmpty())
         linkHmrcButton.setIcon(LINK_HMRC_PENDING_ICON);
      else   
         linkHmrcButton.setIcon(LINK_HMRC_DONE_ICON);
      
      // Both values are needed. For example, a stored pathname with an empty access token gives
      // false && ..., so the button is disabled.
      vatReturnButton.setEnabled(   
           (!Main.database.getConfigurationOptionValue("Filer", "SpreadsheetPathname").isEmpty())
       &&  (!Main.database.getConfigurationOptionValue("MTD",    "AccessToken").isEmpty())
      );
      
      // Only allow user to manually link the spreadsheet file if we're not actively monitoring a folder
      linkSpreadsheetButton.setEnabled(!Main.database.configurationOptionSet("General", "MonitorFolderForFiles"));
    }

   /**
    * Creates every widget and wires each listener to a private handler. It then lays the content
    * out with GroupLayout and packs the frame. Icons and texts set here are starting values that
    * refreshWindow may overwrite.
    */
   @SuppressWarnings("unchecked")
   private void initComponents()
   {

      vatReturnButton = new JButton();
      titleLabel = new JLabel();
      vatReturnLabel = new JLabel();
      linkSpreadsheetButton = new JButton();
      linkHmrcButton = new JButton();
      linkHmrcLabel = new JLabel();
      linkSpreadsheetLabel = new JLabel();
      licenceLabel = new JLabel();
      resetLabel = new JLabel();
      mainMenuBar = new JMenuBar();
      toolsMenu = new JMenu();
      toolsMenuSeparator = new JPopupMenu.Separator();
      optionsMenuItem = new JMenuItem();

      // Closing this window ends the whole application, not just the frame.
      setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
      setTitle("BranoVik Filer v1.01");
      setIconImage(new ImageIcon(getClass().getResource("/branovik/images/icon.png")).getImage());
      setResizable(false);

      vatReturnButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/calculator_128_hot.png")));
      vatReturnButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            vatReturnButtonActionPerformed(evt);
         }
      });

      titleLabel.setFont(new Font("Tahoma", 1, 48));
      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      titleLabel.setText("BranoVik Filer");

      vatReturnLabel.setHorizontalAlignment(SwingConstants.CENTER);
      vatReturnLabel.setText("File your VAT return");

      // Starts with the pending icon; setEnabledStatusOfButtons swaps in the done icon if a
      // pathname is already stored.
      linkSpreadsheetButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/spread_sheet_help_128_hot.png")));
      linkSpreadsheetButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            linkSpreadsheetButtonActionPerformed(evt);
         }
      });

      // Starts with the pending icon, like the spreadsheet button, until the access token is
      // checked.
      linkHmrcButton.setIcon(new ImageIcon(getClass().getResource("/branovik/images/activity_help_128_hot.png")));
      linkHmrcButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            linkHmrcButtonActionPerformed(evt);
         }
      });

      linkHmrcLabel.setHorizontalAlignment(SwingConstants.CENTER);
      linkHmrcLabel.setText("Link your HMRC account");

      linkSpreadsheetLabel.setHorizontalAlignment(SwingConstants.CENTER);
      linkSpreadsheetLabel.setText("Link your spreadsheet file");

      licenceLabel.setFont(new Font("Tahoma", 1, 12));
      licenceLabel.setForeground(new Color(255, 0, 0));
      licenceLabel.setHorizontalAlignment(SwingConstants.CENTER);
      // Placeholder only; the constructor's refreshWindow call always replaces it before the frame
      // is shown.
      licenceLabel.setText("Licensed to Mr Fred Bloggs: sole trader, VAT reg. 123 456 789");

      resetLabel.setFont(new Font("Tahoma", 0, 10));
      // The HTML only colours the word "here" blue. The mouse listener below reacts to a click
      // anywhere on the label.
      resetLabel.setText("<html><b>Having problems or made a mistake? Click <font color='blue'>here</font> to reset your configuration and start afresh.</b>");
      resetLabel.addMouseListener(new MouseAdapter()
      {
         public void mouseClicked(MouseEvent evt)
         {
            resetLabelMouseClicked(evt);
         }
      });

      toolsMenu.setText("Tools");
      // Adding the separator before the Options item places it at the top of the Tools menu.
      toolsMenu.add(toolsMenuSeparator);

      optionsMenuItem.setText("Options...");
      optionsMenuItem.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            optionsMenuItemActionPerformed(evt);
         }
      });
      toolsMenu.add(optionsMenuItem);

      mainMenuBar.add(toolsMenu);

      setJMenuBar(mainMenuBar);

      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);
      // The horizontal layout puts the licence and title labels at full width. Below them, the
      // spreadsheet, HMRC and VAT button-and-label columns sit side by side, with the HMRC and VAT
      // labels fixed at 161 pixels. The reset label goes underneath, and a trailing flexible gap
      // takes up the spare width.
      layout.setHorizontalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
               .addComponent(licenceLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addComponent(titleLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                     .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                           .addComponent(linkSpreadsheetButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                           .addComponent(linkSpreadsheetLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                           .addComponent(linkHmrcButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                           .addComponent(linkHmrcLabel, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                           .addComponent(vatReturnButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                           .addComponent(vatReturnLabel, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)))
                     .addComponent(resetLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                  .addGap(0, 0, Short.MAX_VALUE)))
            .addContainerGap())
      );
      // The vertical layout runs from top to bottom: title, licence, then the row of buttons with
      // captions, then an 18-pixel gap, then the reset label. The VAT column is grouped separately
      // but aligned on trailing edges with the other two.
      layout.setVerticalGroup(
         layout.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(layout.createSequentialGroup()
            .addContainerGap()
            .addComponent(titleLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addComponent(licenceLabel)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
               .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                     .addComponent(linkHmrcButton)
                     .addComponent(linkSpreadsheetButton))
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                     .addComponent(linkHmrcLabel)
                     .addComponent(linkSpreadsheetLabel)))
               .addGroup(layout.createSequentialGroup()
                  .addComponent(vatReturnButton)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(vatReturnLabel)))
            .addGap(18, 18, 18)
            .addComponent(resetLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );

      // Sizes the frame to the layout's preferred size; setResizable(false) above keeps it at that
      // size.
      pack();
   }

    private void vatReturnButtonActionPerformed(ActionEvent evt) {
       // Each click builds a fresh dialog with this frame as its parent, and the dialog is
       // disposed once setVisible returns.
       vatDialog = new VatReturnDialog(this);
       vatDialog.setVisible(true);
       vatDialog.dispose();
    }

    /** Authorise with HMRC. */
    private void linkHmrcButtonActionPerformed(ActionEvent evt)
    {
      // A non-empty token means a link already exists, so the user must confirm a fresh
      // authorisation; declining returns with nothing changed.
      if (!Main.database.getConfigurationOptionValue("MTD","AccessToken").isEmpty())
      {
         if (!Ruf.askUser(this, "BranoVik Filer has been previously linked with an HMRC account.\nDo you wish to proceed with a fresh authorisation process?"))
             return;
         
         // Resets the gateway configuration and refreshes the buttons before the new link test, so
         // the window reflects the reset even if the test fails.
         HMRCMTDGateway.getInstance().resetConfig();
         setEnabledStatusOfButtons();
      }
        
      // The comms dialog gets no parent; its testLinkUsingHelloUser result decides the outcome
      // below.
      HMRCMTDCommsDialog dialog = new HMRCMTDCommsDialog(null);
      String result = dialog.testLinkUsingHelloUser();
      
      // Brings this frame back in front after the link test.
      toFront();
      
      // There are three outcomes. Null means failure, and the gateway configuration is reset.
      // "Hello User" in any letter case means success. Any other string is shown word for word
      // inside a warning message.
      if (result == null)   // Link test failed
      {
         Ruf.showError(this, "Unable to communicate with the gateway (or link with your account) at this time.\nPlease try again later; If the problem persists please contact support for assistance.");
         HMRCMTDGateway.getInstance().resetConfig();
      }
            
      else
         Ruf.showError(this, result.equalsIgnoreCase("Hello User") ?
                 "Success! You have successfully authorised BranoVik Filer to access your HMRC account.\nWhen you are ready, you can file your VAT return by choosing the respective option."
               : "The server returned an unrecognised response. As a result, your account may not have been successfully linked.\nYou may wish to reset your settings and try again.\nFor reference, the server response was \"" + result + "\""
         ); 
      
      // Runs after every outcome, so the HMRC icon and the VAT button match whatever the test left
      // stored.
      setEnabledStatusOfButtons();
    }

    private void linkSpreadsheetButtonActionPerformed(ActionEvent evt)
    {
       // An empty value means no file is linked yet, so no confirmation is asked for.
       String existingPathname = Main.database.getConfigurationOptionValue("Filer", "SpreadsheetPathname");
              
       if (!existingPathname.isEmpty())
          if (!Ruf.askUser(this, "BranoVik Filer is currently linked to the following file:\n\n" + existingPathname + "\n\nDo you wish to change this?"))
             return;
       
       // Only XLS, XLSX and CSV files are offered. A null result means the user cancelled, which
       // leaves any existing link as it was.
       String pathname = Ruf.selectFile("Spreadsheet file", "XLS", "XLSX", "CSV");
       
       if (pathname == null)
          return;   // User cancelled
       
       // A file that fails validation clears the stored pathname. So choosing a bad file also
       // drops a link that was there before.
       if (validateExcelFile(pathname))
       {
         Main.database.setConfigurationOptionValue("Filer", "SpreadsheetPathname", pathname);
         Ruf.showError(this, "BranoVik Filer has been successfully linked to the file you selected.\nIf the location of this file ever changes (or you wish to link to a different file), remember to link it with the application again.");
       }
       
       else
         Main.database.setConfigurationOptionValue("Filer", "SpreadsheetPathname", "");
       
       // Updates the spreadsheet icon and the VAT button from the pathname just stored or cleared.
       setEnabledStatusOfButtons();
    }
    
    /**
     * Validate the spreadsheet file by attempting to import it.
     * @param pathname The file to be checked.
     * @return true if the spreadsheet is OK.
     */
    private boolean validateExcelFile(String pathname)
    {
       Ruf.hourglassOn(this);
       // Runs a full import as a test. The ten-element int array is freshly made and thrown away
       // afterwards, so only the boolean result matters here.
       boolean valid = VatReturnDialog.importFromSpreadsheet(pathname, new int[10]);
       Ruf.hourglassOff(this);
       
       return valid;   
    }

    private void optionsMenuItemActionPerformed(ActionEvent evt)
    {
      // A fresh options dialog is created for each use and disposed once setVisible returns.
      ConfigDialogFiler dialog = new ConfigDialogFiler(this);
      dialog.setVisible(true);
      dialog.dispose();
      
      // Calls refreshWindow rather than setEnabledStatusOfButtons, so the licence label is also
      // re-read after the options may have changed.
      refreshWindow();
   }

    private void resetLabelMouseClicked(MouseEvent evt)
    {
       // Declining the prompt changes nothing. Accepting clears the spreadsheet pathname, resets
       // the gateway configuration and refreshes the buttons.
       if (Ruf.askUser(this, "OK to reset your settings?"))
       {
          Main.database.setConfigurationOptionValue("Filer", "SpreadsheetPathname", "");
          HMRCMTDGateway.getInstance().resetConfig();
          
          setEnabledStatusOfButtons();
       }
    }

   /**
    * These widgets are created in initComponents and used afterwards by refreshWindow,
    * setEnabledStatusOfButtons and the event handlers.
    */
   private JButton vatReturnButton;
   private JLabel titleLabel;
   private JLabel vatReturnLabel;
   private JMenuBar mainMenuBar;
   private JPopupMenu.Separator toolsMenuSeparator;
   private JLabel licenceLabel;
   private JButton linkHmrcButton;
   private JButton linkSpreadsheetButton;
   private JMenuItem optionsMenuItem;
   private JLabel linkHmrcLabel;
   private JLabel resetLabel;
   private JLabel linkSpreadsheetLabel;
   private JMenu toolsMenu;
}
