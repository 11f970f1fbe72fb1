package org.systinet.policy.client.model;

/**
 * Stand-in for the policy engine's state of a validation.
 */
public enum Status {
    RUNNING,
    COMPLETE,
    CANCELLED
}
