/*
 * Shows a modal VAT return window that fills nine box figures from one of three sources and
 * uploads them to HMRC for a chosen open period. The figures come from
 * Main.database.vatReturnTotals over the selected dates, from a spreadsheet path returned by
 * Ruf.selectFile when a third-party package option is set, or, when the parent is a
 * MainMenuFrameFiler, from a spreadsheet pathname held in configuration. The static spreadsheet
 * readers accept CSV or an Excel sheet named "HMRC upload". They find each box's label text and
 * take the value one cell to its right. A shared totals array carries the VRN at index 0 and boxes
 * 1 to 9 from the loaders to the display and to HMRCMTDCommsDialog.uploadVatReturn. The usual
 * order is: refresh the open periods, pick one (which sets the dates, loads the figures and
 * enables the window), then upload.
 */
package branovik;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;

/**
 * The upload sends the totals array, not the text in the box fields, while the VRN sent comes from
 * vrnTextField's text. So whatever last wrote totals decides what is filed.
 */
public class VatReturnDialog extends JDialog
{
    /**
     * Copied from the read-only date fields only on the database path, and set to null when the
     * period selection is cleared.
     */
    private String startDate;
    private String endDate;
    /**
     * Index 0 holds the VRN and indexes 1 to 9 hold boxes 1 to 9. The spreadsheet loaders store
     * money as whole pence, e.g. a cell of 1250.5 becomes 125050. It is null until a load or a
     * cleared selection sets it, and a cleared selection replaces it with a new zeroed array.
     */
    private int[] totals;
    
    public VatReturnDialog(Frame parent)
    {
        // The second argument makes the dialog modal, so the owner window is blocked until it
        // closes.
        super(parent, true);
        // Must run first: every widget field is null until this call creates it, and the lines
        // below write to them.
        initComponents();
        refreshStatusLabel();
        // The licensed VRN is shown until a load overwrites the field with totals[0]. The refresh
        // handler sends whatever this field holds at that moment.
        vrnTextField.setText(Main.database.getConfigurationOptionValue("Licence", "VatRegistrationNumber"));
        // In filer mode Run is hidden and the load happens at once with a null event, which
        // runButtonActionPerformed never reads.
        runButton.setVisible(!(parent instanceof MainMenuFrameFiler));
        if (parent instanceof MainMenuFrameFiler)
            runButtonActionPerformed(null);
        Ruf.makeFrameCentreOfScreen(this);
    }
    
    /**
     * Reads the stored status of the last submission. uploadButtonActionPerformed stores a new
     * status and then calls this again.
     */
    private void refreshStatusLabel()
    {
        String status = Main.database.getConfigurationOptionValue("MTD", "LastVatReturnStatus");
        // A few spaces instead of an empty string keep the label one text line tall in the layout
        // rather than letting it collapse to no height.
        if (status.isEmpty())
            status = "      ";
        mtdStatusLabel.setText(status);
    }

