/*
 * Login screen registered under the navigator name "login". It loads the login.html template from
 * the classpath and places the username field, password field, sign-on button, error label and
 * change-password link into named slots. Signing on checks the input, calls
 * DdmUiAuthenticator.login, stores the converted user in the session context and requires
 * isAuthorized before it renews the Vaadin session and navigates to the default view. Each failure
 * path shows a message in the error label, and the context is reset wherever a user may already
 * have been stored. Entering the view clears the context and both fields.
 */
package kz.mellavia.ui.view;

import com.vaadin.event.ShortcutAction;
import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.VaadinService;
import com.vaadin.spring.annotation.SpringView;
import com.vaadin.spring.annotation.UIScope;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;

import java.io.IOException;

import javax.annotation.PostConstruct;

import kz.mellavia.jwtauth.client.model.JwtTokenResult;
import kz.mellavia.jwtauth.client.model.RestStatus;
import kz.mellavia.ui.session.DdmUiAuthenticator;
import kz.mellavia.ui.session.SessionContext;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.vaadin.viritin.layouts.MVerticalLayout;

@SpringView(name = LoginView.NAME)
@UIScope
public class LoginView extends MVerticalLayout implements View {
    public static final String NAME = "login";

    private static Logger log = LoggerFactory.getLogger(LoginView.class);

    @Autowired
    private transient SessionContext sessionContext;

    @Autowired
    private transient DdmUiAuthenticator authenticator;

    @Value("${entitlement.res.changePasswordLink}")
    private String changePasswordLink;

    private TextField loginField;
    private PasswordField passwordField;
    private Label error;

    @PostConstruct
    void init() throws IOException {
        setDefaultComponentAlignment(Alignment.TOP_CENTER);

        CustomLayout customLayout = getLoginLayout();
        // If the template cannot be read, init returns before any field, button or label is
        // created, and the view stays empty.
        if (customLayout == null) {
            return;
        }
        customLayout.setSizeUndefined();

        loginField = new TextField();
        loginField.setNullRepresentation("");
        loginField.addStyleName("login-input");

        passwordField = new PasswordField();
        passwordField.setNullRepresentation("");
        passwordField.addStyleName("login-input");

        error = new Label();
        error.addStyleName("login-error");
        error.setVisible(false);

        Button button = new Button("SIGN ON", clickEvent -> signOn());
        button.addStyleName("login-submit");
        // Pressing Enter submits the form the same way as clicking the button.
        button.setClickShortcut(ShortcutAction.KeyCode.ENTER);

        // Each slot name must match a location defined in login.html, or that component is not
        // rendered.
        customLayout.addComponent(loginField, "username");
        customLayout.addComponent(passwordField, "password");
        customLayout.addComponent(button, "okbutton");
        customLayout.addComponent(error, "error");
        customLayout.addComponent(createChangePasswordLink(), "changePasswordHref");

        add(customLayout);
    }

    private void signOn() {
        error.setVisible(false);
        error.setValue("");

        String login = trimToNull(loginField.getValue());
        String password = passwordField.getValue();
        // The password field is cleared before validation, so it is emptied after every attempt
        // whatever the outcome.
        passwordField.setValue(null);

        // The login is trimmed and whitespace-only becomes null, e.g. "  bob " becomes "bob" and "
        // " triggers this error. The password is not trimmed and is only checked for emptiness.
        if (login == null || password == null || password.isEmpty()) {
            showError("Enter login and password");
            return;
        }

        try {
            JwtTokenResult result = authenticator.login(login, password);
            // A null success flag counts as failure, and so does a successful result that carries
            // no user.
            if (!Boolean.TRUE.equals(result.isSuccessful()) || result.getUser() == null) {
                log.info("ddm UI login failed for user {}: {}", login, result.getStatus());
                showError(errorMessage(result));
                return;
            }

            sessionContext.setUser(DdmUiAuthenticator.toEntitlementUser(result.getUser()));
            // Authorization is judged from the user just stored. On denial the context is reset so
            // the unauthorized user does not stay in the session.
            if (!sessionContext.isAuthorized()) {
                log.info("ddm UI access denied for user {}: no {} item", login, "ACCESS_TO_DDM");
                sessionContext.reset();
                showError("Access denied for user " + login);
                return;
            }

            // The session is renewed only after the user is authorized, so the logged-in user gets
            // a fresh session id. navigateTo("") then opens the navigator's default view.
            VaadinService.reinitializeSession(VaadinService.getCurrentRequest());
            getUI().getNavigator().navigateTo("");
        } catch (Exception e) {
            // Any exception, from the auth call, the mapping or the session renewal, is logged
            // with its stack trace. The context is reset because the user may already have been
            // stored.
            log.error("ddm UI login error for user {}", login, e);
            sessionContext.reset();
            showError("Login failed, try again later");
        }
    }

    /**
     * A null status gives the generic message. NOT_FOUND, EMPTY_USERNAME and
     * INCORRECT_USERNAME_PASSWORD share one text, so an unknown user cannot be told apart from a
     * wrong password. Unlisted statuses fall to the default.
     */
    private static String errorMessage(JwtTokenResult result) {
        RestStatus status = result.getStatus();
        if (status == null) {
            return "Login failed";
        }
        switch (status) {
            case INCORRECT_USERNAME_PASSWORD:
            case NOT_FOUND:
            case EMPTY_USERNAME:
                return "Incorrect login or password";
            case USER_NOT_ACTIVE:
                return "User is not active";
            case PASSWORD_IS_EXPIRED:
                return "Password is expired, change the password";
            case PASSWORD_ATTEMPTS_EXCEEDED:
                return "Too many login attempts";
            case MULTISESSION_NOT_ALLOWED:
                return "User already has an active session";
            case AUTH_SERVICE_IS_UNAVAILABLE:
                return "Entitlements service is unavailable";
            default:
                return "Login failed";
        }
    }

    private void showError(String message) {
        error.setValue(message);
        error.setVisible(true);
    }

    private static String trimToNull(String value) {
        if (value == null) {
            return null;
        }
        String trimmed = value.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    private CustomLayout getLoginLayout() {
        try {
            return new CustomLayout(getClass().getClassLoader().getResourceAsStream("login.html"));
        } catch (IOException e) {
            log.error("Cannot load login template", e);
            return null;
        }
    }

    @Override
    public void enter(ViewChangeListener.ViewChangeEvent event) {
        // Showing the login view clears the session context, so navigating here logs out the
        // current user.
        sessionContext.reset();
        loginField.setValue(null);
        passwordField.setValue(null);
    }

    /**
     * Wraps the configured address in an anchor and loads it as a CustomLayout template, so it
     * renders as plain HTML in the "changePasswordHref" slot.
     */
    private Component createChangePasswordLink() throws IOException {
        String template = String.format("<a href=\"%s\" class=\"login-form-font login-a\"> Change Password</a>",
                changePasswordLink);
        return new CustomLayout(IOUtils.toInputStream(template));
    }
}
