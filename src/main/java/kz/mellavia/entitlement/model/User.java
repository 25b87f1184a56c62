/*
 * Bean of names, an active flag and groups, held by SessionContext for one Vaadin session. Being
 * Serializable lets it be stored with the session, which also needs every group list given to it
 * to be serializable.
 */
package kz.mellavia.entitlement.model;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in user as the UI keeps it in the Vaadin session.
 */
public class User implements Serializable {
    private String username;
    private String firstName;
    private String middleName;
    private String lastName;
    private Boolean active;
    /**
     * SessionContext.isAuthorized streams this list with no null check, so it is read only when a
     * user with groups is checked.
     */
    private List<Group> groups;

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }
}
