/*
 * Passes each call through unchanged. A null appName still falls back to the client's configured
 * name, and an unreachable service still comes back as an unsuccessful result rather than an
 * exception.
 */
package kz.mellavia.jwtauth.service;

import kz.mellavia.jwtauth.client.HttpAuthClientImpl;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;

/**
 * Hands both calls to the HTTP auth client.
 */
public class AuthServiceImpl implements AuthService {
    private final HttpAuthClientImpl authClient;

    public AuthServiceImpl(HttpAuthClientImpl authClient) {
        this.authClient = authClient;
    }

    @Override
    public JwtTokenResult authenticate(String username, String password, String appName) {
        return authClient.authenticate(username, password, appName);
    }

    @Override
    public JwtTokenResult invalidateToken(String accessToken) {
        return authClient.invalidate(accessToken);
    }
}
