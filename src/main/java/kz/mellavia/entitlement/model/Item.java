/*
 * One named entitlement with a nullable active flag. It grants access only when the flag is true
 * and the name is ACCESS_TO_DDM.
 */
package kz.mellavia.entitlement.model;

import java.io.Serializable;

public class Item implements Serializable {
    private String name;
    private Boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }
}
