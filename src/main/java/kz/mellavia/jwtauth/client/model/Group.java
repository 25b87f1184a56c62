/*
 * Read-only group from the auth service's answer; any field absent from the JSON stays null.
 */
package kz.mellavia.jwtauth.client.model;

import java.util.List;

public class Group {
    private String name;
    private Boolean active;
    private List<Item> items;

    public String getName() {
        return name;
    }

    public Boolean getActive() {
        return active;
    }

    public List<Item> getItems() {
        return items;
    }
}
