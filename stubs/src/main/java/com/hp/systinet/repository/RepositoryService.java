package com.hp.systinet.repository;

import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.structures.ArtifactPartSelector;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stand-in for the host repository: reads the stored artifacts.
 */
public class RepositoryService extends HibernateDaoSupport {

    public ArtifactBase getArtifact(Uuid uuid, ArtifactPartSelector selector) {
        return (ArtifactBase) getHibernateTemplate().get(ArtifactBase.class, uuid);
    }
}
