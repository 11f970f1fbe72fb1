package com.hp.systinet.security;

import com.hp.systinet.security.auth.SecurityContext;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the host server's security manager: a stack of security contexts per thread.
 */
public final class SecurityManagerImpl {

    private static final SecurityManagerImpl INSTANCE = new SecurityManagerImpl();

    private final ThreadLocal<Deque<SecurityContext>> contexts = new ThreadLocal<Deque<SecurityContext>>() {
        protected Deque<SecurityContext> initialValue() {
            return new ArrayDeque<SecurityContext>();
        }
    };

    public static SecurityManagerImpl instance() {
        return INSTANCE;
    }

    public void pushSecurityContext(SecurityContext context) {
        contexts.get().push(context);
    }

    public void popSecurityContext() {
        contexts.get().pop();
    }

    /**
     * @return the context on top of this thread's stack, null when it is empty
     */
    public SecurityContext currentSecurityContext() {
        return contexts.get().peek();
    }
}
