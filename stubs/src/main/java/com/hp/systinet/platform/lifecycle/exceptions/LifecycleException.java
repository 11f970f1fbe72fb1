package com.hp.systinet.platform.lifecycle.exceptions;

import org.hp.systinet.localization.L10n;

/**
 * Stand-in for the host server's lifecycle failure, with a localized message.
 */
public class LifecycleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LifecycleException(L10n message) {
        super(message.getString());
    }

    public LifecycleException(L10n message, Throwable cause) {
        super(message.getString(), cause);
    }
}
