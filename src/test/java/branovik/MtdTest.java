/*
 * Exercises the Filer's Making Tax Digital work against StandIn, which setUp starts for each test
 * and which can be pointed at a closed port. Some tests drive the main window and its dialogs
 * through TestSupport. Others call HMRCMTDCommsDialog operations directly on the event thread
 * through the operation helper and wait on the returned future. Stored settings such as MTD
 * AccessToken and AccessTokenExpires are seeded and checked between steps to follow the sign-in
 * state.
 */
package branovik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Filer's Making Tax Digital jobs, through the HMRC stand-in: test users, linking the HMRC
 * account and filing the VAT return.
 */
class MtdTest {

    /**
     * Set in the tests that open the main window.
     */
    private MainMenuFrameFiler filer;

    @BeforeEach
    void setUp() throws Exception {
        TestSupport.reset();
        StandIn.start();
        TestSupport.set("Licence", "Product", "Filer");
        // TestMode is on for every test here, which also skips the licence VRN check on import, as
        // FilerTest shows.
        TestSupport.set("General", "TestMode", "true");
    }

    @Test
    void optionsCreateATestUserAndCopyItsDetails() throws Exception {
        filer = TestSupport.show(MainMenuFrameFiler::new);
        TestSupport.click(filer, "Options...");
        ConfigDialogFiler options = TestSupport.waitForWindow(ConfigDialogFiler.class);
        TestSupport.click(options, "Create test user");
        String message = TestSupport.acceptMessage();
        // The message lists a 12-digit username, a 12-character password and a 9-digit VRN; (?s)
        // lets the leading .* span line breaks.
        assertTrue(message.matches("(?s)A new test user was created.*\nUsername: \\d{12}\nPassword: \\w{12}\nVRN: \\d{9}\n\n"
                + "For convenience, this information has been copied to the clipboard."), message);
        Object clip = Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The copied text need only be a prefix of the message, which ends with the note about the
        // clipboard.
        assertTrue(message.startsWith((String) clip));
    }

    @Test
    void linkingTheAccountSignsInAndSaysHello() throws Exception {
        filer = TestSupport.show(MainMenuFrameFiler::new);
        JButton link = TestSupport.field(filer, "linkHmrcButton");
        TestSupport.later(link::doClick);
        assertTrue(TestSupport.acceptMessage().startsWith("Success! You have successfully authorised"));
        // A call to /hello/user after linking confirms that the link left a working token, not
        // just a success message.
        assertTrue(HMRCMTDGateway.getInstance().getFromEndpoint("/hello/user", "", true).contains("Hello User"));
        // The icon is compared by identity with the frame's own icon constant, read through its
        // field name.
        assertSame(TestSupport.field(filer, "LINK_HMRC_DONE_ICON"), link.getIcon());
    }

    @Test
    void aLinkThatCannotReachHmrcShowsTheFailureAndClearsTheLink() throws Exception {
        StandIn.pointAtAClosedPort();
        filer = TestSupport.show(MainMenuFrameFiler::new);
        JButton link = TestSupport.field(filer, "linkHmrcButton");
        TestSupport.later(link::doClick);
        // The browser cannot reach the sign-in page, so the user gives up.
        HMRCMTDCommsDialog comms = TestSupport.waitForWindow(HMRCMTDCommsDialog.class);
        // Cancelling the comms dialog ends the link attempt, after which the failure message
        // follows and the stored token stays empty.
        TestSupport.click(comms, "Cancel");
        assertTrue(TestSupport.acceptMessage().startsWith("Unable to communicate with the gateway"));
        assertEquals("", TestSupport.get("MTD", "AccessToken"));
        assertSame(TestSupport.field(filer, "LINK_HMRC_PENDING_ICON"), link.getIcon());
    }

    /** Runs an operation of the comms dialog as a button handler does, on the event thread. */
    private static <T> CompletableFuture<T> operation(java.util.function.Supplier<T> work) {
        // The future is completed on the event thread with the work's result. If the work throws,
        // complete is never reached and the caller's timed get ends in a TimeoutException.
        CompletableFuture<T> result = new CompletableFuture<>();
        TestSupport.later(() -> result.complete(work.get()));
        return result;
    }

