package com.systinet.policy.validation;

import java.util.Date;

/**
 * Stand-in for the policy engine's request to validate an artifact against technical policies.
 */
public class ValidationRequest {

    private final ValidationType type;
    private String[] tpUuids;
    private String sourceUuid;
    private String lifecycleUuid;
    private Date validationTime;
    private int priority;
    private boolean recalculateStatus;
    private boolean warningOnly;
    private ValidationCallback callback;
    private Long validationRuntimeDataId;

    public ValidationRequest(ValidationType type) {
        this.type = type;
    }

    public void setTpUuids(String[] tpUuids) {
        this.tpUuids = tpUuids;
    }

    public String getSourceUuid() {
        return sourceUuid;
    }

    public void setSourceUuid(String sourceUuid) {
        this.sourceUuid = sourceUuid;
    }

    public String getLifecycleUuid() {
        return lifecycleUuid;
    }

    public void setLifecycleUuid(String lifecycleUuid) {
        this.lifecycleUuid = lifecycleUuid;
    }

    public void setValidationTime(Date validationTime) {
        this.validationTime = validationTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecalculateStatus(boolean recalculateStatus) {
        this.recalculateStatus = recalculateStatus;
    }

    public void setWarningOnly(boolean warningOnly) {
        this.warningOnly = warningOnly;
    }

    public ValidationCallback getCallback() {
        return callback;
    }

    public void setCallback(ValidationCallback callback) {
        this.callback = callback;
    }

    public Long getValidationRuntimeDataId() {
        return validationRuntimeDataId;
    }

    public void setValidationRuntimeDataId(Long validationRuntimeDataId) {
        this.validationRuntimeDataId = validationRuntimeDataId;
    }
}
