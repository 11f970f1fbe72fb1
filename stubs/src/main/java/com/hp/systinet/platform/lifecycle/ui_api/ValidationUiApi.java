package com.hp.systinet.platform.lifecycle.ui_api;

import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.repository.sdm.properties.Uuid;

/**
 * Stand-in for the host server's lifecycle UI API of validations.
 */
public interface ValidationUiApi {

    PaginatedResult<TechnicalPolicyBean> listTechnicalPolicies(HibernateQueryFilter filter, Order order, Pagination pagination);

    LifecycleValidationProgress getValidationProgressForTree(Uuid rootUuid);
}
