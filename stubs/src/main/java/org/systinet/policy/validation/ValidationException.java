package org.systinet.policy.validation;

/**
 * Stand-in for the policy engine's validation failure.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
