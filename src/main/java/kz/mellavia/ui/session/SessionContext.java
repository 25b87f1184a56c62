/*
 * One instance per Vaadin session holds the signed-in entitlement User. reset clears it, and
 * isAuthorized derives access from it on each call.
 */
package kz.mellavia.ui.session;

import com.vaadin.spring.annotation.SpringComponent;
import com.vaadin.spring.annotation.VaadinSessionScope;

import java.io.Serializable;

import kz.mellavia.entitlement.model.User;

/**
 * Holds the signed-in user for one Vaadin session.
 */
@SpringComponent
@VaadinSessionScope
public class SessionContext implements Serializable {
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void reset() {
        user = null;
    }

    /**
     * True when the user has an active ACCESS_TO_DDM item in one of its active groups.
     */
    public boolean isAuthorized() {
        // Inactive groups are filtered out before their items are read, so only active groups need
        // a non-null item list. For example, an active group whose ACCESS_TO_DDM item has active
        // false gives false.
        return user != null && user.getGroups().stream()
                .filter(group -> Boolean.TRUE.equals(group.getActive()))
                .flatMap(group -> group.getItems().stream())
                .anyMatch(item -> Boolean.TRUE.equals(item.getActive()) && "ACCESS_TO_DDM".equals(item.getName()));
    }
}