    @Test
    void aCommsDialogShownAgainStartsItsOperationAfresh() throws Exception {
        String vrn = StandIn.testUserVrn();
        StandIn.signIn();
        // The dialog is built with no owner inside an operation, so construction also happens on
        // the event thread.
        HMRCMTDCommsDialog dialog = operation(() -> new HMRCMTDCommsDialog(null)).get(15, TimeUnit.SECONDS);
        String period = operation(() -> dialog.retrieveOpenVatPeriods(vrn)).get(30, TimeUnit.SECONDS).get(0);
        // Period strings read "D1 to D2 Due: D3 (KEY)", as the pattern in the filing test shows.
        // Splitting on spaces puts "(KEY)" at index 5, and stripping the brackets leaves a key
        // such as 18A1.
        String key = period.split(" ")[5].replace("(", "").replace(")", "");
        // A successful upload returns a non-null result; all ten figures are zero.
        assertNotNull(operation(() -> dialog.uploadVatReturn(vrn, key, new int[10])).get(30, TimeUnit.SECONDS));

        // Signed out and unable to reach HMRC, the user cancels the next upload: nothing was filed.
        TestSupport.set("MTD", "AccessToken", "");
        StandIn.pointAtAClosedPort();
        // The upload is started without waiting, because its dialog must be found and cancelled
        // before the future can complete.
        CompletableFuture<String> cancelled = operation(() -> dialog.uploadVatReturn(vrn, key, new int[10]));
        TestSupport.waitForWindow(HMRCMTDCommsDialog.class);
        TestSupport.click(dialog, "Cancel");
        // A cancelled upload returns null.
        assertNull(cancelled.get(15, TimeUnit.SECONDS));

        // That Cancel does not end the next sign-in.
        StandIn.start();
        // The same dialog object is reused, and the longer timeout allows for the sign-in.
        assertEquals("Hello User", operation(dialog::testLinkUsingHelloUser).get(60, TimeUnit.SECONDS));
    }

    @Test
    void filingTheReturnRefreshesAnExpiredTokenAndUploadsOncePerPeriod() throws Exception {
        String vrn = StandIn.testUserVrn();
        File csv = FilerTest.vatCsv(TestSupport.HOME, "vat.csv", -1);
        // The CSV's VRN is replaced with the test user's, so it matches the account being filed
        // for.
        Files.writeString(csv.toPath(), Files.readString(csv.toPath()).replace("123456789", vrn));
        TestSupport.set("Filer", "SpreadsheetPathname", csv.getPath());
        StandIn.signIn();
        String expired = TestSupport.get("MTD", "AccessToken");
        // An expiry of 0 makes the stored token count as expired, so the first HMRC call has to
        // refresh it, as the changed token below shows.
        TestSupport.set("MTD", "AccessTokenExpires", "0");
        filer = TestSupport.show(MainMenuFrameFiler::new);
        JButton fileReturn = TestSupport.field(filer, "vatReturnButton");
        TestSupport.later(fileReturn::doClick);
        VatReturnDialog dialog = TestSupport.waitForWindow(VatReturnDialog.class);

        String period = StandIn.refreshPeriods(dialog);
        assertNotEquals(expired, TestSupport.get("MTD", "AccessToken"));
        // Periods show the start and end dates, the due date and the key in brackets.
        assertTrue(period.matches("\\d{4}-\\d\\d-\\d\\d to \\d{4}-\\d\\d-\\d\\d Due: \\d{4}-\\d\\d-\\d\\d \\(\\d\\dA\\d\\)"), period);

        String accepted = StandIn.upload(dialog);
        assertTrue(accepted.matches("(?s)Your return was accepted by the gateway.*Processing date: \\S+\nForm bundle number: \\d{12}\n.*"), accepted);
        JLabel status = TestSupport.field(dialog, "mtdStatusLabel");
        assertTrue(status.getText().startsWith("Last submitted return was for " + period + ", posted on "));
        // The status line shown is also stored under MTD LastVatReturnStatus.
        assertEquals(status.getText(), TestSupport.get("MTD", "LastVatReturnStatus"));

        // A second upload for the same period is refused, and the gateway's reason is quoted in
        // the message.
        assertEquals("The VAT return was NOT accepted by the gateway:\n\"The VAT return was already submitted for the given period.\"",
                StandIn.upload(dialog));
    }
}
