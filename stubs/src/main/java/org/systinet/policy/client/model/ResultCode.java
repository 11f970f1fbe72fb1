package org.systinet.policy.client.model;

/**
 * Stand-in for the policy engine's validation result. The ordinals are stored by the lifecycle module.
 */
public enum ResultCode {
    UNKNOWN,
    COMPLIANT,
    NOT_COMPLIANT,
    ERROR
}
