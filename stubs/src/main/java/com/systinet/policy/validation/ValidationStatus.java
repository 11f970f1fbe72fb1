package com.systinet.policy.validation;

/**
 * Stand-in for the policy engine's stored validation statuses.
 */
public enum ValidationStatus {
    CREATED(0);

    private final int discriminator;

    ValidationStatus(int discriminator) {
        this.discriminator = discriminator;
    }

    public int getDiscriminator() {
        return discriminator;
    }
}
