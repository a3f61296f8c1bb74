package branovik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Desktop;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Client for the HMRC Making Tax Digital REST API. The user signs in through the OAuth 2.0
 * authorisation code flow; the resulting tokens are kept in the MTD settings group.
 */
public class HMRCMTDGateway
    {
    
    private static final String LIVE_URL = "https://api.service.hmrc.gov.uk";
    private static final String SANDBOX_URL = "https://test-api.service.hmrc.gov.uk";
    private static final String ACCEPT = "application/vnd.hmrc.1.0+json";
    
    private static HMRCMTDGateway instance;
    
    private final HttpClient client = HttpClient.newBuilder()
            .version(HttpClient.Version.HTTP_1_1)
            .connectTimeout(Duration.ofSeconds(30))
            .build();
    
    // The local listener that receives the browser redirect, and the details of the sign-in in progress
    private HttpServer listener;
    private String redirectUri;
    private String expectedState;
    private volatile String authCode;
    
    // Application token from the client_credentials grant, held in memory only
    private String applicationToken;
    private long applicationTokenExpires;
    
    private String lastError;
    
    
    
    private HMRCMTDGateway()
        {
        }
    
    
    
    public static synchronized HMRCMTDGateway getInstance()
        {
        if (instance == null)
            {
            instance = new HMRCMTDGateway();
            }
        return instance;
        }
    
    
    
    // A system property overrides the address; otherwise test mode picks the sandbox
    private String baseUrl()
        {
        String url = System.getProperty("branovik.hmrc.url", "");
        if (!url.isEmpty())
            {
            return url;
            }
        return Main.database.configurationOptionSet("General", "TestMode") ? SANDBOX_URL : LIVE_URL;
        }
    
    
    
    public boolean hasAccessToken()
        {
        return !Main.database.getConfigurationOptionValue("MTD", "AccessToken").isEmpty();
        }
    
    
    
    public boolean accessTokenHasExpired()
        {
        // The expiry is stored as epoch milliseconds; an unreadable value counts as expired
        try
            {
            return System.currentTimeMillis() >= Long.parseLong(Main.database.getConfigurationOptionValue("MTD", "AccessTokenExpires"));
            }
        catch (NumberFormatException ex)
            {
            return true;
            }
        }
    
    
    
    public boolean refreshAccessToken()
        {
        return storeUserTokens(tokenRequest("grant_type", "refresh_token",
                "refresh_token", Main.database.getConfigurationOptionValue("MTD", "RefreshToken")));
        }
    
    
    
    public boolean requestAuthCode(String scope)
        {
        // Any listener left over from an earlier, abandoned sign-in is stopped first
        stopListener();
        authCode = null;
        expectedState = UUID.randomUUID().toString();
        
        try
            {
            listener = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            listener.createContext("/", this::handleRedirect);
            listener.start();
            }
        catch (IOException ex)
            {
            Ruf.logException(ex);
            lastError = ex.toString();
            listener = null;
            return false;
            }
        
        redirectUri = "http://127.0.0.1:" + listener.getAddress().getPort() + "/";
        
        // Callers separate scopes with '+', which stands for a space in the query string
        String url = baseUrl() + "/oauth/authorize?" + form("response_type", "code", "client_id", System.getProperty("branovik.hmrc.clientId", ""),
                "scope", scope.replace('+', ' '), "redirect_uri", redirectUri, "state", expectedState);
        
        // The address is always logged, so it can be opened by hand when no browser can be started
        Ruf.logEvent("Open this address to authorise access to your HMRC account: " + url);
        
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
            try
                {
                Desktop.getDesktop().browse(new URI(url));
                }
            catch (IOException | URISyntaxException | UnsupportedOperationException ex)
                {
                Ruf.logException(ex);
                }
            }
        return true;
        }
    
    
    
    // Receives the browser redirect from HMRC carrying the authorisation code
    private void handleRedirect(HttpExchange exchange) throws IOException
        {
        Map<String, String> parameters = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            {
            for (String pair : query.split("&"))
                {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    {
                    parameters.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                    }
                }
            }
        
        String code = parameters.get("code");
        boolean accepted = (code != null) && !code.isEmpty() && expectedState.equals(parameters.get("state"));
        String page = accepted
                ? "<html><body><h2>BranoVik has received your authorisation.</h2><p>You can close this window and return to BranoVik.</p></body></html>"
                : "<html><body><h2>The authorisation was not completed.</h2><p>You can close this window and try again from BranoVik.</p></body></html>";
        
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
            {
            out.write(bytes);
            }
        
        if (accepted)
            {
            authCode = code;
            // The listener is stopped from another thread, as it cannot wait on its own handler
            new Thread(this::stopListener).start();
            }
        else
            {
            Ruf.logEvent("Authorisation redirect not accepted: " + query);
            }
        }
    
    
    
    private synchronized void stopListener()
        {
        if (listener != null)
            {
            listener.stop(1);
            listener = null;
            }
        }
    
    
    
    public boolean isAuthCodeReady()
        {
        return authCode != null;
        }
    
    
    
    public boolean exchangeAuthCodeForAccessToken()
        {
        JsonResponse.JsonObject root = tokenRequest("grant_type", "authorization_code", "code", authCode, "redirect_uri", redirectUri);
        // The code can only be used once
        authCode = null;
        return storeUserTokens(root);
        }
    
    
    
    // Posts a token request, adding the client credentials; returns the parsed answer or null
    private JsonResponse.JsonObject tokenRequest(String... fields)
        {
        String body = send("/oauth/token", null, "application/x-www-form-urlencoded", form(fields) + "&" + form(
                "client_id", System.getProperty("branovik.hmrc.clientId", ""),
                "client_secret", System.getProperty("branovik.hmrc.clientSecret", "")));
        if (body == null)
            {
            return null;
            }
        JsonResponse.JsonObject root = new JsonResponse(body).getRootObject();
        if ((root == null) || root.getString("access_token").isEmpty())
            {
            lastError = body;
            Ruf.logEvent("Token response without an access token: " + body);
            return null;
            }
        return root;
        }
    
    
    
    // Keeps the user's tokens from a token response in the settings
    private boolean storeUserTokens(JsonResponse.JsonObject root)
        {
        if (root == null)
            {
            return false;
            }
        Main.database.setConfigurationOptionValue("MTD", "AccessToken", root.getString("access_token"));
        Main.database.setConfigurationOptionValue("MTD", "RefreshToken", root.getString("refresh_token"));
        Main.database.setConfigurationOptionValue("MTD", "AccessTokenExpires",
                String.valueOf(System.currentTimeMillis() + root.getInteger("expires_in") * 1000L));
        return true;
        }
    
    
    
    // Returns an application token, fetching a new one when none is held or it has expired
    private String applicationToken()
        {
        if ((applicationToken == null) || (System.currentTimeMillis() >= applicationTokenExpires))
            {
            JsonResponse.JsonObject root = tokenRequest("grant_type", "client_credentials");
            applicationToken = (root == null) ? null : root.getString("access_token");
            applicationTokenExpires = (root == null) ? 0 : System.currentTimeMillis() + root.getInteger("expires_in") * 1000L;
            }
        return applicationToken;
        }
    
    
    
    private String bearerToken(boolean userToken)
        {
        return userToken ? Main.database.getConfigurationOptionValue("MTD", "AccessToken") : applicationToken();
        }
    
    
    
    public String getFromEndpoint(String endpoint, String query, boolean userToken)
        {
        String token = bearerToken(userToken);
        return (token == null) ? null : send(endpoint + query, token, null, null);
        }
    
    
    
    public String postToEndPoint(String endpoint, String json, boolean userToken)
        {
        String token = bearerToken(userToken);
        return (token == null) ? null : send(endpoint, token, "application/json", json);
        }
    
    
    
    /**
     * Sends a GET when there is no body, otherwise a POST. API calls carry the bearer token; token
     * requests pass none. Returns the body on a 2xx status, otherwise null with the last error set.
     */
    private String send(String path, String token, String contentType, String body)
        {
        try
            {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(baseUrl() + path)).timeout(Duration.ofSeconds(60));
            if (token != null)
                {
                builder.header("Accept", ACCEPT).header("Authorization", "Bearer " + token);
                }
            if (body == null)
                {
                builder.GET();
                }
            else
                {
                builder.header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofString(body));
                }
            
            HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() / 100 == 2)
                {
                return response.body();
                }
            lastError = response.body().isEmpty() ? "HTTP status " + response.statusCode() : response.body();
            Ruf.logEvent("HMRC request to " + path + " failed (" + response.statusCode() + "): " + lastError);
            }
        catch (IOException | InterruptedException | IllegalArgumentException ex)
            {
            Ruf.logException(ex);
            lastError = ex.toString();
            }
        return null;
        }
    
    
    
    // Builds a URL-encoded name=value list from alternating names and values
    private static String form(String... namesAndValues)
        {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < namesAndValues.length; i += 2)
            {
            if (form.length() > 0)
                {
                form.append('&');
                }
            form.append(namesAndValues[i]).append('=').append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
            }
        return form.toString();
        }
    
    
    
    public String getLastError()
        {
        return lastError;
        }
    
    
    
    public void resetConfig()
        {
        Main.database.setConfigurationOptionValue("MTD", "AccessToken", "");
        Main.database.setConfigurationOptionValue("MTD", "RefreshToken", "");
        Main.database.setConfigurationOptionValue("MTD", "AccessTokenExpires", "");
        }
    }
