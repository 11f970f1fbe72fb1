package com.systinet.policy.validation;

/**
 * Stand-in for the policy engine's kinds of validation.
 */
public enum ValidationType {
    VALIDATE_RESOURCE_WITH_TPS
}
