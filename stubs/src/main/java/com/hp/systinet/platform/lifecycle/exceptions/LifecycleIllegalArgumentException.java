package com.hp.systinet.platform.lifecycle.exceptions;

import org.hp.systinet.localization.L10n;

/**
 * Stand-in for the host server's lifecycle failure caused by a wrong argument.
 */
public class LifecycleIllegalArgumentException extends LifecycleException {

    private static final long serialVersionUID = 1L;

    public LifecycleIllegalArgumentException(L10n message) {
        super(message);
    }
}
