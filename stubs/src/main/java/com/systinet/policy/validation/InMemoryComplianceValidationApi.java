package com.systinet.policy.validation;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the policy engine's compliance API: keeps in memory which artifacts have compliance records
 * and which governance tree the compliance of a validated artifact is recalculated for.
 */
public class InMemoryComplianceValidationApi implements ComplianceValidationApi {

    private final Map<String, String> recalcRootByArtifact = new ConcurrentHashMap<String, String>();

    public void prepareComplianceRecordsForRequests(List<ValidationRequest> requests) {
        for (ValidationRequest request : requests) {
            recalcRootByArtifact.put(request.getSourceUuid(), request.getSourceUuid());
        }
    }

    public void fillComplianceRecalcDetails(List<ValidationRequest> requests, String rootArtifactUuid, Set<String> subArtifactUuids) {
        for (ValidationRequest request : requests) {
            recalcRootByArtifact.put(request.getSourceUuid(), rootArtifactUuid);
        }
        for (String subArtifactUuid : subArtifactUuids) {
            recalcRootByArtifact.put(subArtifactUuid, rootArtifactUuid);
        }
    }

    public void removeComplianceRecordsOfArtifacts(Set<String> artifactUuids) {
        recalcRootByArtifact.keySet().removeAll(artifactUuids);
    }
}
