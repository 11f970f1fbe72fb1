package com.hp.systinet.repository.sdm.propertytypes;

import java.io.Serializable;

/**
 * Stand-in for the host repository's category value: a value of a taxonomy. Mapped as a Hibernate component.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taxonomyURI;
    private String val;

    public Category() {
    }

    public Category(String taxonomyURI, String val) {
        this.taxonomyURI = taxonomyURI;
        this.val = val;
    }

    public String getTaxonomyURI() {
        return taxonomyURI;
    }

    public void setTaxonomyURI(String taxonomyURI) {
        this.taxonomyURI = taxonomyURI;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
