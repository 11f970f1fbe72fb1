package com.hp.systinet.platform.lifecycle.governance;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stand-in for the host server's governance API: stores governance data and reads governance records.
 */
public class GovernanceApi extends HibernateDaoSupport {

    public void saveOrUpdateGovernanceData(Object governanceData) {
        getHibernateTemplate().saveOrUpdate(governanceData);
    }

    /**
     * @return the record of the artifact, null when it is not governed
     */
    public GovernanceRecord getGovernanceRecord(Uuid artifactUuid) {
        List<?> records = getHibernateTemplate().find("from GovernanceRecord r where r.artifactUuid = ?", artifactUuid);
        return records.isEmpty() ? null : (GovernanceRecord) records.get(0);
    }
}