    /**
     * Creates and lays out every widget and wires the three listeners to their handlers. The box
     * fields start read-only, disabled and showing 0.00, and Run and Upload start disabled.
     * enableWindow switches them on once a period is chosen. The VRN field's 999 999 999 is only a
     * placeholder that the constructor replaces.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        boxPanel = new JPanel();
        box1Label = new JLabel();
        box7Label = new JLabel();
        box4Label = new JLabel();
        box3Label = new JLabel();
        box2Label = new JLabel();
        box6Label = new JLabel();
        box5Label = new JLabel();
        box8Label = new JLabel();
        box9Label = new JLabel();
        box1TextField = new JTextField();
        box2TextField = new JTextField();
        box3TextField = new JTextField();
        box4TextField = new JTextField();
        box5TextField = new JTextField();
        box6TextField = new JTextField();
        box7TextField = new JTextField();
        box8TextField = new JTextField();
        box9TextField = new JTextField();
        startDateLabel = new JLabel();
        endDateLabel = new JLabel();
        runButton = new JButton();
        openPeriodsLabel = new JLabel();
        openPeriodsComboBox = new JComboBox<>();
        mtdRefreshLabel = new JLabel();
        mtdStatusLabel = new JLabel();
        startDateTextField = new JTextField();
        endDateTextField = new JTextField();
        uploadButton = new JButton();
        vrnTextField = new JTextField();
        vrnLabel = new JLabel();
        titleLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("VAT Return");
        setIconImage(new ImageIcon(getClass().getResource("/branovik/images/icon.png")).getImage());
        setResizable(false);

        boxPanel.setBackground(new java.awt.Color(204, 255, 204));
        boxPanel.setBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        box1Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box1Label.setText("1) VAT due on sales");

        box7Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box7Label.setText("7) Total purchases ex. VAT");

        box4Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box4Label.setText("4) VAT reclaimed on purchases");

        box3Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box3Label.setText("3) Total VAT due");

        box2Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box2Label.setText("2) VAT due on EC acquisitions");

        box6Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box6Label.setText("6) Total sales ex. VAT");

        box5Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box5Label.setText("5) Net VAT to pay");

        box8Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box8Label.setText("8) Total EC sales ex. VAT");

        box9Label.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box9Label.setText("9) Total EC purchases ex. VAT");

        // Each box field is read-only, so a figure can only come from a load, never from typing.
        box1TextField.setEditable(false);
        box1TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box1TextField.setHorizontalAlignment(JTextField.TRAILING);
        box1TextField.setText("0.00");
        box1TextField.setEnabled(false);

        box2TextField.setEditable(false);
        box2TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box2TextField.setHorizontalAlignment(JTextField.TRAILING);
        box2TextField.setText("0.00");
        box2TextField.setEnabled(false);

        box3TextField.setEditable(false);
        box3TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box3TextField.setHorizontalAlignment(JTextField.TRAILING);
        box3TextField.setText("0.00");
        box3TextField.setEnabled(false);

        box4TextField.setEditable(false);
        box4TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box4TextField.setHorizontalAlignment(JTextField.TRAILING);
        box4TextField.setText("0.00");
        box4TextField.setEnabled(false);

        box5TextField.setEditable(false);
        box5TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box5TextField.setHorizontalAlignment(JTextField.TRAILING);
        box5TextField.setText("0.00");
        box5TextField.setEnabled(false);

        box6TextField.setEditable(false);
        box6TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box6TextField.setHorizontalAlignment(JTextField.TRAILING);
        box6TextField.setText("0.00");
        box6TextField.setEnabled(false);

        box7TextField.setEditable(false);
        box7TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box7TextField.setHorizontalAlignment(JTextField.TRAILING);
        box7TextField.setText("0.00");
        box7TextField.setEnabled(false);

        box8TextField.setEditable(false);
        box8TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box8TextField.setHorizontalAlignment(JTextField.TRAILING);
        box8TextField.setText("0.00");
        box8TextField.setEnabled(false);

        box9TextField.setEditable(false);
        box9TextField.setFont(new Font("Tahoma", 0, 18)); // NOI18N
        box9TextField.setHorizontalAlignment(JTextField.TRAILING);
        box9TextField.setText("0.00");
        box9TextField.setEnabled(false);

        // The inner panel puts each box label on the left and its 116-pixel field on the right,
        // one row per box in box order.
        GroupLayout boxPanelLayout = new GroupLayout(boxPanel);
        boxPanel.setLayout(boxPanelLayout);
        boxPanelLayout.setHorizontalGroup(
            boxPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(boxPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box1Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box1TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box2Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box2TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box3Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box3TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box4Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 314, Short.MAX_VALUE)
                        .addComponent(box4TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box5Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box5TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box6Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box6TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box7Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box7TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box8Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box8TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE))
                    .addGroup(boxPanelLayout.createSequentialGroup()
                        .addComponent(box9Label)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(box9TextField, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        boxPanelLayout.setVerticalGroup(
            boxPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(boxPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(box1TextField, GroupLayout.Alignment.LEADING)
                    .addComponent(box1Label, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box2Label)
                    .addComponent(box2TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box3Label)
                    .addComponent(box3TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box4Label)
                    .addComponent(box4TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box5Label)
                    .addComponent(box5TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box6Label)
                    .addComponent(box6TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box7Label)
                    .addComponent(box7TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box8Label)
                    .addComponent(box8TextField))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(boxPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(box9Label)
                    .addComponent(box9TextField))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        startDateLabel.setText("Start date");

        endDateLabel.setText("End date");

        runButton.setText("Run");
        runButton.setEnabled(false);
        // Run calls the same handler that a period selection and the filer constructor call
        // directly.
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        openPeriodsLabel.setText("Open periods");

        // Fires on every selection change, including setSelectedItem from the refresh handler, and
        // drives both the loading and the resetting of the figures.
        openPeriodsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openPeriodsComboBoxActionPerformed(evt);
            }
        });

        // Only the word "here" is blue, but the mouse listener below makes the whole label act as
        // the refresh link. It responds to mouse clicks only.
        mtdRefreshLabel.setText("<html>Click <font color='blue'>here</font> to refresh available list of periods for filing");
        mtdRefreshLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                mtdRefreshLabelMouseClicked(evt);
            }
        });

        // Red text that shows the stored last-submission status once refreshStatusLabel has run.
        mtdStatusLabel.setForeground(new Color(255, 0, 0));
        mtdStatusLabel.setText("HMRC MTD Status label");

        // The date fields are read-only and are filled only by splitting the selected period text.
        startDateTextField.setEditable(false);
        startDateTextField.setHorizontalAlignment(JTextField.TRAILING);

        endDateTextField.setEditable(false);
        endDateTextField.setHorizontalAlignment(JTextField.TRAILING);

        uploadButton.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        uploadButton.setText("Upload to HMRC");
        // Stays disabled until enableWindow(true), which runs only after a non-empty period has
        // been selected and loaded.
        uploadButton.setEnabled(false);
        uploadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uploadButtonActionPerformed(evt);
            }
        });

        vrnTextField.setEditable(false);
        vrnTextField.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        vrnTextField.setHorizontalAlignment(JTextField.CENTER);
        vrnTextField.setText("999 999 999");

        vrnLabel.setText("VAT number");

        titleLabel.setFont(new Font("Tahoma", 1, 24)); // NOI18N
        titleLabel.setText("VAT RETURN");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(boxPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(mtdStatusLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(uploadButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(endDateLabel)
                            .addComponent(startDateLabel))
                        .addGap(27, 27, 27)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addComponent(startDateTextField, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                            .addComponent(endDateTextField))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(runButton)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(openPeriodsLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(mtdRefreshLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(openPeriodsComboBox, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 443, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(titleLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(vrnLabel)
                        .addGap(18, 18, 18)
                        .addComponent(vrnTextField, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(vrnTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(vrnLabel))
                    .addComponent(titleLabel, GroupLayout.Alignment.TRAILING))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(startDateLabel)
                        .addComponent(startDateTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(openPeriodsComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(openPeriodsLabel)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(endDateLabel)
                        .addComponent(endDateTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(runButton)
                        .addComponent(mtdRefreshLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18)
                .addComponent(mtdStatusLabel)
                .addGap(18, 18, 18)
                .addComponent(boxPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(uploadButton, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }// </editor-fold>                        

    /**
     * Refills totals from one of three sources and then shows them. evt is never read, so callers
     * pass null. The filer and database paths replace totals with a new array, while the
     * third-party path writes into the existing one.
     */
    private void runButtonActionPerformed(ActionEvent evt)   
    {                                         
        // For a dialog, getParent returns the owner passed to the constructor, so this tests how
        // the dialog was opened.
        if (getParent() instanceof MainMenuFrameFiler)
        {
            // A fresh zeroed array. The importers write to it only after every box is found, so a
            // failed import leaves all ten entries at 0 and the boxes show zero.
            totals = new int[10];
            importFromSpreadsheet(Main.database.getConfigurationOptionValue("Filer", "SpreadsheetPathname"), totals);
        }
        else
        if (Main.database.configurationOptionSet("General", "UsingThirdPartyPackage"))
        {
            // Writes into the current totals array. A failed import writes nothing, so the
            // previous figures stay and are shown again below.
            importFromSpreadsheet();
        }
        else
        {
            // The hourglass is switched on for the duration of the database query and off straight
            // after it.
            Ruf.hourglassOn(this);
            startDate = startDateTextField.getText();
            endDate = endDateTextField.getText();
            // The database gives boxes 1 to 9 from index 0, and the VRN comes from the licence.
            totals = new int[10];
            // An IndexOutOfBoundsException is thrown if fewer than nine values come back. For a
            // result {a, b, ..., i}, totals[1] becomes a and totals[9] becomes i.
            System.arraycopy(Main.database.vatReturnTotals(startDate, endDate, false), 0, totals, 1, 9);
            totals[0] = Ruf.stringToInt(Main.database.getConfigurationOptionValue("Licence", "VatRegistrationNumber"));
            Ruf.hourglassOff(this);
        }
        // Written as a bare integer, so 123456789 shows as "123456789" without the spaced form of
        // the placeholder.
        vrnTextField.setText("" + totals[0]);
        // Every box goes through Ruf.formattedCurrency. On the spreadsheet paths the stored value
        // is in pence, e.g. 125050 for 1250.50.
        box1TextField.setText(Ruf.formattedCurrency(totals[1]));
        box2TextField.setText(Ruf.formattedCurrency(totals[2]));
        box3TextField.setText(Ruf.formattedCurrency(totals[3]));
        box4TextField.setText(Ruf.formattedCurrency(totals[4]));
        box5TextField.setText(Ruf.formattedCurrency(totals[5]));
        box6TextField.setText(Ruf.formattedCurrency(totals[6]));
        box7TextField.setText(Ruf.formattedCurrency(totals[7]));
        box8TextField.setText(Ruf.formattedCurrency(totals[8]));
        box9TextField.setText(Ruf.formattedCurrency(totals[9]));
    }                                        

