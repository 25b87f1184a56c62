/*
 * Builds the JSON bodies for the auth service's authenticate and invalidate calls and posts them
 * through HttpClient to authApiUri plus a path, reading each answer into a JwtTokenResult. Both
 * calls share post, which turns a failed exchange into an unsuccessful result and an unreadable
 * answer into an unchecked exception.
 */
package kz.mellavia.jwtauth.client;

import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;

/**
 * Calls the auth service at authApiUri. When it cannot be reached, the answer is an unsuccessful
 * result with status AUTH_SERVICE_IS_UNAVAILABLE; an answer that is not a JwtTokenResult throws.
 */
public class HttpAuthClientImpl {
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
        // A null appName falls back to the constructor's. For example, with "x" given at
        // construction, authenticate(u, p, null) sends appName "x".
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
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            JwtTokenResult result = new JwtTokenResult();
            result.setSuccessful(false);
            result.setStatus(RestStatus.AUTH_SERVICE_IS_UNAVAILABLE);
            return result;
        }
    }
}
