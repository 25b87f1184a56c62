/*
 * Checks a username and password against a JWT auth service and maps the returned user model into
 * entitlement model objects for the UI. init reads the endpoint, application name and HTTP
 * timeouts from PropertyConfigurer and builds the auth service once, so login depends on init
 * having run. login authenticates and then invalidates any access token that was issued, logging a
 * warning if that fails, but it still returns the original result. The static mappers copy user,
 * group and item fields and treat a missing group or item list as empty.
 */
package kz.mellavia.ui.session;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import kz.mellavia.entitlement.model.Group;
import kz.mellavia.entitlement.model.Item;
import kz.mellavia.entitlement.model.User;
import kz.mellavia.jwtauth.client.HttpAuthClientImpl;
import kz.mellavia.jwtauth.client.HttpClient;
import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.service.AuthService;
import kz.mellavia.jwtauth.service.AuthServiceImpl;
import kz.mellavia.jwtauth.util.JsonUtils;
import kz.mellavia.util.PropertyConfigurer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class DdmUiAuthenticator {
    private static final Logger LOG = LoggerFactory.getLogger(DdmUiAuthenticator.class);


    /**
     * Built once in init and shared by every login call. It stays null until init runs.
     */
    private AuthService authService;
    private String appName;


    @PostConstruct
    void init() {
        String authApiUri = PropertyConfigurer.getProperty("jwt.authApiUri");
        // The value of jwt.appName is passed as the fallback for ddm.ui.auth.appName. The same
        // name is used for both the HTTP client and each authenticate call.
        appName = PropertyConfigurer.getProperty("ddm.ui.auth.appName", PropertyConfigurer.getProperty("jwt.appName"));

        // parseInt throws NumberFormatException for a non-numeric property, which makes init fail.
        int connectionTimeout = Integer.parseInt(PropertyConfigurer.getProperty(
                        "jwt.httpClient.connectionTimeout", "45000"));
        int readTimeout = Integer.parseInt(
                PropertyConfigurer.getProperty("jwt.httpClient.readTimeout", "45000"));
        HttpClient httpClient = new HttpClient(JsonUtils.getJsonMapper(),
                connectionTimeout, readTimeout);
        authService = new AuthServiceImpl(new HttpAuthClientImpl(httpClient, authApiUri, appName));
    }

    public JwtTokenResult login(String username, String password) {
        JwtTokenResult result = authService.authenticate(username, password, appName);
        // Only the user data is needed here, so the issued token is invalidated right away
        if (Boolean.TRUE.equals(result.isSuccessful()) && result.getAccessToken() != null) {
            // Invalidation runs only when the success flag is exactly TRUE and a token exists. A
            // null flag counts as failure because of Boolean.TRUE.equals.
            JwtTokenResult invalidated = authService.invalidateToken(result.getAccessToken());
            // A failed invalidation is only logged. The authentication result is returned
            // unchanged, so the login itself still succeeds.
            if (!Boolean.TRUE.equals(invalidated.isSuccessful())) {
                LOG.warn("Cannot invalidate ddm UI login token for user {}: {}", username, invalidated.getStatus());
            }
        }
        return result;
    }

    /**
     * The source must be non-null. Groups keep their source order, and a null group list becomes
     * an empty list, so the result's groups are never null.
     */
    public static User toEntitlementUser(kz.mellavia.jwtauth.client.model.User source) {
        User user = new User();
        user.setUsername(source.getUsername());
        user.setFirstName(source.getFirstName());
        user.setMiddleName(source.getMiddleName());
        user.setLastName(source.getLastName());
        user.setActive(source.getActive());
        user.setGroups(nullToEmpty(source.getGroups()).stream()
                .map(DdmUiAuthenticator::toEntitlementGroup)
                .collect(Collectors.toList()));
        return user;
    }

    /**
     * Item lists are handled the same way as groups: a null list yields an empty collected list,
     * and each item carries only its name and active flag.
     */
    private static Group toEntitlementGroup(kz.mellavia.jwtauth.client.model.Group source) {
        Group group = new Group();
        group.setName(source.getName());
        group.setActive(source.getActive());
        group.setItems(nullToEmpty(source.getItems()).stream()
                .map(DdmUiAuthenticator::toEntitlementItem)
                .collect(Collectors.toList()));
        return group;
    }

    private static Item toEntitlementItem(kz.mellavia.jwtauth.client.model.Item source) {
        Item item = new Item();
        item.setName(source.getName());
        item.setActive(source.getActive());
        return item;
    }

    /**
     * The returned empty list is only streamed here. Callers collect into a new list, so the
     * shared immutable instance never reaches the entitlement objects.
     */
    private static <T> List<T> nullToEmpty(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