    /**
     * Passes the pathname from Ruf.selectFile, given the Excel and CSV extensions, to the static
     * import. The boolean result is dropped, since the error messages are shown inside the import.
     */
    private void importFromSpreadsheet()
    {
        String excelFilePath = Ruf.selectFile("Excel Workbook", "xls", "xlsx", "csv");
        importFromSpreadsheet(excelFilePath, totals);
    }

    /**
     * Picks the reader by file extension and returns true only when all ten values were read and
     * the VRN passes the licence check. Because && short-circuits, no VRN check runs after a
     * failed read. totals is filled before that check, so it keeps the file's figures even when
     * the VRN is rejected. Being static, it needs no dialog instance.
     */
    static boolean importFromSpreadsheet(String pathname, int[] totals)
    {
        boolean success;

        // The case-insensitive suffix test sends "DATA.CSV" to the CSV reader and every other
        // name, .xls and .xlsx included, to the Apache POI reader.
        if (pathname.toLowerCase().endsWith(".csv"))
            success = importCsvFile(pathname, totals);
        else
            success = importExcelFile(pathname, totals);

        return success && checkVrnAgainstLicence(totals[0]);
    }
    
    /**
     * Accepts any VRN when TestMode or MultiBusiness is set. Otherwise the licensed VRN, converted
     * with Ruf.stringToInt, must equal the file's value: 123456789 against 123456789 passes, and
     * any mismatch shows an error before returning false.
     */
    private static boolean checkVrnAgainstLicence(int vrn)
    {
        if (Main.database.configurationOptionSet("General", "TestMode"))
            return true;
        
        if (Main.database.configurationOptionSet("Licence", "MultiBusiness"))
            return true;
        
        String licensedVrn = Main.database.getConfigurationOptionValue("Licence", "VatRegistrationNumber");
        boolean validVrn = Ruf.stringToInt(licensedVrn) == vrn;
        if (!validVrn)
            Ruf.showError(null, "The VRN in the file does not match the VRN in your licence.\n"
                    + "You cannot file for another business with the licence you have installed.");
        return validVrn;
    }

