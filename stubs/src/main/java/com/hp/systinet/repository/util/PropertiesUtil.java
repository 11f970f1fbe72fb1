package com.hp.systinet.repository.util;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the host repository's property conversions.
 */
public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    public static Uuid toUuid(String value) {
        return value == null ? null : new Uuid(value);
    }
}
