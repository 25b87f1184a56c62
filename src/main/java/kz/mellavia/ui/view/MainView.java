/*
 * Shows the navigation bar as the only child of a vertical layout. @PostConstruct runs after field
 * injection, so navigationBar is set when added, and enter has nothing to refresh on each visit.
 */
package kz.mellavia.ui.view;

import com.vaadin.navigator.View;
import com.vaadin.navigator.ViewChangeListener;
import com.vaadin.spring.annotation.SpringView;
import com.vaadin.ui.VerticalLayout;

import javax.annotation.PostConstruct;

import kz.mellavia.ui.component.CopNavigationBar;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The default view "" that LoginView opens after sign-in: the header bar.
 */
@SpringView(name = "")
public class MainView extends VerticalLayout implements View {
    @Autowired
    private CopNavigationBar navigationBar;

    @PostConstruct
    void init() {
        addComponent(navigationBar);
    }

    @Override
    public void enter(ViewChangeListener.ViewChangeEvent event) {
    }
}
