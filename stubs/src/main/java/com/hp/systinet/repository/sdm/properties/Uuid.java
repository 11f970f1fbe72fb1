package com.hp.systinet.repository.sdm.properties;

import java.io.Serializable;

/**
 * Stand-in for the host repository's UUID property value; stored as text through {@link UuidType}.
 */
public final class Uuid implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public Uuid(String value) {
        this.value = value;
    }

    public boolean equals(Object o) {
        return o instanceof Uuid && value.equals(((Uuid) o).value);
    }

    public int hashCode() {
        return value.hashCode();
    }

    public String toString() {
        return value;
    }
}
