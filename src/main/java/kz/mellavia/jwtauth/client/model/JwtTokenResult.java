/*
 * Result of one auth call. It is either filled from the service's JSON or built by
 * HttpAuthClientImpl with only successful and status set, leaving accessToken and user null.
 * successful is a Boolean, so an answer without it leaves null.
 */
package kz.mellavia.jwtauth.client.model;

/**
 * The auth service's answer to authenticate and invalidate.
 */
public class JwtTokenResult {
    private Boolean successful;
    private RestStatus status;
    private String accessToken;
    private User user;

    public Boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(Boolean successful) {
        this.successful = successful;
    }

    public RestStatus getStatus() {
        return status;
    }

    public void setStatus(RestStatus status) {
        this.status = status;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }
}
