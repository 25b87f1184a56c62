/*
 * Each test opens a fresh DdmUI over a hand-built VaadinSession, works the login form through its
 * CustomLayout slots, and checks both what the UI shows and what the fake auth server received.
 * The server picks its answer from the login in each request, so a test chooses an outcome by the
 * name it types. INVALIDATED is static state, cleared before each test, that records tokens sent
 * for invalidation.
 */
package kz.mellavia.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.sun.net.httpserver.HttpServer;
import com.vaadin.server.*;
import com.vaadin.spring.server.SpringUIProvider;
import com.vaadin.spring.server.SpringVaadinServletService;
import com.vaadin.ui.*;
import com.vaadin.util.CurrentInstance;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import kz.mellavia.entitlement.model.User;
import kz.mellavia.jwtauth.util.JsonUtils;
import kz.mellavia.ui.session.SessionContext;
import kz.mellavia.ui.view.LoginView;
import kz.mellavia.ui.view.MainView;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.WebApplicationContext;

/**
 * The jobs in a Vaadin session of the real Spring context. The auth service is an HTTP server on a
 * free loopback port: a known user signs in, DOWN gets no answer, any other name is the status.
 */
@SpringBootTest
class DdmUiTest {
    private static final String ACCESS = "[{'name': 'ACCESS_TO_DDM', 'active': true}]";
    /**
     * ivan passes every access check. anna's active group has no items, olga's access item sits in
     * an inactive group, and petr has no groups.
     */
    private static final Map<String, String> USERS = Map.of(
            "ivan", "'firstName': 'Ivan', 'middleName': 'I.', 'lastName': 'Petrov', 'groups': [{'active': true, 'items': "
                    + ACCESS + "}]",
            "anna", "'groups': [{'active': true}]",
            "olga", "'groups': [{'active': false, 'items': " + ACCESS + "}]",
            "petr", "'lastName': 'Ivanov'");
    private static final List<Object> INVALIDATED = new ArrayList<>();
    private static HttpServer auth;

    @Autowired
    private WebApplicationContext context;
    private SessionContext sessionContext;
    private UI ui;

