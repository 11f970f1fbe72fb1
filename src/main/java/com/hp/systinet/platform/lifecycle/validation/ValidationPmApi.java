package com.hp.systinet.platform.lifecycle.validation;

/**
 * Lifecycle API for the policy engine.
 */
public interface ValidationPmApi {

    /**
     * Returns lifecycle information of an artifact.
     *
     * @param artifactUuid artifact UUID
     * @return lifecycle information
     */
    ArtifactLifecycleInfo getArtifactLifecycleInfo(String artifactUuid);
}
