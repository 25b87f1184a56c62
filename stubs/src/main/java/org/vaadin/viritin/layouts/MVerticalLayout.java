/*
 * Adds components in order, returning this layout for chaining.
 */
package org.vaadin.viritin.layouts;

import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

/**
 * Stand-in for viritin's MVerticalLayout (not served by Maven Central): a VerticalLayout with only
 * the add method this project calls.
 */
public class MVerticalLayout extends VerticalLayout {
    public MVerticalLayout add(Component... components) {
        addComponents(components);
        return this;
    }
}
