/*
 * Invoked when a policy validation finishes; converts the entry's UUID and saves the result
 * through the platform ValidationApi bean. That bean is looked up from the bean factory on every
 * call rather than kept in a field.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.spring.BeanFactoryHelper;
import com.systinet.policy.validation.ValidationCallback;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Saves the validation result once a validation is complete.
 */
public class ValidationRequestCallback implements ValidationCallback, Serializable {
    private Log log = LogFactory.getLog(ValidationRequestCallback.class);

    /** serialVersionUID. */
    private static final long serialVersionUID = -2293603432415824036L;

    public void validationComplete(com.systinet.policy.validation.ValidationApi.ValidationEntry validationEntry) {
        Uuid validationUuid = PropertiesUtil.toUuid(validationEntry.getUuid());

        ValidationApi validationApi = (ValidationApi) BeanFactoryHelper.getBean(ValidationApi.class);
        try {
            // If the request carries a runtime data ID, the result is saved against that record.
            // Otherwise it is saved by validation UUID alone.
            Long validationRuntimeDataId = validationEntry.getValidationRequest().getValidationRuntimeDataId();
            if (validationRuntimeDataId != null) {
                validationApi.saveValidationResult(validationUuid, validationRuntimeDataId);
            } else {
                validationApi.saveValidationResult(validationUuid);
            }
        } catch (Throwable t) {
            // catch all to be robust
            log.error("Unable to save validation result.", t);
        }
    }
}
