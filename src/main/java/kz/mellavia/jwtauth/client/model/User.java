/*
 * Names, active flag and groups of the user that a successful authenticate returns inside
 * JwtTokenResult.
 */
package kz.mellavia.jwtauth.client.model;

import java.util.List;

/**
 * The user as the auth service sends it; filled by Jackson through its fields.
 */
public class User {
    private String username;
    private String firstName;
    private String middleName;
    private String lastName;
    private Boolean active;
    /**
     * Null when the answer has no groups field, as for a user sent with only a last name.
     */
    private List<Group> groups;

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public Boolean getActive() {
        return active;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