    /**
     * Finds each of the ten labels anywhere in the CSV grid, then reads the cell to its right in
     * the same row. Nothing is written to totals until all ten values are converted, so every
     * failure returns false with totals unchanged. Any exception raised while reading or
     * converting is logged and reported with one generic message.
     */
    private static boolean importCsvFile(String pathname, int[] totals)
    {
        // Point serves as a row and column pair here: x is the row index and y the column index,
        // the reverse of screen coordinates.
        Map<Integer, Point> boxLocations = new HashMap<>();
        Map<Integer, Integer> boxValues = new HashMap<>();
        try
        {
            CsvFile csv = new CsvFile(new File(pathname));
            for (int x = 0; x < csv.noRows(); x++)
            {
                for (int y = 0; y < csv.noColumns(x); y++)
                {
                    // Each cell is compared with all ten labels, ignoring case. A later cell with
                    // the same label replaces an earlier one, so the last match in row order wins.
                    for (int i = 0; i <= 9; i++)
                    {
                        if (csv.cellValue(x, y).equalsIgnoreCase(boxDescription(i)))
                            boxLocations.put(i, new Point(x, y));
                    }
                }
            }
            // Reports only the first missing label in box order, e.g. a missing VRN is reported
            // before a missing box 1.
            for (int i = 0; i <= 9; i++)
            {
                if (!boxLocations.containsKey(i))
                {
                    Ruf.showError(null, "Unable to find entry for \"" + boxDescription(i) + "\"");
                    return false;
                }
            }
            for (int i = 0; i <= 9; i++)
            {
                Point p = boxLocations.get(i);
                // This assumes that the value is next column to the right
                if (p.x >= csv.noRows() || p.y+1 >= csv.noColumns(p.x))
                {
                    Ruf.showError(null, "Unable to find value for \"" + boxDescription(i) + "\" (" + p + ")");
                    return false;
                }
                String value = csv.cellValue(p.x, p.y+1);
                // VAT registration number has no decimal point in it
                boxValues.put(i, i == 0 ? Ruf.stringToInt(value) : Ruf.poundsIntoPence(value));
            }
            for (int i = 0; i <= 9; i++)
                totals[i] = boxValues.get(i);
            return true;
        }
        catch (Exception ex)
        {
            // The exception detail goes only to the log. The user sees the same message whatever
            // went wrong.
            Ruf.logException(ex);
            Ruf.showError(null, "There was an error reading your spreadsheet file.\n"
                    + "Please check that it is in a supported format and not locked by another application");
            return false;
        }
    }

