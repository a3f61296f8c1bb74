package branovik;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

public class HMRCMTDCommsDialog extends JDialog
    {
    
    // The various VAT operations requiring communication with the gateway
    private enum Operation
        {
        VAT_RETURN, VAT_PERIODS, CREATE_TEST_USER, HELLO_USER;
        }
    
    // Set by the UI if user closes the window or presses Cancel
    private boolean cancelled = false;
    
    // Details of the VAT dialog's current or next operation
    private Operation operation;
    private String vatRegistrationNumber;        // Used by VAT_RETURN, VAT_PERIODS
    private String vatPeriod;                    // Used by VAT_RETURN
    private int[] vatTotals;                     // Used by VAT_RETURN
    private List<String> openVatPeriods;         // Used by VAT_PERIODS
    private String createTestUserResponse;       // Used by CREATE_TEST_USER
    private String vatUploadResponse;            // Used by VAT_RETURN
    private String helloUserResponse;            // Used by HELLO_USER
    
    
    
    public HMRCMTDCommsDialog(Frame parent)
        {
        // The dialog is modal; setVisible depends on that to block until the operation ends.
        super(parent, true);
        initComponents();
        
        // Place the window in the centre of the screen
        Ruf.makeFrameCentreOfScreen(this);
        }
    
    
    
    /**
     * The dialog is modal, so super.setVisible(true) blocks the caller until the worker thread
     * calls setVisible(false). The thread must therefore be started before the super call. Each
     * public operation method relies on this to read its response field only after the work has
     * finished.
     */
    @Override
    public void setVisible(boolean visible)
        {
        // If the dialog is being set to visible, invoke a thread containing the call to the requested operation
        if (visible)
            {
            // Each show starts afresh: no earlier Cancel or response carries over to this operation
            cancelled = false;
            vatUploadResponse = null;
            openVatPeriods = null;
            createTestUserResponse = null;
            helloUserResponse = null;
            Runnable runnable = ()->
                {
                updateProgress("Loading gateway integration...");
                
                HMRCMTDGateway gateway = HMRCMTDGateway.getInstance();
                
                if (null != operation)
                    {
                    switch (operation)
                        {
                        case VAT_PERIODS:
                            if (checkAccessToken(gateway))
                                {
                                retrieveOpenVatPeriodsFromGateway(gateway);
                                }
                            break;
                        case VAT_RETURN:
                            if (checkAccessToken(gateway))
                                {
                                uploadVatReturnToGateway(gateway);
                                }
                            break;
                        // This is the only operation that runs without checkAccessToken. Its post
                        // also passes false where the other calls pass true.
                        case CREATE_TEST_USER:
                            createTestUserOnGateway(gateway);
                            break;
                        case HELLO_USER:
                            if (checkAccessToken(gateway))
                                {
                                testLinkUsingHelloUserWithGateway(gateway);
                                }
                            break;
                        }
                    }                
                // This reaches the else path of this method and hides the dialog, which releases
                // the blocked caller. It runs on the worker thread whether the operation
                // succeeded, failed or was cancelled.
                setVisible(false);
                };
            // A new worker thread is started every time the dialog is shown, so each show runs the
            // chosen operation once. A null operation simply hides the dialog again.
            new Thread(runnable).start();
            }
        
        // and continue on to show or hide the dialog
        super.setVisible(visible);
        }
    
    
    
    private boolean checkAccessToken(HMRCMTDGateway gateway)
        {
        updateProgress("Checking for access token...");
        
        // If the user has an access token
        if (gateway.hasAccessToken())
            {
            updateProgress("Access token found. Checking for expiration...");
            
            // Check if the token has expired
            if (gateway.accessTokenHasExpired())
                {
                updateProgress("Access token has expired. Attempting to refresh...");
                
                // If token has expired, ask gateway to refresh it
                if (gateway.refreshAccessToken())
                    {
                    return true;
                    }
                else
                    {
                    updateProgress("Refresh of access token has failed. Please re-authorise ProEPOS to access your account...");
                    // If a refresh fails, the user has to go through full authorisation again
                    // rather than the operation simply failing.
                    return requestAccessToken(gateway);
                    }
                }
            
            // User has a valid access token so return true to proceed
            else
                {
                return true;
                }
            
            }
        
        // If no access token exists, fetch one from HMRC   
        else
            {
            return requestAccessToken(gateway);
            }
        }
    
    
    
    private boolean requestAccessToken(HMRCMTDGateway gateway)
        {
        
        // Ask the gateway to request an auth code
        if (gateway.requestAuthCode("hello+read:vat+write:vat"))
            {
            
            // and wait around for the op to be completed or the user has cancelled
            while (cancelled == false && gateway.isAuthCodeReady() == false)
                {
                Ruf.sleep(3000);
                }
            
            // This brings the dialog back to the front after the user has been away authorising
            // elsewhere.
            toFront();     // to bring this dialog back into focus
            
            // If user cancels, return false
            if (cancelled)
                {
                Ruf.logEvent("Operation cancelled by user");
                return false;
                }    
            
            // Otherwise, exchange the auth code for an access token
            else
                {
                return gateway.exchangeAuthCodeForAccessToken();
                }
            
            }
        else
            {
            updateProgress("A problem was encountered requesting an access token at this time.");
            return false;
            }
        }
    
    
    
    /**
     * Each call pauses the calling worker thread for one second, so every progress step adds at
     * least a second to the operation.
     */
    private void updateProgress(String text)
        {
        Ruf.logEvent(text);
        progressLabel.setText(text);
        Ruf.sleep(1000);
        }
    
    
    
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        cancelButton = new javax.swing.JButton();
        progressLabel = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE makes closing the window fire windowClosed, which sets cancelled.
        // Normal completion only hides the dialog, so it does not trigger that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        cancelButton.setForeground(new java.awt.Color(255, 0, 0));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        progressLabel.setFont(new java.awt.Font("Tahoma", 0, 18)); // NOI18N
        progressLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        progressLabel.setText("Progress update messages concerning MTD comms go here...");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(progressLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)
                    .addComponent(cancelButton, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(progressLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(cancelButton)
                .addContainerGap())
        );

        pack();
    }// </editor-fold>
    
    
    
    private void cancelButtonActionPerformed(ActionEvent evt)
        {
        cancelled = true;
        }
    
    
    
    private void formWindowClosed(WindowEvent evt)
        {
        cancelled = true;
        }
    
    
    
    public String uploadVatReturn(String vrn, String period, int[] totals)
        {
        operation = Operation.VAT_RETURN;
        vatRegistrationNumber = vrn;
        vatTotals = totals;
        vatPeriod = period;
        setVisible(true);
        // This is null if the access token check failed or the user cancelled before anything was
        // uploaded.
        return vatUploadResponse;
        }
    
    
    
    private void uploadVatReturnToGateway(HMRCMTDGateway gateway)
        {
        updateProgress("Uploading VAT figures...");
        String endpoint;
        String jsonString;
        String output;
        
        // Compose a JSON string describing the VAT return
        jsonString =
                "{"
                + "  \"periodKey\": \"" + vatPeriod + "\","
                + "  \"vatDueSales\": " + Ruf.penceIntoPounds(vatTotals[1]) + ","
                + "  \"vatDueAcquisitions\": " + Ruf.penceIntoPounds(vatTotals[2]) + ","
                + "  \"totalVatDue\": " + Ruf.penceIntoPounds(vatTotals[3]) + ","
                + "  \"vatReclaimedCurrPeriod\": " + Ruf.penceIntoPounds(vatTotals[4]) + ","
                + "  \"netVatDue\": " + Ruf.penceIntoPounds(vatTotals[5]) + ","
                + "  \"totalValueSalesExVAT\": " + String.valueOf(vatTotals[6] / 100) + ","
                + "  \"totalValuePurchasesExVAT\": " + String.valueOf(vatTotals[7] / 100) + ","
                + "  \"totalValueGoodsSuppliedExVAT\": " + String.valueOf(vatTotals[8] / 100) + ","
                + "  \"totalAcquisitionsExVAT\": " + String.valueOf(vatTotals[9] / 100) + ","
                + "  \"finalised\": true"
                + "}";
        
        endpoint = "/organisations/vat/" + vatRegistrationNumber + "/returns";

        // Upload to the gateway
        output = gateway.postToEndPoint(endpoint, jsonString, true);
        
        // And store the response for later retrieval
        vatUploadResponse = output;
        
        }
    
    
    
    public List<String> retrieveOpenVatPeriods(String vrn)
        {
        operation = Operation.VAT_PERIODS;
        vatRegistrationNumber = vrn;
        setVisible(true);
        // This is null when the gateway gave no usable response.
        return openVatPeriods;
        }
    
    
    
    private void retrieveOpenVatPeriodsFromGateway(HMRCMTDGateway gateway)
        {
        updateProgress("Retrieving open VAT periods...");
        String endpoint;
        String queryParameters;
        String output;
        
        endpoint = "/organisations/vat/" + vatRegistrationNumber + "/obligations";
        queryParameters = "?status=O"; // Open periods only
        output = gateway.getFromEndpoint(endpoint, queryParameters, true);

        // If there was a response
        if ((output != null) && (output.startsWith("{")) && (output.endsWith("}")))
            {

            // Parse the JSON returned from the gateway
            JsonResponse json = new JsonResponse(output);
            
            // Only proceed if the response contains a list of obligations
            if (json.getRootObject().hasField("obligations"))
                {
                // A new list is created only when "obligations" is present, so an empty list means
                // the call succeeded but found no open periods.
                openVatPeriods = new ArrayList<>();
                
                // Parse through list of obligations and keep only the open ones
                for (Object o : json.getRootObject().getArray("obligations"))
                    {
                    String start = ((JsonResponse.JsonObject) o).getString("start");
                    String end = ((JsonResponse.JsonObject) o).getString("end");
                    String due = ((JsonResponse.JsonObject) o).getString("due");
                    String status = ((JsonResponse.JsonObject) o).getString("status");
                    String periodKey = ((JsonResponse.JsonObject) o).getString("periodKey");
                    
                    // Keep open periods for reference
                    if (status.equals("O"))
                        {
                        // Each entry has the form "start to end Due: due (periodKey)". A caller
                        // that needs the period key has to take it from the parentheses.
                        openVatPeriods.add(start + " to " + end +  " Due: " + due + " (" + periodKey + ")");
                        }
                    }
                }
            }
        }

    
    
    public String createTestUser()
        {
        operation = Operation.CREATE_TEST_USER;
        setVisible(true);
        return createTestUserResponse;
        }
    
    
    
    private void createTestUserOnGateway(HMRCMTDGateway gateway)
        {
        String jsonString;
        String output;

        // Compose a JSON string containing instructions on what test user should be created
        jsonString = 
                "{"
              + "\"serviceNames\": "
              + "["
              + "\"mtd-vat\""
              + "]"
              + "}";

        // Send these off to create a test user
        output = gateway.postToEndPoint("/create-test-user/organisations", jsonString, false);
                
        // And store the result for later retrieval
        createTestUserResponse = output;
        
        }
    
    
    
    public String getLastError()
        {
        return HMRCMTDGateway.getInstance().getLastError();
        }
    
    
    
    /**
     * Returns the "message" of the first entry in "errors" when it exists. In every other case it
     * falls back to the raw last error string.
     */
    public String getLastErrorMessage()
        {
        String response = HMRCMTDGateway.getInstance().getLastError();
        if ((response != null) && (response.startsWith("{")) && (response.endsWith("}")))
            {
            
            // Parse the JSON returned from the gateway
            JsonResponse json = new JsonResponse(response);
            
            // Extract the message value
            if (json.getRootObject().hasField("errors"))
                {
                List<Object> errors = json.getRootObject().getArray("errors");
                if (errors != null && !errors.isEmpty() && errors.get(0) instanceof JsonResponse.JsonObject)
                    {
                    JsonResponse.JsonObject firstError = (JsonResponse.JsonObject) errors.get(0);
                    if (firstError.hasField("message"))
                        {
                        return firstError.getString("message");
                        }
                    else
                        {
                        return getLastError();
                        }
                    }
                else
                    {
                    return getLastError();
                    }
                }
            else
                {
                return getLastError();
                }
            }
        else
            {
            return getLastError();
            }
        }
    
    
    
    public String testLinkUsingHelloUser()
        {
        operation = Operation.HELLO_USER;
        setVisible(true);
        return helloUserResponse;
        }
    
    
    
    private void testLinkUsingHelloUserWithGateway(HMRCMTDGateway gateway)
        {
        updateProgress("Testing link to HMRC...");

        // If we're seeking to use the test Hello User service for authentication
        if (Main.database.configurationOptionSet("General", "TestMode"))
            {
            String endpoint;
            String output;
            
            // Compile the request and send to gateway
            endpoint = "/hello/user";
            output = gateway.getFromEndpoint(endpoint, "", true);

            // If we have a response (valid or otherwise) then parse it to see if it contains the Hello message
            if ((output != null) && (output.startsWith("{")) && (output.endsWith("}")))
                {
                JsonResponse json = new JsonResponse(output);

                // If valid message, then retrieve the body of it
                if (json.getRootObject().hasField("message"))
                    {
                    helloUserResponse = json.getRootObject().getString("message");
                    }
                else
                    {
                    helloUserResponse = "The server did not send a recognised response. Please try again later:" + "\n\n" + "(" + output + ")";
                    }
                }
            }

        // if we're wishing to validate the VRN using the Retrieve VAT Obligations call then assemble and validate the parameters
        else
            {
            String endpoint;
            String queryParameters;
            String output;
            String from, to;

            from = Ruf.incrementDate(Ruf.mySqlCurrentDate(), -365);
            to = Ruf.mySqlCurrentDate();

            // Compile the request and call the gateway
            endpoint = "/organisations/vat/" + Main.database.getConfigurationOptionValue("Licence", "VatRegistrationNumber") + "/obligations";
            queryParameters = "?from=" + from + "&to=" + to + "&status=O";
            output = gateway.getFromEndpoint(endpoint, queryParameters, true);

            // If there was a valid response
            if ((output != null) && (output.startsWith("{")) && (output.endsWith("}")))
                {

                // Parse the JSON returned from the gateway
                JsonResponse json = new JsonResponse(output);

                // If the response was not an error message, then assume the VRN is recognised
                if (json.getRootObject().hasField("obligations"))
                    {
                    // This text is set so that callers see the same success value in both modes.
                    helloUserResponse = "Hello User";
                    }
                else
                    {
                    helloUserResponse = "The server did not send a recognised response. Please try again later:" + "\n\n" + "(" + output + ")";
                    }

                }

            }
        
        }

    
    
    
    // Variables declaration - do not modify
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel progressLabel;
    // End of variables declaration
    }
