package com.hp.systinet.platform.lifecycle.approval;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host server's promotion approval: it keeps which records it was asked to approve or fail,
 * and decides nothing.
 */
public class ManageApprovalApi {

    private final List<GovernanceRecord> approved = new CopyOnWriteArrayList<GovernanceRecord>();

    private final List<GovernanceRecord> failed = new CopyOnWriteArrayList<GovernanceRecord>();

    public void approve(GovernanceRecord governanceRecord) {
        approved.add(governanceRecord);
    }

    public void approvalFailed(GovernanceRecord governanceRecord) {
        failed.add(governanceRecord);
    }

    public List<GovernanceRecord> getApproved() {
        return approved;
    }

    public List<GovernanceRecord> getFailed() {
        return failed;
    }
}
