package com.hp.systinet.persistence.spring.dao.hibernate;

import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.Pagination;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Stand-in for the host server's base of Hibernate DAOs: filters, orders, counts and pages HQL queries.
 * Values go in as positional query parameters.
 */
public class BasicHibernateDao extends HibernateDaoSupport {

    /**
     * Maps a property alias to the HQL expression it stands for.
     */
    public interface AliasCallback {
        String getColumnNameForAlias(String alias);
    }

    protected String addFilterToQuery(String hqlQuery, HibernateQueryFilter filter, List<Object> params, AliasCallback aliasCallback) {
        params.add(filter.getPattern().toLowerCase());
        return hqlQuery + " where " + aliasCallback.getColumnNameForAlias(filter.getAlias()) + " like ?";
    }

    protected String addOrderToQuery(Order order, String hqlQuery, AliasCallback aliasCallback) {
        return hqlQuery + " order by " + aliasCallback.getColumnNameForAlias(order.getProperty())
                + (order.isDescending() ? " desc" : " asc");
    }

    protected int countForQueryWithParams(final String hqlQuery, final Object[] params, final boolean cacheable) {
        Number count = (Number) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String countQuery = "select count(*) " + hqlQuery.substring(hqlQuery.indexOf(" from "));
                return withParams(session.createQuery(countQuery), params).setCacheable(cacheable).uniqueResult();
            }
        });
        return count.intValue();
    }

    protected List<Object> paginationForQuery(final String hqlQuery, final Pagination pagination, final Object[] params) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Query query = withParams(session.createQuery(hqlQuery), params);
                if (pagination != null) {
                    query.setFirstResult(pagination.getFirstResult()).setMaxResults(pagination.getMaxResults());
                }
                return query.list();
            }
        });
    }

    private static Query withParams(Query query, Object[] params) {
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i, params[i]);
        }
        return query;
    }
}
