package com.hp.systinet.platform.lifecycle.ui_api;

import com.hp.systinet.platform.lifecycle.validation.ValidationRuntimeData;

import org.systinet.policy.client.model.ResultCode;

/**
 * Stand-in for the host server's progress of the validations of a governance tree: the counts it gathers.
 */
public class LifecycleValidationProgress {

    private int total;
    private int running;
    private int compliant;
    private int failed;

    public void registerValidation(ValidationRuntimeData validation) {
        total++;
        if (validation.getValidationUuid() != null) {
            running++;
        } else if (validation.getLastValidationStatus() == ResultCode.COMPLIANT.ordinal()) {
            compliant++;
        } else if (validation.getLastValidationStatus() == ResultCode.NOT_COMPLIANT.ordinal()
                || validation.getLastValidationStatus() == ResultCode.ERROR.ordinal()) {
            failed++;
        }
    }

    public int getTotal() {
        return total;
    }

    public int getRunning() {
        return running;
    }

    public int getCompliant() {
        return compliant;
    }

    public int getFailed() {
        return failed;
    }
}
