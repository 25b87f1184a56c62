/*
 * Read-only item from the auth service's answer; absent fields stay null.
 */
package kz.mellavia.jwtauth.client.model;

public class Item {
    private String name;
    private Boolean active;

    public String getName() {
        return name;
    }

    public Boolean getActive() {
        return active;
    }
}
