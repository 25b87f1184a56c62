/*
 * init binds the Spring navigator to this UI as both owner and display, so each view becomes the
 * UI's content. It then installs a guard that reads the session-scoped SessionContext before every
 * view change.
 */
package kz.mellavia.ui;

import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.server.VaadinRequest;
import com.vaadin.spring.annotation.SpringUI;
import com.vaadin.spring.navigator.SpringNavigator;
import com.vaadin.ui.UI;

import kz.mellavia.ui.session.SessionContext;
import kz.mellavia.ui.view.LoginView;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The UI at /ui/. Its navigator shows the Spring views in the UI itself; while nobody is signed in,
 * every view but the login view leads to the login view.
 */
@SpringUI
public class DdmUI extends UI {
    @Autowired
    private SpringNavigator navigator;
    @Autowired
    private transient SessionContext sessionContext;

    @Override
    protected void init(VaadinRequest request) {
        navigator.init(this, this);
        navigator.addViewChangeListener(new ViewChangeListener() {
            @Override
            public boolean beforeViewChange(ViewChangeEvent event) {
                // navigateTo from inside the guard starts a new change to the login view, which
                // this same check lets through. Returning false then cancels the original target.
                // Only a null user is tested here, not isAuthorized.
                if (sessionContext.getUser() == null && !LoginView.NAME.equals(event.getViewName())) {
                    event.getNavigator().navigateTo(LoginView.NAME);
                    return false;
                }
                return true;
            }

            @Override
            public void afterViewChange(ViewChangeEvent event) {
            }
        });
    }
}
