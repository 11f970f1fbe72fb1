package com.hp.systinet.persistence.spring.dao.hibernate;

/**
 * Stand-in for the host server's query filter: an alias and a LIKE pattern, compared in lower case.
 */
public class HibernateQueryFilter {

    private final String alias;
    private final String pattern;

    public HibernateQueryFilter(String alias, String pattern) {
        this.alias = alias;
        this.pattern = pattern;
    }

    public String getAlias() {
        return alias;
    }

    public String getPattern() {
        return pattern;
    }
}
