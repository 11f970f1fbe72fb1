package com.systinet.policy.validation;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for the policy engine's compliance API.
 */
public interface ComplianceValidationApi {

    void prepareComplianceRecordsForRequests(List<ValidationRequest> requests);

    void fillComplianceRecalcDetails(List<ValidationRequest> requests, String rootArtifactUuid, Set<String> subArtifactUuids);

    void removeComplianceRecordsOfArtifacts(Set<String> artifactUuids);
}
