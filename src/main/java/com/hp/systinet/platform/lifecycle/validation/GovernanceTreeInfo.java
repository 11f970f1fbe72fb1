package com.hp.systinet.platform.lifecycle.validation;

import java.util.Set;

/**
 * Governance tree: its root artifact and the other artifacts governed with it.
 */
public class GovernanceTreeInfo {

    private final String rootArtifactUuid;

    private final Set<String> subArtifactUuids;

    public GovernanceTreeInfo(String rootArtifactUuid, Set<String> subArtifactUuids) {
        this.rootArtifactUuid = rootArtifactUuid;
        this.subArtifactUuids = subArtifactUuids;
    }

    public String getRootArtifactUuid() {
        return rootArtifactUuid;
    }

    public Set<String> getSubArtifactUuids() {
        return subArtifactUuids;
    }
}
