package branovik;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Runs the HMRC and licence stand-in of stubs/ for the tests, points the program at it, and plays
 * the user's browser during the HMRC sign-in.
 */
class StandIn {

    private static final String AUTHORISE = "Open this address to authorise access to your HMRC account: ";
    private static String url;

    /** Starts the stand-in once, on a free port, and sets the program's server addresses to it. */
    static synchronized void start() throws Exception {
        if (url == null) {
            Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/StandInServer.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String first = out.readLine();
            url = first.substring(first.indexOf("http://"));
            // The request log is read on, so the server never blocks on a full pipe.
            new Thread(() -> {
                try {
                    out.transferTo(Writer.nullWriter());
                } catch (Exception ex) {
                    // The server has ended.
                }
            }).start();
            // Each authorise address the program logs is opened, as the user's browser would.
            Logger.getLogger("BranoVik").addHandler(new Handler() {
                @Override
                public void publish(LogRecord record) {
                    String message = record.getMessage();
                    if (message.startsWith(AUTHORISE)) {
                        new Thread(() -> open(message.substring(AUTHORISE.length()))).start();
                    }
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        System.setProperty("branovik.hmrc.url", url);
        System.setProperty("branovik.licence.url", url);
    }

    /** Points the program at a port where nothing listens. */
    static void pointAtAClosedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("branovik.hmrc.url", "http://127.0.0.1:" + socket.getLocalPort());
        }
    }

    /** Gets the address and follows its redirect back to the program, ignoring a failure. */
    private static void open(String address) {
        try {
            HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build()
                    .send(HttpRequest.newBuilder(URI.create(address)).build(), HttpResponse.BodyHandlers.discarding());
        } catch (Exception ex) {
            // As a browser shows an error page, nothing reaches the program.
        }
    }

    /** Signs in through the gateway as the comms dialog does, leaving the user's tokens stored. */
    static void signIn() {
        HMRCMTDGateway gateway = HMRCMTDGateway.getInstance();
        assertTrue(gateway.requestAuthCode("read:vat+write:vat"));
        long end = System.currentTimeMillis() + 15000;
        while (!gateway.isAuthCodeReady() && System.currentTimeMillis() < end) {
            Ruf.sleep(50);
        }
        assertTrue(gateway.exchangeAuthCodeForAccessToken());
    }

    /** Clicks the VAT return's refresh link and waits for the open periods from HMRC. */
    static String refreshPeriods(VatReturnDialog dialog) throws Exception {
        JLabel refresh = TestSupport.field(dialog, "mtdRefreshLabel");
        TestSupport.later(() -> refresh.dispatchEvent(new MouseEvent(refresh, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        TestSupport.waitUntilGone(TestSupport.waitForWindow(HMRCMTDCommsDialog.class));
        JComboBox<String> periods = TestSupport.field(dialog, "openPeriodsComboBox");
        return (String) periods.getSelectedItem();
    }

    /** Uploads the VAT return shown, confirming the declaration, and returns the answer shown. */
    static String upload(VatReturnDialog dialog) throws Exception {
        TestSupport.click(dialog, "Upload to HMRC");
        assertTrue(TestSupport.confirm(true).contains("making a legal"));
        return TestSupport.acceptMessage();
    }

    /** Creates an HMRC test organisation with open VAT periods and returns its VRN. */
    static String testUserVrn() {
        String user = HMRCMTDGateway.getInstance().postToEndPoint("/create-test-user/organisations", "{\"serviceNames\":[\"mtd-vat\"]}", false);
        return new JsonResponse(user).getRootObject().getString("vrn");
    }
}