    /**
     * Reads the sheet named "HMRC upload" in three checked stages: locate all ten labels, read all
     * ten numeric values, then copy them into totals. An error at any stage returns false with
     * totals untouched. WorkbookFactory.create handles both .xls and .xlsx content. Only
     * IOException and EncryptedDocumentException are caught here, and any other exception reaches
     * the caller.
     */
    private static boolean importExcelFile(String pathname, int[] totals)
    {
        Map<Integer, CellAddress> boxLocations = new HashMap<>();
        Map<Integer, Integer> boxValues = new HashMap<>();

        // Try-with-resources closes the workbook and then the stream, also on each early return
        // below.
        try (FileInputStream inputStream = new FileInputStream(new File(pathname)); 
             Workbook workbook = WorkbookFactory.create(inputStream))
        {
            // A workbook without a sheet of this name fails before any cell is read.
            Sheet sheet = workbook.getSheet("HMRC upload");
            if (sheet == null)
            {
                Ruf.showError(null, "Unable to locate sheet called \"HMRC upload\" in your workbook.\n"
                       + "Please refer to the instructions on how to create this if you are unsure.");
                return false;
            }

            populateBoxLocations(boxLocations, sheet);
            for (int i = 0; i <= 9; i++)
            {
                // Reports only the first missing label in box order.
                if (!boxLocations.containsKey(i))
                {
                    Ruf.showError(null, "Unable to find entry for \"" + boxDescription(i) + "\"");
                    return false;
                }
            }
            
            // Matches values against the full location map, so it must run after the presence
            // check above.
            populateBoxValues(boxLocations, boxValues, sheet);
            for (int i = 0; i <= 9; i++)
            {
                // A label whose right-hand cell is empty, holds text, or holds a formula with a
                // text result fails here.
                if (!boxValues.containsKey(i))
                {
                    Ruf.showError(null, "Unable to find value for \"" + boxDescription(i) + "\"");
                    return false;
                }
            }
            for (int i = 0; i <= 9; i++)
                totals[i] = boxValues.get(i);
            return true;
        }
        catch (IOException | EncryptedDocumentException ex)
        {
            Ruf.logException(ex);
            Ruf.showError(null, "There was an error reading your spreadsheet file.\n"
                    + "Please check that it is in a supported format and not locked by another application");
            return false;
        }
    }

    /**
     * Gives the exact label text that both readers search for, numbered like totals. Numbers
     * outside 0 to 9 give null, and every caller here only asks for 0 to 9. Changing a string
     * changes what a user's spreadsheet must contain.
     */
    private static String boxDescription(int boxNumber)
    {
        switch (boxNumber)
        {
            case  0: return "VRN";
            case  1: return "VAT due on sales";
            case  2: return "VAT due on EC acquisitions";
            case  3: return "Total VAT due";
            case  4: return "VAT reclaimed on purchases";
            case  5: return "Net VAT to pay";
            case  6: return "Total sales ex. VAT";
            case  7: return "Total purchases ex. VAT";
            case  8: return "Total EC sales ex. VAT";
            case  9: return "Total EC purchases ex. VAT";
        }
        
        return null;
    }

