package branovik;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Static helpers shared by the whole program: money and date text, the settings cipher, dialogs,
 * Swing and printing helpers, CSV checks and logging.
 */
public class Ruf {

    private static final String TITLE = "BranoVik";

    /**
     * The AES key for stored settings. Every value in the preferences node is encrypted with it.
     */
    private static final byte[] SETTINGS_KEY = "BrV1k#S3tt1ngs!K".getBytes(StandardCharsets.UTF_8);

    private static final DateTimeFormatter MYSQL_DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter MYSQL_DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

    private static Logger logger = Logger.getLogger(TITLE);

    /**
     * Money text as a decimal, with "£", "," and spaces removed. Blank or bad text gives null.
     */
    private static BigDecimal moneyValue(String pounds) {
        if (pounds == null) {
            return null;
        }
        String cleaned = pounds.replace("£", "").replace(",", "").replace(" ", "");
        try {
            return new BigDecimal(cleaned);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    public static int poundsIntoPence(String pounds) {
        BigDecimal value = moneyValue(pounds);
        return value == null ? 0 : value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /**
     * Plain text with two decimals and no grouping, e.g. 1234 gives "12.34" and -5 gives "-0.05".
     */
    public static String penceIntoPounds(int pence) {
        return BigDecimal.valueOf(pence, 2).toPlainString();
    }

    public static String formattedCurrency(int pence) {
        return new DecimalFormat("#,##0.00").format(BigDecimal.valueOf(pence, 2));
    }

    public static BigDecimal stringToDecimal(String value) {
        if (value == null || value.isBlank()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    public static int stringToInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.replace(" ", ""));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public static boolean isValidMySqlDate(String date) {
        if (date == null) {
            return false;
        }
        try {
            LocalDate.parse(date, MYSQL_DATE);
            return true;
        } catch (DateTimeParseException ex) {
            return false;
        }
    }

    public static String mySqlCurrentDate() {
        return LocalDate.now().format(MYSQL_DATE);
    }

    public static String mySqlCurrentDateTime() {
        return LocalDateTime.now().format(MYSQL_DATE_TIME);
    }

    public static String incrementDate(String date, int days) {
        return LocalDate.parse(date, MYSQL_DATE).plusDays(days).format(MYSQL_DATE);
    }

    private static Cipher settingsCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(SETTINGS_KEY, "AES"));
        return cipher;
    }

    public static String encryptAndEncode(String value) {
        try {
            return Base64.getEncoder().encodeToString(settingsCipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            logException(ex);
            return "";
        }
    }

    /**
     * An empty value is a missing setting and gives "". A value that cannot be decrypted is
     * logged and also gives "".
     */
    public static String decodeAndDecryptString(String value) {
        if (value.isEmpty()) {
            return "";
        }
        try {
            return new String(settingsCipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            logException(ex);
            return "";
        }
    }

    public static void showError(Component parent, String message) {
        JOptionPane.showMessageDialog(parent, message, TITLE, JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showError(Component parent, Exception ex) {
        logException(ex);
        JOptionPane.showMessageDialog(parent, ex.toString(), TITLE, JOptionPane.ERROR_MESSAGE);
    }

    public static boolean askUser(Component parent, String question) {
        return JOptionPane.showConfirmDialog(parent, question, TITLE, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public static String promptUser(String message) {
        String answer = JOptionPane.showInputDialog(null, message, TITLE, JOptionPane.QUESTION_MESSAGE);
        return answer == null ? "" : answer;
    }

    public static String promptUser(String message, String initialValue) {
        return JOptionPane.showInputDialog(message, initialValue);
    }

    public static String selectFile(String description, String... extensions) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }

    public static String selectFolder() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }

    public static void makeFrameCentreOfScreen(Window window) {
        window.setLocationRelativeTo(null);
    }

    /**
     * Lays out a list editor in the dialog: the list on the left, one row per labelled field in
     * the middle, the labels right-aligned, and the buttons stacked on the right.
     */
    public static void layOutListEditor(JDialog dialog, JScrollPane list, String[] labels, JTextField[] fields, JButton... buttons) {
        GroupLayout layout = new GroupLayout(dialog.getContentPane());
        dialog.getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup labelColumn = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fieldColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup formRows = layout.createSequentialGroup();
        for (int i = 0; i < labels.length; i++) {
            JLabel label = new JLabel(labels[i]);
            labelColumn.addComponent(label);
            fieldColumn.addComponent(fields[i], GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE);
            formRows.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(label)
                    .addComponent(fields[i], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        GroupLayout.ParallelGroup buttonColumn = layout.createParallelGroup(GroupLayout.Alignment.LEADING, false);
        GroupLayout.SequentialGroup buttonRows = layout.createSequentialGroup();
        for (JButton button : buttons) {
            buttonColumn.addComponent(button, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
            buttonRows.addComponent(button);
        }
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .addComponent(list, GroupLayout.DEFAULT_SIZE, 200, Short.MAX_VALUE)
                .addGroup(labelColumn)
                .addGroup(fieldColumn)
                .addGroup(buttonColumn));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(list, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addGroup(formRows)
                .addGroup(buttonRows));
        dialog.pack();
    }

    public static void hourglassOn(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public static void hourglassOff(Component component) {
        if (component != null) {
            component.setCursor(Cursor.getDefaultCursor());
        }
    }

    public static void addObjectListToListBox(List<?> list, JList listBox, boolean addBlankFirst) {
        DefaultListModel<Object> model = new DefaultListModel<>();
        if (addBlankFirst) {
            model.addElement("");
        }
        for (Object o : list) {
            model.addElement(o);
        }
        listBox.setModel(model);
    }

    /**
     * Adding the blank entry to the emptied box selects it, which fires the box's action
     * listeners with "" selected.
     */
    public static void addObjectListToComboBox(List<?> list, JComboBox comboBox, boolean addBlankFirst) {
        comboBox.removeAllItems();
        if (addBlankFirst) {
            comboBox.addItem("");
        }
        for (Object o : list) {
            comboBox.addItem(o);
        }
    }

    /**
     * The editor offers only the listed objects, so the table gets back an object of the
     * column's own type. The list is sorted by its natural order when sorted is set, and editing
     * starts on a double click when startOnDoubleClick is set.
     */
    public static void setComboBoxEditorForTableColumn(JTable table, String columnName, List<?> list, boolean sorted, boolean startOnDoubleClick) {
        List<Object> items = new ArrayList<>(list);
        if (sorted) {
            Collections.sort((List) items);
        }
        JComboBox<Object> comboBox = new JComboBox<>(items.toArray());
        DefaultCellEditor editor = new DefaultCellEditor(comboBox);
        editor.setClickCountToStart(startOnDoubleClick ? 2 : 1);
        table.getColumn(columnName).setCellEditor(editor);
    }

    /**
     * An A4 page with half-inch margins on every side.
     */
    public static PageFormat setPageMarginsForPrintJob(PrinterJob job) {
        PageFormat pageFormat = job.defaultPage();
        Paper paper = new Paper();
        double width = 595.28, height = 841.89, margin = 36;
        paper.setSize(width, height);
        paper.setImageableArea(margin, margin, width - 2 * margin, height - 2 * margin);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        pageFormat.setPaper(paper);
        return pageFormat;
    }

    public static void drawStringRightAligned(Graphics g, String text, int rightX, int y) {
        g.drawString(text, rightX - g.getFontMetrics().stringWidth(text), y);
    }

    /**
     * Cuts characters from the end until the text fits the width.
     */
    public static String maxTextForWidth(Graphics g, String text, int width) {
        FontMetrics metrics = g.getFontMetrics();
        while (!text.isEmpty() && metrics.stringWidth(text) > width) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Headers and codes are comma separated and in step. Every header must be a column of the
     * file; otherwise the error is shown and false returned with problemRows left empty. Each data
     * row is then checked column by column: S text required, s text optional, D date required, d
     * date optional, M money; a row with too few cells fails. The numbers of failing rows, counted
     * as a spreadsheet counts them with the header as row 1, go into problemRows.
     */
    public static boolean validateCsvRecords(CsvFile csv, String headers, String codes, List<Integer> problemRows, JFrame parent) {
        String[] headerNames = headers.split(",");
        String[] headerCodes = codes.split(",");
        for (String header : headerNames) {
            if (!csv.hasColumn(header)) {
                showError(parent, "The file has no \"" + header + "\" column. The columns must be:\n\n" + headers);
                return false;
            }
        }
        for (int row = 1; row < csv.noRows(); row++) {
            for (int column = 0; column < headerNames.length; column++) {
                String value;
                try {
                    value = csv.cellValue(row, headerNames[column]).trim();
                } catch (IndexOutOfBoundsException ex) {
                    // A row cut short has no cell for this column.
                    value = null;
                }
                boolean valid = value != null && switch (headerCodes[column]) {
                    case "S" -> !value.isEmpty();
                    case "D" -> isValidMySqlDate(value);
                    case "d" -> value.isEmpty() || isValidMySqlDate(value);
                    case "M" -> moneyValue(value) != null;
                    default -> true;
                };
                if (!valid) {
                    problemRows.add(row + 1);
                    break;
                }
            }
        }
        return problemRows.isEmpty();
    }

    /**
     * Applies the ledger tables' rules to an invoice's typed fields: a valid invoice date, an
     * invoice number of up to 12 characters, a reference of up to 32 and a paid date that is blank
     * or valid. Gives the message for the first rule broken, or null when all hold.
     */
    static String invoiceFieldsProblem(String invoiceDate, String invoiceNumber, String yourRef, String paidOn) {
        if (!isValidMySqlDate(invoiceDate)) {
            return "The invoice date must be a valid date in the form yyyy-mm-dd.";
        }
        if (invoiceNumber.length() > 12) {
            return "The invoice number can be at most 12 characters long.";
        }
        if (yourRef.length() > 32) {
            return "Your ref can be at most 32 characters long.";
        }
        if (!paidOn.isEmpty() && !isValidMySqlDate(paidOn)) {
            return "The paid on date must be blank or a valid date in the form yyyy-mm-dd.";
        }
        return null;
    }

    /**
     * Quotes a value that holds a comma or a quote, so it reads back as one cell.
     */
    public static String csvString(String value) {
        if (value.contains(",") || value.contains("\"")) {
            return "\"" + value.replace("\"", "") + "\"";
        }
        return value;
    }

    public static String nDigitString(int n, int digits) {
        return String.format("%0" + digits + "d", n);
    }

    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException ex) {
            logException(ex);
        }
    }

    public static void logEvent(String text) {
        logger.info(text);
    }

    public static void logException(Exception ex) {
        logger.log(Level.SEVERE, ex.toString(), ex);
    }

    /**
     * Sends the log to the file named by the database, appended to or started afresh, and makes
     * BranoVikUncaughtExceptionHandler handle every uncaught exception.
     */
    public static void setupLogger(String name, boolean append) {
        logger = Logger.getLogger(name);
        try {
            FileHandler handler = new FileHandler(Main.database.logFilePathname(), append);
            handler.setFormatter(new SimpleFormatter());
            logger.addHandler(handler);
        } catch (IOException ex) {
            logException(ex);
        }
        Thread.setDefaultUncaughtExceptionHandler(new BranoVikUncaughtExceptionHandler());
    }
}
