/*
 * Shows the logo image in a borderless window with a thin black outline while the program starts.
 * The constructor builds and packs the content first, then passes the dialog to
 * Ruf.makeFrameCentreOfScreen.
 */
package branovik;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

/**
 * The dialog that is displayed while the program is loading.
 */
public class LoadingDialog extends JDialog
{
    private javax.swing.JLabel logoLabel;
    
    public LoadingDialog(Frame parent)
    {
        // False makes the dialog non-modal, so showing it does not block the caller while loading
        // continues.
        super(parent, false);
        
        initComponents();
        // Runs after initComponents, whose pack has already fixed the dialog's size.
        Ruf.makeFrameCentreOfScreen(this);
    }
    
    private void initComponents()
    {
        logoLabel = new javax.swing.JLabel();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setUndecorated(true);
        
        // The image is loaded from the classpath, so it must be packaged alongside the classes.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/branovik/images/logo.png")));
        logoLabel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0,0,0)));
        
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup
        (
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(logoLabel)
        );
        layout.setVerticalGroup
        (
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(logoLabel)
        );
        
        // Sizes the dialog to the logo plus its border.
        pack();
    }
}