    @BeforeAll
    static void startAuthService() throws IOException {
        auth = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        auth.createContext("/", exchange -> {
            Map<?, ?> request = JsonUtils.getJsonMapper().readValue(exchange.getRequestBody(), Map.class);
            Object username = request.get("username");
            // Closing without response headers drops the connection, so the client's read fails
            // with an IOException and it reports the service as unavailable.
            if ("DOWN".equals(username)) {
                exchange.close();
                return;
            }
            // By default the login itself comes back as the status, so a login of USER_NOT_ACTIVE
            // yields that status.
            String answer = "{'successful': false, 'status': '" + username + "'}";
            // The accessToken check runs first. Invalidate requests carry no username, and
            // Map.of's containsKey rejects a null key.
            if (request.containsKey("accessToken")) {
                INVALIDATED.add(request.get("accessToken"));
                answer = "{'successful': true}";
            } else if (USERS.containsKey(username)) {
                // A known login gets token t- plus the login, for example t-ivan.
                answer = "{'successful': true, 'accessToken': 't-" + username + "', 'user': {" + USERS.get(username) + "}}";
            }
            byte[] body = answer.replace('\'', '"').getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        auth.start();
    }

    @DynamicPropertySource
    static void authService(DynamicPropertyRegistry registry) {
        // The supplier is read when the Spring context is built, after startAuthService has bound
        // the port.
        registry.add("jwt.authApiUri", () -> "http://localhost:" + auth.getAddress().getPort());
    }

    /** Opens the UI as SpringUIProvider and VaadinService do for a first request to /ui/. */
    @BeforeEach
    void openUi() {
        INVALIDATED.clear();
        SpringVaadinServletService service = mock(SpringVaadinServletService.class);
        VaadinServlet servlet = mock(VaadinServlet.class);
        VaadinRequest request = mock(VaadinRequest.class);
        when(service.getWebApplicationContext()).thenReturn(context);
        when(service.getServlet()).thenReturn(servlet);
        when(servlet.getServletContext()).thenReturn(new MockServletContext());
        when(request.getService()).thenReturn(service);
        when(request.getWrappedSession()).thenReturn(mock(WrappedSession.class));
        // v-loc is the page location Vaadin reads at init. With no view in it, the navigator opens
        // the default view, which the guard turns into the login view.
        when(request.getParameter("v-loc")).thenReturn("http://localhost/ui/");
        VaadinSession session = new VaadinSession(service);
        // The session is never stored through VaadinService here, so its wrapped session and lock
        // are set directly; session.lock() needs the lock.
        ReflectionTestUtils.setField(session, "session", mock(WrappedSession.class));
        ReflectionTestUtils.setField(session, "lock", new ReentrantLock());
        session.lock();
        // Session-scoped beans such as SessionContext are resolved through these thread-local
        // current instances.
        CurrentInstance.set(VaadinService.class, service);
        CurrentInstance.set(VaadinRequest.class, request);
        VaadinSession.setCurrent(session);
        ui = new SpringUIProvider(session).createInstance(new UICreateEvent(request, DdmUI.class, 0));
        ui.setSession(session);
        UI.setCurrent(ui);
        ui.doInit(request, 0, "");
        // Fetched after setCurrent, so it is the same session's instance the UI's guard reads.
        sessionContext = context.getBean(SessionContext.class);
    }

    private Component form(String location) {
        // The login view's first child is a CustomLayout whose slots are named by location, such
        // as username, okbutton or error.
        return ((CustomLayout) ((LoginView) ui.getContent()).getComponent(0)).getComponent(location);
    }

    /** Types both fields and clicks SIGN ON; answers the error shown, or null. */
    private String signIn(String login, String password) {
        Label error = (Label) form("error");
        AbstractTextField passwordField = (AbstractTextField) form("password");
        ((AbstractTextField) form("username")).setValue(login);
        passwordField.setValue(password);
        ((Button) form("okbutton")).click();
        // Every attempt, accepted or refused, is expected to leave the password field empty.
        assertNull(passwordField.getValue());
        return error.isVisible() ? error.getValue() : null;
    }

    @Test
    void signInShowsHeaderAndLogoutClearsSession() {
        // The server issues t-ivan only for the key "ivan", so the login must be trimmed before it
        // is sent.
        assertNull(signIn(" ivan ", "pw"));
        // A successful sign-in is expected to send its new token to invalidate exactly once.
        assertEquals(List.of("t-ivan"), INVALIDATED);
        CssLayout bar = (CssLayout) ((MainView) ui.getContent()).getComponent(0);
        assertEquals("_blank", ((Link) bar.getComponent(0)).getTargetName());
        assertEquals("http://localhost:8080/reporting", ((ExternalResource) ((Link) bar.getComponent(1)).getResource()).getURL());
        HorizontalLayout userBox = (HorizontalLayout) bar.getComponent(2);
        assertEquals("Welcome Ivan I. Petrov", ((Label) userBox.getComponent(0)).getValue());

        ((Button) userBox.getComponent(1)).click();
        assertNull(sessionContext.getUser());
        // Logout must both reset SessionContext and ask Vaadin to close the session.
        assertEquals(VaadinSession.State.CLOSING, ui.getSession().getState());
    }

    @Test
    void loginViewGuardsOtherViewsAndClearsOnEnter() {
        assertTrue(((CustomLayout) form("changePasswordHref")).getTemplateContents()
                .contains("href=\"http://localhost:8090/changePassword\""));
        // With no user, the guard turns navigation to the default view back to the login view.
        ui.getNavigator().navigateTo("");
        assertInstanceOf(LoginView.class, ui.getContent());
        sessionContext.setUser(new User());
        ((AbstractTextField) form("username")).setValue("ivan");
        ui.getNavigator().navigateTo(LoginView.NAME);
        assertNull(sessionContext.getUser());
        assertNull(((AbstractTextField) form("username")).getValue());
    }

    @Test
    void refusedSignInsShowTheirMessages() {
        assertEquals("Enter login and password", signIn("  ", "pw"));
        assertEquals("Enter login and password", signIn("ivan", ""));
        assertEquals("Incorrect login or password", signIn("INCORRECT_USERNAME_PASSWORD", "pw"));
        assertEquals("User is not active", signIn("USER_NOT_ACTIVE", "pw"));
        assertEquals("Password is expired, change the password", signIn("PASSWORD_IS_EXPIRED", "pw"));
        assertEquals("Too many login attempts", signIn("PASSWORD_ATTEMPTS_EXCEEDED", "pw"));
        assertEquals("User already has an active session", signIn("MULTISESSION_NOT_ALLOWED", "pw"));
        assertEquals("Entitlements service is unavailable", signIn("DOWN", "pw"));
        // OK comes back with successful false, so the generic failure message is expected.
        assertEquals("Login failed", signIn("OK", "pw"));
        // A status the result model cannot read is expected to give a different message from a
        // readable failed status such as OK.
        assertEquals("Login failed, try again later", signIn("NO_SUCH_STATUS", "pw"));
        assertEquals(List.of(), INVALIDATED);
        // These logins succeed at the server but lack an active ACCESS_TO_DDM item in an active
        // group, so no user may be kept.
        for (String user : List.of("anna", "olga", "petr")) {
            assertEquals("Access denied for user " + user, signIn(user, "pw"));
            assertNull(sessionContext.getUser());
        }
    }
}
