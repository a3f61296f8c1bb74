/*
 * Checks the shared helpers in Ruf and the CsvFile class: money text to and from pence, strict
 * year-month-day dates, settings stored encrypted, CSV checking by column type, and rewriting CSV
 * cells. Each test first calls TestSupport.reset().
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The rules that every ledger, import and setting rests on.
 */
class RufTest {

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    void moneyTextAndPenceConvertBothWays() {
        assertEquals(1234, Ruf.poundsIntoPence("12.34"));
        // One decimal place is read as tenths of a pound, so -3.2 gives -320 pence, not -32.
        assertEquals(-320, Ruf.poundsIntoPence("-3.2"));
        // A pound sign and thousands commas are skipped: £1,234.50 reads as 123450 pence.
        assertEquals(123450, Ruf.poundsIntoPence("£1,234.50"));
        // Empty text and null both give zero rather than an error.
        assertEquals(0, Ruf.poundsIntoPence(""));
        assertEquals(0, Ruf.poundsIntoPence(null));
        assertEquals("12.34", Ruf.penceIntoPounds(1234));
        assertEquals("-0.05", Ruf.penceIntoPounds(-5));
        assertEquals("0.00", Ruf.penceIntoPounds(0));
        // The data files and the table store pounds text, so it must read back to the same pence.
        assertEquals(-123456, Ruf.poundsIntoPence(new BigDecimal(Ruf.penceIntoPounds(-123456)).toPlainString()));
        assertEquals("1,234.56", Ruf.formattedCurrency(123456));
        assertEquals(123456789, Ruf.stringToInt("123 456 789"));
        assertEquals(0, Ruf.stringToInt("GB1"));
    }

    @Test
    void datesAreStrictYearFirstText() {
        assertTrue(Ruf.isValidMySqlDate("2024-02-29"));
        // 2023 is not a leap year, so 29 February is refused; the two lines after show that
        // day-first order and one-digit month or day are refused too.
        assertFalse(Ruf.isValidMySqlDate("2023-02-29"));
        assertFalse(Ruf.isValidMySqlDate("29/02/2024"));
        assertFalse(Ruf.isValidMySqlDate("2024-2-1"));
        assertFalse(Ruf.isValidMySqlDate(null));
        assertEquals("2023-12-31", Ruf.incrementDate("2024-01-01", -1));
        assertTrue(Ruf.isValidMySqlDate(Ruf.mySqlCurrentDate()));
    }

    @Test
    void settingsAreStoredEncryptedAndReadBack() {
        String secret = "Ünïcode £ value";
        String stored = Ruf.encryptAndEncode(secret);
        assertNotEquals(secret, stored);
        assertEquals(secret, Ruf.decodeAndDecryptString(stored));
        assertEquals("", Ruf.decodeAndDecryptString(""));
        TestSupport.set("Licence", "Name", secret);
        // The setting is kept under the preferences node BranoVik with the key Licence_Name, and
        // the raw value found there is not the plain text.
        assertNotEquals(secret, java.util.prefs.Preferences.userRoot().node("BranoVik").get("Licence_Name", ""));
        assertEquals(secret, TestSupport.get("Licence", "Name"));
        assertEquals("", TestSupport.get("Licence", "Missing"));
    }

    @Test
    void csvRecordsAreCheckedColumnByColumn() throws Exception {
        File file = TestSupport.write("check.csv", "Name,When,Paid,Amount\n"
                + "Acme,2024-01-31,,12.50\n"
                + ",2024-01-31,,1\n"
                + "Bolt,2024-13-01,,1\n"
                + "Cog,2024-01-31,yesterday,1\n"
                + "Dent,2024-01-31,2024-02-01,twelve\n"
                + "\"Eve, Ltd\",2024-01-31,2024-02-01,\"1,000.00\"\n"
                + "Fay,2024-01-31,\n");
        List<Integer> problemRows = new ArrayList<>();
        // Column types: S is text that must be present, D a required date, d a date that may be
        // empty, and M a money amount.
        assertFalse(Ruf.validateCsvRecords(new CsvFile(file), "Name,When,Paid,Amount", "S,D,d,M", problemRows, null));
        // The header counts as row 1. Row 3 lacks a name, row 4 has month 13, row 5 has a non-date
        // Paid, row 6 a non-numeric amount and row 8 ends before Amount; the quoted commas in row
        // 7 pass.
        assertEquals(List.of(3, 4, 5, 6, 8), problemRows);
    }

    @Test
    void aMissingCsvHeaderIsReportedWithNoRows() throws Exception {
        CsvFile csv = new CsvFile(TestSupport.write("headers.csv", "Name,When\nAcme,2024-01-31\n"));
        List<Integer> problemRows = new ArrayList<>();
        // The check runs through TestSupport.later so that the message it shows about the missing
        // column can be answered on the next line.
        TestSupport.later(() -> assertFalse(Ruf.validateCsvRecords(csv, "Name,When,Amount", "S,D,M", problemRows, null)));
        assertTrue(TestSupport.acceptMessage().contains("\"Amount\""));
        assertTrue(problemRows.isEmpty());
    }

    @Test
    void csvCellsWithCommasSurviveARewrite() throws Exception {
        CsvFile csv = new CsvFile(TestSupport.write("cells.csv", "Name,Ref\nAcme,1\n"));
        // The new value holds a comma, so reading it back whole, with Ref unchanged, shows it was
        // quoted when the row was written.
        csv.setCellValue(1, "Name", "Acme, Ltd");
        assertEquals("Acme, Ltd", csv.cellValue(1, "Name"));
        assertEquals("1", csv.cellValue(1, "Ref"));
        // A row cut short gains empty cells up to the one set.
        csv = new CsvFile(TestSupport.write("short.csv", "Name,Ref,Note\nAcme\n"));
        csv.setCellValue(1, "Note", "late");
        assertEquals("Acme,,late", csv.rowAsString(1));
    }
}
