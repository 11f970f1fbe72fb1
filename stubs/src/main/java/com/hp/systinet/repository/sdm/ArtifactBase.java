package com.hp.systinet.repository.sdm;

import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the host repository's artifact: its UUID and the security domain it belongs to.
 */
public class ArtifactBase {

    private Uuid _uuid;
    private String _domainId;

    protected ArtifactBase() {
    }

    public ArtifactBase(Uuid uuid, String domainId) {
        this._uuid = uuid;
        this._domainId = domainId;
    }

    public String get_domainId() {
        return _domainId;
    }
}
