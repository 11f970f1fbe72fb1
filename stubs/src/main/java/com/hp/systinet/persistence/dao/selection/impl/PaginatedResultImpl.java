package com.hp.systinet.persistence.dao.selection.impl;

import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;

import java.util.List;

/**
 * Stand-in for the host server's page of records with the total count; the pagination is the one the page was read with.
 */
public class PaginatedResultImpl<T> implements PaginatedResult<T> {

    private final List<T> records;
    private final int count;

    public PaginatedResultImpl(List<T> records, int count, Pagination pagination) {
        this.records = records;
        this.count = count;
    }

    public List<T> getRecords() {
        return records;
    }

    public int getCount() {
        return count;
    }
}
