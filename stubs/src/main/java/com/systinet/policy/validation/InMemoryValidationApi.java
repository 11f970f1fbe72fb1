package com.systinet.policy.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.systinet.policy.client.model.ResultCode;
import org.systinet.policy.client.model.Status;
import org.systinet.policy.client.model.ValidationData;

/**
 * Stand-in for the policy engine: keeps started validations in memory under new UUIDs. It evaluates no
 * policy; the host completes a validation with a result, which calls the request's callback, or cancels it.
 */
public class InMemoryValidationApi implements ValidationApi {

    private final Map<String, ValidationEntry> entries = new ConcurrentHashMap<String, ValidationEntry>();

    private final Map<String, ValidationData> data = new ConcurrentHashMap<String, ValidationData>();

    public ValidationRequest createRequest(ValidationType type) {
        return new ValidationRequest(type);
    }

    public List<ValidationEntry> startValidation(List<ValidationRequest> requests) {
        List<ValidationEntry> started = new ArrayList<ValidationEntry>(requests.size());
        for (ValidationRequest request : requests) {
            ValidationEntry entry = new ValidationEntry(UUID.randomUUID().toString(), request);
            entries.put(entry.getUuid(), entry);
            data.put(entry.getUuid(), new ValidationData(Status.RUNNING, ResultCode.UNKNOWN));
            started.add(entry);
        }
        return started;
    }

    public ValidationData getValidationData(String validationUuid) {
        return data.get(validationUuid);
    }

    public void complete(String validationUuid, ResultCode resultCode) {
        ValidationEntry entry = entries.get(validationUuid);
        data.put(validationUuid, new ValidationData(Status.COMPLETE, resultCode));
        if (entry.getValidationRequest().getCallback() != null) {
            entry.getValidationRequest().getCallback().validationComplete(entry);
        }
    }

    public void cancel(String validationUuid) {
        data.put(validationUuid, new ValidationData(Status.CANCELLED, ResultCode.UNKNOWN));
    }
}
