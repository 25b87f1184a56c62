/*
 * Mutable group of a session user, with a name, an active flag that may be null, and its items.
 * SessionContext reads the items only of groups whose flag is exactly true.
 */
package kz.mellavia.entitlement.model;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
    private String name;
    private Boolean active;
    private List<Item> items;

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
