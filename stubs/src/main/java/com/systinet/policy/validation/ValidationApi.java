package com.systinet.policy.validation;

import java.util.List;

import org.systinet.policy.client.model.ValidationData;
import org.systinet.policy.validation.ValidationException;

/**
 * Stand-in for the policy engine's validation API.
 */
public interface ValidationApi {

    ValidationRequest createRequest(ValidationType type) throws ValidationException;

    /**
     * Starts the requested validations.
     *
     * @return one entry a request, in request order
     */
    List<ValidationEntry> startValidation(List<ValidationRequest> requests) throws ValidationException;

    /**
     * @return the data of the validation, null when the UUID is unknown
     */
    ValidationData getValidationData(String validationUuid) throws ValidationException;

    /**
     * A started validation: its UUID and its request.
     */
    class ValidationEntry {
        private final String uuid;
        private final ValidationRequest validationRequest;

        public ValidationEntry(String uuid, ValidationRequest validationRequest) {
            this.uuid = uuid;
            this.validationRequest = validationRequest;
        }

        public String getUuid() {
            return uuid;
        }

        public ValidationRequest getValidationRequest() {
            return validationRequest;
        }
    }
}
