package com.systinet.policy.validation;

/**
 * Stand-in for the policy engine's callback, called when a validation is complete.
 */
public interface ValidationCallback {

    void validationComplete(ValidationApi.ValidationEntry validationEntry);
}
