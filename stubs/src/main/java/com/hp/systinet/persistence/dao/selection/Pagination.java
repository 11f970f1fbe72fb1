package com.hp.systinet.persistence.dao.selection;

/**
 * Stand-in for the host server's pagination: the first record and the page size.
 */
public class Pagination {

    private final int firstResult;
    private final int maxResults;

    public Pagination(int firstResult, int maxResults) {
        this.firstResult = firstResult;
        this.maxResults = maxResults;
    }

    public int getFirstResult() {
        return firstResult;
    }

    public int getMaxResults() {
        return maxResults;
    }
}
