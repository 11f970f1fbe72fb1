package com.hp.systinet.platform.lifecycle.manualtask;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stand-in for the host server's manual task API.
 */
public class ManualTaskApi extends HibernateDaoSupport {

    public ManualTaskData getManualTask(Long id) {
        return (ManualTaskData) getHibernateTemplate().get(ManualTaskData.class, id);
    }
}
