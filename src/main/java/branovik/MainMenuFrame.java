/*
 * Builds the program's main window: a title, a licence line and three icon buttons that open the
 * purchase invoice window, the sales invoice window and the VAT return dialog, plus a Tools menu
 * whose Options item opens a ConfigDialog. The two invoice frames are created on first use and
 * kept in fields, so later clicks reuse the same window and its state. The VAT dialog is rebuilt
 * whenever it is not showing, while the options dialog is built fresh and disposed on each use.
 * Closing this window exits the program.
 */
package branovik;

import javax.swing.JFrame;

/**
 * The program's main menu. It contains buttons for selecting a specific task.
 */
public class MainMenuFrame extends JFrame
{
    /**
     * Package-private and null until the first click; from then on the same frame is shown again.
     */
    PurchaseInvoiceFrame purchaseInvoiceFrame;
    SalesInvoiceFrame salesInvoiceFrame;
    /**
     * Holds the last VAT dialog opened, used only to decide between bringing it forward and
     * building a new one.
     */
    private VatReturnDialog vatDialog;
    private javax.swing.JLabel titleLabel;
    private javax.swing.JLabel vatReturnLabel;
    private javax.swing.JLabel licenceLabel;
    private javax.swing.JMenuBar mainMenuBar;
    private javax.swing.JMenuItem optionsMenuItem;
    private javax.swing.JButton purchaseLedgerButton;
    private javax.swing.JLabel purchaseLedgerLabel;
    private javax.swing.JButton salesLedgerButton;
    private javax.swing.JLabel salesLedgerLabel;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JButton vatReturnButton;
    
    public MainMenuFrame()
    {
        // Components are built and packed before centring, so the window already has its final
        // size.
        initComponents();
        Ruf.makeFrameCentreOfScreen(this);
    }
    
