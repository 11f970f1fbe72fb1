/*
 * Builds the lifecycle information the policy engine asks for. It first looks up the artifact's
 * governance record. If there is one, it queries through Hibernate for the artifact UUIDs of all
 * other records that share that record's root. It returns the root UUID and those sub-artifact
 * UUIDs as strings. An artifact without a record is reported as not governed.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.util.PropertiesUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Implementation of ValidationPmApi reading the governance records.
 */
public class ValidationPmApiImpl extends HibernateDaoSupport implements ValidationPmApi {

    @Autowired
    private GovernanceApi governanceApi;

    public ArtifactLifecycleInfo getArtifactLifecycleInfo(String artifactUuid) {
        GovernanceRecord record = governanceApi.getGovernanceRecord(PropertiesUtil.toUuid(artifactUuid));
        // With no record, the result holds a null tree, so isGoverned() is false.
        if (record == null) {
            return new ArtifactLifecycleInfo(null);
        }
        Uuid rootArtifactUuid = record.getRootArtifactUuid();
        // Filtering on the root and excluding the root row gives the same set whichever tree
        // member was asked about. For a tree of root R and child C, the query for either R or C
        // yields {C}.
        List<Uuid> subArtifacts = getHibernateTemplate().find("select r.artifactUuid from GovernanceRecord r"
                + " where r.rootArtifactUuid = ? and r.artifactUuid <> ?", rootArtifactUuid, rootArtifactUuid);
        // A LinkedHashSet keeps the row order of the query and drops any repeated UUID.
        Set<String> subArtifactUuids = new LinkedHashSet<String>();
        for (Uuid uuid : subArtifacts) {
            subArtifactUuids.add(uuid.toString());
        }
        return new ArtifactLifecycleInfo(new GovernanceTreeInfo(rootArtifactUuid.toString(), subArtifactUuids));
    }
}
