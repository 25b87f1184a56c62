/*
 * Builds a per-UI top bar with two links that open the configured portal and reporting addresses
 * in a new browser window, plus a user box holding a welcome label and a logout button. The
 * welcome text is filled from the user in the shared session context each time the bar is
 * attached, so it shows whoever is logged in at that moment. Logout clears that context, sends the
 * browser to the application's "/ui/" root and closes the Vaadin session.
 */
package kz.mellavia.ui.component;

import com.vaadin.server.ExternalResource;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.VaadinSession;
import com.vaadin.spring.annotation.SpringComponent;
import com.vaadin.spring.annotation.UIScope;
import com.vaadin.ui.Button;
import com.vaadin.ui.CssLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;

import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import kz.mellavia.entitlement.model.User;
import kz.mellavia.ui.session.SessionContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

@SpringComponent
@UIScope
public class CopNavigationBar extends CssLayout {
    @Autowired
    private transient SessionContext sessionContext;
    @Value("${ddm.ui.external.portal.uri}")
    private String portalUri;
    @Value("${ddm.ui.external.reporting.uri}")
    private String reportingUri;

    @PostConstruct
    void init() {
        addStyleName("cop-navigation-bar");

        Label welcomeLabel = new Label();
        welcomeLabel.addStyleName("cop-welcome-label");
        Button logoutBtn = new Button("Logout", clickEvent -> logout());
        logoutBtn.addStyleName("link");
        logoutBtn.addStyleName("cop-logout-link");
        HorizontalLayout userBox = new HorizontalLayout(welcomeLabel, logoutBtn);
        userBox.addStyleName("cop-user-box");

        addComponents(createOmcLink("Portal", portalUri), createOmcLink("Reporting", reportingUri));
        addComponent(userBox);

        // The label is filled on attach instead of in init because the user can change after the
        // bean is built. With no user in the context the label keeps whatever text it already had.
        addAttachListener(attachEvent -> {
            if (sessionContext.getUser() == null) {
                return;
            }
            String userName = getUserName(sessionContext.getUser());
            // When every name part is null the joined name is empty, so the label is cleared
            // rather than showing a bare "Welcome ".
            welcomeLabel.setValue(StringUtils.isEmpty(userName) ? "" : "Welcome " + userName);
        });
    }

    private void logout() {
        sessionContext.reset();
        // The context path is prefixed so the target stays correct under any deployment path, e.g.
        // "/app" gives "/app/ui/" and the root context gives "/ui/".
        String uiRoot = VaadinServlet.getCurrent().getServletContext().getContextPath() + "/ui/";
        // The redirect is requested before the session is closed, while getUI() still returns this
        // bar's UI.
        getUI().getPage().setLocation(uiRoot);
        VaadinSession.getCurrent().close();
    }

    private String getUserName(User user) {
        // Only null parts are skipped, e.g. first "Anna", middle null, last "Li" gives "Anna Li".
        // An empty middle name is not skipped and still adds its separator.
        return Stream.of(user.getFirstName(), user.getMiddleName(), user.getLastName())
                .filter(Objects::nonNull)
                .collect(Collectors.joining(" "));
    }

    private Link createOmcLink(String caption, String sourceURL) {
        Link link = new Link(caption, new ExternalResource(sourceURL));
        // The "_blank" target opens each external link in a new browser window or tab, so the
        // current UI stays open.
        link.setTargetName("_blank");
        link.addStyleName("cop-portal-link");
        return link;
    }
}
