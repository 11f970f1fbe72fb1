package org.systinet.policy.client.model;

/**
 * Stand-in for the policy engine's data of a validation: its state and result.
 */
public class ValidationData {

    private final Status status;
    private final ResultCode resultCode;

    public ValidationData(Status status, ResultCode resultCode) {
        this.status = status;
        this.resultCode = resultCode;
    }

    public Status getStatus() {
        return status;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }
}
