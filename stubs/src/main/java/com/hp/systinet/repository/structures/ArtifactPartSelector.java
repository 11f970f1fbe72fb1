package com.hp.systinet.repository.structures;

/**
 * Stand-in for the host repository's choice of artifact parts to load.
 */
public enum ArtifactPartSelector {
    NO_RELATIONS
}
