package com.hp.systinet.platform.lifecycle.validation;

/**
 * Lifecycle information of an artifact.
 */
public class ArtifactLifecycleInfo {

    private final GovernanceTreeInfo governanceTreeInfo;

    /**
     * @param governanceTreeInfo tree of the artifact, null when it is not governed
     */
    public ArtifactLifecycleInfo(GovernanceTreeInfo governanceTreeInfo) {
        this.governanceTreeInfo = governanceTreeInfo;
    }

    public boolean isGoverned() {
        return governanceTreeInfo != null;
    }

    public GovernanceTreeInfo getGovernanceTreeInfo() {
        return governanceTreeInfo;
    }
}