    //Auto-generated method that initialises the JFrame's GUI components.
    private void initComponents()
    {
        vatReturnButton = new javax.swing.JButton();
        titleLabel = new javax.swing.JLabel();
        vatReturnLabel = new javax.swing.JLabel();
        salesLedgerButton = new javax.swing.JButton();
        purchaseLedgerButton = new javax.swing.JButton();
        purchaseLedgerLabel = new javax.swing.JLabel();
        salesLedgerLabel = new javax.swing.JLabel();
        licenceLabel = new javax.swing.JLabel();
        mainMenuBar = new javax.swing.JMenuBar();
        toolsMenu = new javax.swing.JMenu();
        optionsMenuItem = new javax.swing.JMenuItem();
        
        // Closing the main menu ends the whole program, including any invoice windows still open.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("BranoVik v1.03");
        // With resizing off, the window keeps the size that pack computes at the end of
        // initComponents.
        setResizable(false);
        
        vatReturnButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/calculator_128_hot.png")));
        // Each listener only forwards the event to a private handler further down, keeping the
        // behaviour out of the layout code.
        vatReturnButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                vatReturnButtonActionPerformed(evt);
            }
        });
        
        // Style 1 is bold, so the title shows in bold at size 48.
        titleLabel.setFont(new java.awt.Font("Tahoma", 1, 48));
        titleLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        titleLabel.setText("BranoVik Digital");
        
        vatReturnLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        vatReturnLabel.setText("VAT return");
        
        salesLedgerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/cash_box_128_hot.png")));
        salesLedgerButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                salesLedgerButtonActionPerformed(evt);
            }
        });
        
        purchaseLedgerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/accounting_128_hot.png")));
        purchaseLedgerButton.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                purchaseLedgerButtonActionPerformed(evt);
            }
        });
        
        purchaseLedgerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        purchaseLedgerLabel.setText("Purchase Invoices");
        
        salesLedgerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        salesLedgerLabel.setText("Sales Invoices");
        
        licenceLabel.setFont(new java.awt.Font("Tahoma", 1, 12));
        // Red bold text sets the licence line apart from the title above it.
        licenceLabel.setForeground(new java.awt.Color(255, 0, 0));
        licenceLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        licenceLabel.setText("Licensed to Mr Fred Bloggs: sole trader, VAT reg. 123 456 789");
        
        toolsMenu.setText("Tools");
        
        optionsMenuItem.setText("Options...");
        
        // The Options item is the only entry in the Tools menu, which is the only menu on the bar.
        optionsMenuItem.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                optionsMenuItemActionPerformed(evt);
            }
        });
        
        toolsMenu.add(optionsMenuItem);
        
        mainMenuBar.add(toolsMenu);
        
        setJMenuBar(mainMenuBar);
        
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the title and licence labels stretch across the full width, while the
        // three button columns sit side by side below them.
        layout.setHorizontalGroup
        (
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup
                (
                    layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup
                        (
                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                .addComponent(licenceLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(titleLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup
                                (
                                    layout.createSequentialGroup()
                                        .addGroup
                                        (
                                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                .addComponent(salesLedgerButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(salesLedgerLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addGroup
                                        (
                                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                .addComponent(purchaseLedgerButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(purchaseLedgerLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 161, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup
                                        (
                                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                                                .addComponent(vatReturnButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(vatReturnLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 161, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        )
                                        .addGap(0, 0, Short.MAX_VALUE)
                                )
                        )
                        .addContainerGap()
                )
        );
        // Vertically, the title comes first, then the licence line, then a row holding the three
        // buttons with their labels.
        layout.setVerticalGroup
        (
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup
                (
                    layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(titleLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(licenceLabel)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup
                        (
                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                .addGroup
                                (
                                    layout.createSequentialGroup()
                                        .addGroup
                                        (
                                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                                                .addComponent(purchaseLedgerButton)
                                                .addComponent(salesLedgerButton)
                                        )
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup
                                        (
                                            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                                .addComponent(purchaseLedgerLabel)
                                                .addComponent(salesLedgerLabel)
                                        )
                                )
                                .addGroup
                                (
                                    layout.createSequentialGroup()
                                        .addComponent(vatReturnButton)
                                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(vatReturnLabel)
                                )
                        )
                        .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                )
        );
        
        pack();
    }

    private void vatReturnButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Trace: the first click finds null and builds a dialog; while it is showing, clicks only
        // bring it forward; once it is closed or hidden, the next click builds a new one, so
        // entries are not kept.
        if(vatDialog == null || !vatDialog.isVisible())
        {
            vatDialog = new VatReturnDialog(this);
            vatDialog.setVisible(true);
        }
        else
            vatDialog.toFront();
    }

    private void purchaseLedgerButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Created once and kept, so closing the invoice window only hides it and reopening shows
        // its earlier state.
        if(purchaseInvoiceFrame == null)
            purchaseInvoiceFrame = new PurchaseInvoiceFrame();

        purchaseInvoiceFrame.setVisible(true);
        
        // setVisible alone does not restore a minimised frame, so the state is set back to normal
        // as well.
        if(purchaseInvoiceFrame.getState() == JFrame.ICONIFIED)
            purchaseInvoiceFrame.setState(JFrame.NORMAL); 
    }

    private void salesLedgerButtonActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Same reuse rule as the purchase frame: one sales window for the life of the menu.
        if(salesInvoiceFrame == null)
            salesInvoiceFrame = new SalesInvoiceFrame();

        salesInvoiceFrame.setVisible(true);
        
        if(salesInvoiceFrame.getState() == JFrame.ICONIFIED)
            salesInvoiceFrame.setState(JFrame.NORMAL);  
    }

    private void optionsMenuItemActionPerformed(java.awt.event.ActionEvent evt)
    {
        // A new dialog is built on each use, so no options state is held here between openings.
        ConfigDialog dialog = new ConfigDialog(this);
        dialog.setVisible(true);
        // Disposal happens as soon as setVisible(true) returns, releasing the dialog's window
        // resources.
        dialog.dispose();
    }
}
