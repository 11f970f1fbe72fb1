package com.hp.systinet.persistence.dao.selection;

/**
 * Stand-in for the host server's result order: a property and whether it is sorted descending.
 */
public class Order {

    private final String property;
    private final boolean descending;

    public Order(String property, boolean descending) {
        this.property = property;
        this.descending = descending;
    }

    public String getProperty() {
        return property;
    }

    public boolean isDescending() {
        return descending;
    }
}
