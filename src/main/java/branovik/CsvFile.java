package branovik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Represents a CSV file
 */
public class CsvFile
{
    /**
     * Raw lines of the file, one entry per line. Row 0 is the heading row and is counted by
     * noRows.
     */
    private List<String> csvFile = new ArrayList<>();
    /**
     * Headings from row 0, upper-cased and trimmed. Every lookup by heading normalises the same
     * way, so " Amount" matches "AMOUNT".
     */
    private List<String> columnNames = new ArrayList<>();
    private List<String> cellValuesOfLastLine = new ArrayList<>();
    /**
     * Cache of the last parsed row, where -1 means none. It must be reset whenever a row is
     * removed or replaced, or the old parse would be returned for that index.
     */
    private int rowIndexOfLastLine = -1;
    
    /**
     * Constructs a new instance.
     * @param file CSV file as File
     * @throws Exception In the event of an error
    */
    public CsvFile(File file)
    throws Exception
    {
        loadCsvFile(file, false);
    }
    
    /**
     * Constructs a new instance.
     * @param file CSV file as File
     * @param stripChar10s Strip out Char(10)s?
     * @throws Exception In the event of an error
     */
    public CsvFile(File file, boolean stripChar10s)
    throws Exception
    {
        loadCsvFile(file, stripChar10s);
    }

    /**
     * Allows the user to choose a CSV file to load then returns the loaded instance.
     * @return The new instance or null if the user did not select a file
     * @throws Exception In the event of an error
     */
    public static CsvFile getInstance()
    throws Exception
    {
        // Returns null when the dialog is cancelled. The chosen file is loaded without line-feed
        // stripping.
        CsvFile csvFile = null;
        JFileChooser openDialog = new JFileChooser();
        if (openDialog.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
        {
            File file = openDialog.getSelectedFile();
            csvFile = new CsvFile(file);
        } 
        return csvFile;
    }

    /**
     * Deletes the specified row from this instance (in memory).
     * @param row Index (zero-based) of the row to delete
     */
    public void deleteRow(int row)
    {
        csvFile.remove(row);
        // Reset before re-reading row 0. Otherwise the cached parse of the deleted row would be
        // taken as the new headings.
        rowIndexOfLastLine = -1;
        if (row == 0)
        {
            // We have changed the CSV column names (headings) - update accordingly
            columnNames.clear();
            for (String columnName : csvLineToCellValues(0))
                columnNames.add(columnName.toUpperCase().trim());
        }
    }
    
    /**
     * Loads the CSV file into memory.
     * @param file CSV file as File
     * @param stripChar10s Strip out Char(10)s?
     * @throws Exception In the event of an error
     */
    private void loadCsvFile(File file, boolean stripChar10s)
    throws Exception
    {
        // An empty file leaves both lists empty, so noRows and noColumns return 0.
        if (file.length() == 0)
            return;
        if (stripChar10s)
            file = replaceChar10sInFile(file);
        try (BufferedReader buffer = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = buffer.readLine()) != null) 
                csvFile.add(line);
        }
        
