package com.hp.systinet.platform.lifecycle.eventing;

/**
 * Stand-in for the host server's lifecycle event types.
 */
public enum LifecycleEventType {
    PROMOTION_STARTED,
    PROMOTION_POLICIES_VALIDATED
}
