/*
 * Signs in against the auth service and invalidates access tokens, each answering a
 * JwtTokenResult.
 */
package kz.mellavia.jwtauth.service;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;

public interface AuthService {
    JwtTokenResult authenticate(String username, String password, String appName);

    JwtTokenResult invalidateToken(String accessToken);
}
