package com.hp.systinet.platform.lifecycle.callcontext;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host server's call context: values of the current call, per thread.
 */
public class CallContext {

    private final ThreadLocal<Map<String, Object>> values = new ThreadLocal<Map<String, Object>>() {
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    public Object get(String key) {
        return values.get().get(key);
    }

    public void put(String key, Object value) {
        values.get().put(key, value);
    }
}