    /**
     * Walks every cell present in the sheet and records the address of each string cell whose text
     * equals a box label, ignoring case. A repeated label keeps its last address in row order.
     * Formula cells are never matched, so a label produced by a formula is not found.
     */
    private static void populateBoxLocations(Map<Integer, CellAddress> boxLocations, Sheet sheet)
    {
        Iterator<Row> iterator = sheet.iterator();
        while (iterator.hasNext())
        {
            Row nextRow = iterator.next();
            Iterator<Cell> cellIterator = nextRow.cellIterator();
            while (cellIterator.hasNext())
            {
                Cell cell = cellIterator.next();
                if (cell.getCellType() == CellType.STRING)
                {
                    // Logs every string cell, column before row, which helps show why a label was
                    // not matched.
                    Ruf.logEvent("Cell string => \"" + cell.getStringCellValue()
                            + "\" " + cell.getAddress().getColumn() + "," + cell.getAddress().getRow());
                    for (int i = 0; i <= 9; i++)
                    {
                        if (cell.getStringCellValue().equalsIgnoreCase(boxDescription(i)))
                        {
                            boxLocations.put(i, cell.getAddress());
                            Ruf.logEvent("BOX DESCRIPTION FOUND: " + i + " @ " + cell.getAddress());
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the value for each located label from the cell one column to its right on the same
     * row. Only numeric cells and formulas with a numeric result count, so a number typed as text
     * is treated as missing.
     */
    private static void populateBoxValues(Map<Integer, CellAddress> boxLocations, Map<Integer, Integer> boxValues, Sheet sheet)
    {
        Iterator<Row> iterator = sheet.iterator();
        while (iterator.hasNext())
        {
            Row nextRow = iterator.next();
            Iterator<Cell> cellIterator = nextRow.cellIterator();
            while (cellIterator.hasNext())
            {
                Cell cell = cellIterator.next();
                if (cell.getCellType() == CellType.NUMERIC ||
                    cell.getCellType() == CellType.FORMULA && cell.getCachedFormulaResultType() == CellType.NUMERIC)
                {
                    // For a formula cell, getNumericCellValue gives the cached result. A formula
                    // that yields text is passed over, as a text cell is.
                    Ruf.logEvent("Cell numeric => " + cell.getNumericCellValue()
                            + " " + cell.getAddress().getColumn() + "," + cell.getAddress().getRow());
                    // A numeric cell can match at most one box, because no two labels share an
                    // address. If a label appears twice, only the value beside its last recorded
                    // address is used.
                    for (int boxNumber : boxLocations.keySet())
                    {
                        CellAddress address = boxLocations.get(boxNumber);
                        // This assumes that the value is next column to the right
                        if (cell.getAddress().getRow() == address.getRow() 
                                && cell.getAddress().getColumn() == address.getColumn()+1)
                        {
                            int value;
                            // The VRN cast drops any fractional part, e.g. 123456789.9 gives
                            // 123456789.
                            if (boxNumber == 0)
                            {
                                // VAT registration number has no decimal point in it
                                value = (int)cell.getNumericCellValue();
                                Ruf.logEvent("VRN FOUND! => " + value);
                            }
                            else
                            {
                                // BigDecimal.valueOf goes through the shortest decimal form of the
                                // double. So 0.29 becomes exactly 29 pence, where 0.29 * 100 in
                                // double is 28.999999999999996. A fraction of a penny, as in a
                                // formula's cached 2184.7799999999997, is rounded half up to the
                                // nearest penny, e.g. 12.345 gives 1235. Amounts above
                                // 21,474,836.47 pounds do not fit in an int.
                                value =  BigDecimal.valueOf(cell.getNumericCellValue()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
                                Ruf.logEvent("BOX FIGURE FOUND! " + boxNumber
                                        + " => " + Ruf.penceIntoPounds(value));
                            }
                            // A later match for the same box would overwrite this, but with one
                            // address per box there is at most one cell to its right.
                            boxValues.put(boxNumber, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the selector, asks HMRCMTDCommsDialog for the open periods of the VRN currently
     * shown, and refills the selector. A null list means the request failed and leaves the
     * selector empty, and an empty list likewise leaves nothing to pick. After a load, the VRN
     * field shows totals[0] rather than the licence value.
     */
    private void mtdRefreshLabelMouseClicked(MouseEvent evt)                                             
    {                                                 
        String vrn = vrnTextField.getText();
        openPeriodsComboBox.removeAllItems();
        HMRCMTDCommsDialog dialog = new HMRCMTDCommsDialog(null);
        // Each returned string must follow the positional token layout that the selection and
        // upload handlers split on.
        List<String> periods = dialog.retrieveOpenVatPeriods(vrn);
        if (periods == null)
        {
            Ruf.showError(null, "Unable to retrieve list of open VAT periods from the gateway at this time.");
        }
        else
        {
            // setSelectedItem notifies the combo box's action listeners, so picking the first
            // period at once fills the dates and loads its figures.
            Ruf.addObjectListToComboBox(periods, openPeriodsComboBox, true);
            if (!periods.isEmpty())
                openPeriodsComboBox.setSelectedItem(periods.get(0));
        }
    }                                                

    /**
     * Turns the selected period text into dates and figures, or resets the window when nothing is
     * selected.
     */
    private void openPeriodsComboBoxActionPerformed(ActionEvent evt)                                                    
    {                                                        
        String selection = (String)openPeriodsComboBox.getSelectedItem();
        if (selection == null || selection.isEmpty())
        {
            startDateTextField.setText("");
            endDateTextField.setText("");
            // In filer mode the box fields keep the figures imported at construction. totals is
            // still replaced by zeros and the window is disabled.
            if (!(this.getParent() instanceof MainMenuFrameFiler))
            {
                box1TextField.setText("0.00");
                box2TextField.setText("0.00");
                box3TextField.setText("0.00");
                box4TextField.setText("0.00");
                box5TextField.setText("0.00");
                box6TextField.setText("0.00");
                box7TextField.setText("0.00");
                box8TextField.setText("0.00");
                box9TextField.setText("0.00");
            }
            startDate = null;
            endDate = null;
            totals = new int[10];
            enableWindow(false);
        }
        else
        {
            // Splits on single spaces: token 0 is the start date and token 2 the end date. A
            // selection with fewer than three tokens throws ArrayIndexOutOfBoundsException. The
            // dates are set before the run because the database path reads these fields.
            startDateTextField.setText(selection.split(" ")[0]);
            endDateTextField.setText(selection.split(" ")[2]);
            // This also runs in filer mode, where it re-reads the configured spreadsheet. Only
            // after the load does enableWindow allow Upload.
            runButtonActionPerformed(null);
            enableWindow(true);
        }
    }                                                   

    /**
     * Submits totals for the selected period after a confirmation, using the VRN field's text. The
     * method stops silently when the user declines or the VRN field is empty. Only a missing
     * selection shows an error.
     */
    private void uploadButtonActionPerformed(ActionEvent evt)                                                   
    {                                                       
        String selection = (String)openPeriodsComboBox.getSelectedItem();
        if (selection == null || selection.isEmpty())
        {
            Ruf.showError(null, "You must select the open period that you wish to file for,\n"
                    + "before attempting the upload.");
            return;
        }
        if (!Ruf.askUser(this, "Are you sure you wish to upload to the\n"
                + "HMRC Making Tax Digital (MTD) gateway?\n\n"
                + "*** IMPORTANT *** When you submit this VAT information you are making a legal\n"
                + "declaration that the information is true and complete. A false declaration\n"
                + "can result in prosecution."))
            return ;
        
        String vrn = vrnTextField.getText();
        if (vrn == null || vrn.isEmpty())
            return ;
        
        // The period key is the sixth space-separated token with its parentheses removed, e.g. a
        // token "(K1)" gives "K1". A selection with fewer than six tokens throws here.
        String period = selection.split(" ")[5].replace("(", "").replace(")", "");        
        HMRCMTDCommsDialog dialog = new HMRCMTDCommsDialog(null);
        String response = dialog.uploadVatReturn(vrn, period, totals);
        // Success is judged only by the response looking like a JSON object, starting with { and
        // ending with }. Anything else, null included, shows the dialog's last error message.
        if (response == null || !response.startsWith("{") || !response.endsWith("}"))
        {
            Ruf.showError(null, "The VAT return was NOT accepted by the gateway:\n\""
                    + dialog.getLastErrorMessage() + "\"");
        }
        else
        {
            // Stores the selection text and the value from Ruf.mySqlCurrentDateTime as the new
            // status, then the label is refreshed from that stored value.
            Main.database.setConfigurationOptionValue("MTD", "LastVatReturnStatus",
                    "Last submitted return was for " + selection + ", posted on " + Ruf.mySqlCurrentDateTime());
            refreshStatusLabel();
            // detailsOfSuccessfulReturn may return an empty string, in which case the disclaimer
            // follows the headline directly.
            Ruf.showError(null, "Your return was accepted by the gateway.\n"
                    + detailsOfSuccessfulReturn(response)
                    + "Disclaimer: We strongly recommend that you check your filing through the HMRC website.");
        }
        
    }                                                                    
 
    /**
     * Builds a summary from the response's top-level fields and copies it to the system clipboard.
     * Without both processingDate and formBundleNumber it returns an empty string and leaves the
     * clipboard as it was. paymentIndicator and chargeRefNumber are added only when present. The
     * trailing blank lines put the caller's disclaimer in its own paragraph.
     */
    private String detailsOfSuccessfulReturn(String response)
    {
        JsonResponse json = new JsonResponse(response);
        JsonResponse.JsonObject root = json.getRootObject();
        if (!root.hasField("processingDate") || !root.hasField("formBundleNumber"))
            return "";
        String details = "The details of your submitted return are as follows:\n\n"
            + "Processing date: " + root.getString("processingDate") + "\n"
            + "Form bundle number: " + root.getString("formBundleNumber") + "\n";
        if (root.hasField("paymentIndicator"))
            details += "Payment indicator: " + root.getString("paymentIndicator") + "\n";
        if (root.hasField("chargeRefNumber"))
            details += "Charge ref number: " + root.getString("chargeRefNumber") + "\n";
        StringSelection stringSelection = new StringSelection(details);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means nothing is notified when another program later replaces the clipboard
        // contents.
        clipboard.setContents(stringSelection, null);
        return details + "\nFor your convenience, the above details have been copied to the clipboard.\n\n";
    }

    /**
     * Switches Run, the nine box fields and Upload together, while the date fields, the VRN field
     * and the period selector stay as they are. It is called with true only after a non-empty
     * period's figures load. Setting Run enabled does not make it visible in filer mode.
     */
    private void enableWindow(boolean enabled)
    {
        runButton.setEnabled(enabled);
    
        box1TextField.setEnabled(enabled);
        box2TextField.setEnabled(enabled);
        box3TextField.setEnabled(enabled);
        box4TextField.setEnabled(enabled);
        box5TextField.setEnabled(enabled);
        box6TextField.setEnabled(enabled);
        box7TextField.setEnabled(enabled);
        box8TextField.setEnabled(enabled);
        box9TextField.setEnabled(enabled);
        
        uploadButton.setEnabled(enabled);
    }
                    
    /**
     * The generated widget fields. Box field N shows totals[N] through Ruf.formattedCurrency.
     */
    private JTextField box1TextField;
    private JTextField box2TextField;
    private JTextField box3TextField;
    private JTextField box4TextField;
    private JTextField box5TextField;
    private JTextField box6TextField;
    private JTextField box7TextField;
    private JTextField box8TextField;
    private JTextField box9TextField;
    private JTextField endDateTextField;
    private JLabel box1Label;
    private JLabel startDateLabel;
    private JLabel endDateLabel;
    private JLabel openPeriodsLabel;
    private JLabel vrnLabel;
    private JLabel titleLabel;
    private JLabel box2Label;
    private JLabel box3Label;
    private JLabel box4Label;
    private JLabel box5Label;
    private JLabel box6Label;
    private JLabel box7Label;
    private JLabel box8Label;
    private JLabel box9Label;
    private JPanel boxPanel;
    private JLabel mtdRefreshLabel;
    private JLabel mtdStatusLabel;
    /**
     * Holds period descriptions as space-separated text, which the selection and upload handlers
     * split by token position.
     */
    private JComboBox<String> openPeriodsComboBox;
    private JButton runButton;
    private JTextField startDateTextField;
    private JButton uploadButton;
    private JTextField vrnTextField;    
}
