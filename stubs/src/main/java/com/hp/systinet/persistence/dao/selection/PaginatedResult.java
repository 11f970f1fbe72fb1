package com.hp.systinet.persistence.dao.selection;

import java.util.List;

/**
 * Stand-in for the host server's page of records with the total count.
 */
public interface PaginatedResult<T> {

    List<T> getRecords();

    int getCount();
}