        // Get column names
        for (String columnName : csvLineToCellValues(0))
            columnNames.add(columnName.toUpperCase().trim());
    }
    
    /**
     * Creates a temp file which is a copy of the specified file, but with all Char(10)s removed.
     * @param file File to scan and modify
     * @return Modified file
     * @throws IOException In the event of an error, after it is logged
     */
    private File replaceChar10sInFile(File file)
    throws IOException
    {
        try
        {
            // The whole file is read into memory, and the int cast bounds its size to
            // Integer.MAX_VALUE bytes.
            byte fileContent[] = new byte[(int) file.length()];
            try (RandomAccessFile raFile = new RandomAccessFile(file, "r"))
            {
                raFile.readFully(fileContent);
            }
            File tempFile = File.createTempFile("csv", ".csv");
            try (RandomAccessFile raFile = new RandomAccessFile(tempFile, "rw"))
            {
                // After this, only carriage returns end lines for readLine. CRLF files still
                // split into rows, while a bare line feed inside a quoted cell no longer does. A
                // file that uses bare line feeds alone becomes a single row.
                for (byte b : fileContent)
                {
                    if (b != 10)    // Line feeds
                        raFile.writeByte(b);
                }
            }
            // The copy is removed when the JVM exits normally.
            tempFile.deleteOnExit();
            return tempFile;
        } catch ( IOException ex )
        {
            Ruf.logException(ex);
            throw ex;
        }
    }
    
    /**
     * Gets the number of rows in the CSV file.
     * @return Number of rows
     */
    public int noRows()
    {
        return csvFile.size();
    }
    
    /**
     * Returns the specified line of the CSV file (in memory) as a list of cell values.
     * @param rowIndex Index of extant row 
     * @return Row as a list of strings
     */
    private List<String> csvLineToCellValues(int rowIndex)
    {
        // The cached list itself is returned, not a copy, so callers must not modify it.
        if (rowIndex == rowIndexOfLastLine)
            return cellValuesOfLastLine;
        String line = csvFile.get(rowIndex);
        List<String> values = new ArrayList<>();
        String string = "";
        boolean withinQuotes = false;
        for (int i = 0; i < line.length(); i++)
        {
            char character = line.charAt(i);
            // U+FFFD, the replacement character a reader yields for undecodable input, becomes
            // U+00A3 (£).
            if (character == 65533)
                character = 163;
            switch (character)
            {
                case ',':
                    if (withinQuotes)
                    {
                        string += character;
                    }
                    else
                    {
                        values.add(string);
                        string = "";
                    }
                    break;
                case '"':
                    // Quote characters are never kept; each one flips the in-quotes state. For the
                    // line x,"a,b", (with a trailing comma) the cells are "x", "a,b" and "".
                    withinQuotes = !withinQuotes;
                    break;
                default:
                    string += character;
                    break;
            }
        }
        
        if (!line.isEmpty())        // An empty line yields no values
            values.add(string);
        cellValuesOfLastLine = values;
        rowIndexOfLastLine = rowIndex;
        return values;
    }
    
    /**
     * Returns the name of the specified column of the CSV file (as recorded in memory).
     * @param columnIndex Zero-based index of the column
     * @return Name (caption in first row) of this column
     */
    public String columnName(int columnIndex)
    {
        return columnNames.get(columnIndex);
    }
    
    /**
     * Returns the value of the cell at the specified row and column.
     * @param rowIndex Row index
     * @param columnIndex Column index
     * @return Cell value
     */
    public String cellValue(int rowIndex, int columnIndex)
    {
        return csvLineToCellValues(rowIndex).get(columnIndex);
    }
    
    /**
     * Gets the value of the specified cell of the CSV file.
     * @param rowIndex Row index
     * @param columnHeadings Headings to try in turn. We will use the first heading that names a column.
     * @return Cell value; null if no column was found 
     */
    public String cellValue(int rowIndex, String... columnHeadings)
    {
        int columnIndex = -1;
        for (String columnHeading : columnHeadings)
        {
            // Headings are tried in the order given. The first one that names a column wins, even
            // if later ones also match.
            columnIndex = columnNames.indexOf(columnHeading.toUpperCase().trim());
            if (columnIndex != -1)
                return cellValue(rowIndex, columnIndex);
        }
        return null;
    }
    
    /**
     * Gets the value of the specified cell of the CSV file (capped at specified length).
     * @param rowIndex Row index
     * @param maxLength Maximum no. of characters
     * @param columnHeadings Heading of relevant column
     * @return Cell value; null if no column was found 
     */
    public String cellValue(int rowIndex, int maxLength, String... columnHeadings)
    {
        String value = cellValue(rowIndex, columnHeadings);
        if (value == null)
            return null;
        // For "ABCDEF" with maxLength 4, the result is "ABCD".
        if (value.length() > maxLength)
            value = value.substring(0, maxLength);
        return value;
    }
    
    /**
     * Confirms if the CSV file has the specific column.
     * @param columnHeading Heading of relevant column
     * @return True if it does or false otherwise
     */
    public boolean hasColumn(String columnHeading)
    {
        if (columnNames.contains(columnHeading.toUpperCase().trim()))
            return true;
        return false;
    }
    
    /**
     * Returns the specified line of the CSV file as a single string.
     * @param i Index of extant row (zero based) 
     * @return Row as a single string
     */
    public String rowAsString(int i)
    {
        return csvFile.get(i);
    }
    
    /**
     * Gets the number of columns (based on the column headings).
     * @return No. of columns in the CSV file
    */
    public int noColumns()
    {
        return columnNames.size();
    }

    /**
     * Gets the number of values on a specified row.
     * @param rowIndex Row index
     * @return No. of values in the row of the CSV file
    */
    public int noColumns(int rowIndex)
    {
        return csvLineToCellValues(rowIndex).size();
    }

    /**
     * Sets the specified cell of the CSV file to the specified value (in memory).
     * @param rowIndex Index of extant row 
     * @param columnHeading Heading of column to set
     * @param newValue New value to assign to cell 
    */
    public void setCellValue(int rowIndex, String columnHeading, String newValue)
    {
        int columnIndex = columnNames.indexOf(columnHeading.toUpperCase().trim());
        if (columnIndex == -1)
            throw new IllegalArgumentException("Unknown column of csv: " + columnHeading);
        String newRow = "";
        // The row is rebuilt from its parsed cells, each passed through Ruf.csvString, so the
        // stored text is regenerated rather than kept as read. A row too short for the column is
        // padded with empty cells up to it.
        int noCells = Math.max(noColumns(rowIndex), columnIndex + 1);
        for (int i = 0; i < noCells; i++)
        {
            if (i == columnIndex)
                newRow += "," + Ruf.csvString(newValue);
            else
                newRow += "," + Ruf.csvString(i < noColumns(rowIndex) ? cellValue(rowIndex, i) : "");
        }
        csvFile.remove(rowIndex);
        // Each cell was prefixed with a comma, and substring(1) drops the leading one, so cells a
        // and b give "a,b".
        csvFile.add(rowIndex, newRow.substring(1));
        // The row text has changed, so the cached parse is discarded.
        rowIndexOfLastLine = -1;
    }
}
