package kz.mellavia.jwtauth.client;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls the auth service at authApiUri. When it cannot be reached, the answer is an unsuccessful
 * result with status AUTH_SERVICE_IS_UNAVAILABLE.
 */
public class HttpAuthClientImpl {
    private static final Logger LOG = LoggerFactory.getLogger(HttpAuthClientImpl.class);

    private final HttpClient httpClient;
    private final String authApiUri;
    private final String appName;

    public HttpAuthClientImpl(HttpClient httpClient, String authApiUri, String appName) {
        this.httpClient = httpClient;
        this.authApiUri = authApiUri;
        this.appName = appName;
    }

    public JwtTokenResult authenticate(String username, String password, String appName) {
        Map<String, String> body = new HashMap<>();
        body.put("username", username);
        body.put("password", password);
        body.put("appName", appName == null ? this.appName : appName);
        return post("/authenticate", body);
    }

    public JwtTokenResult invalidate(String accessToken) {
        Map<String, String> body = new HashMap<>();
        body.put("accessToken", accessToken);
        return post("/invalidate", body);
    }

    private JwtTokenResult post(String path, Map<String, String> body) {
        try {
            return httpClient.post(authApiUri + path, body, JwtTokenResult.class);
        } catch (IOException e) {
            LOG.warn("Auth service {} is unavailable: {}", authApiUri, e.toString());
            JwtTokenResult result = new JwtTokenResult();
            result.setSuccessful(false);
            result.setStatus(RestStatus.AUTH_SERVICE_IS_UNAVAILABLE);
            return result;
        }
    }
}
