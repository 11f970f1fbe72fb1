package com.hp.systinet.platform.lifecycle.ui_api;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

/**
 * Stand-in for the host server's technical policy shown in the lifecycle UI.
 */
public class TechnicalPolicyBean {

    private Uuid id;
    private String name;
    private String description;
    private Date modified;

    public void setId(Uuid id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }
}
