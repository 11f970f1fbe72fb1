package com.hp.systinet.platform.lifecycle.approval;

import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Date;

/**
 * Stand-in for the host server's record of an approval started for a promotion of an artifact.
 */
public class ApprovalHistoryRecord {

    private Long id;
    private Uuid artifactUuid;
    private Uuid promotionUuid;
    private Date approvalStarted;

    protected ApprovalHistoryRecord() {
    }

    public ApprovalHistoryRecord(Uuid artifactUuid, Uuid promotionUuid, Date approvalStarted) {
        this.artifactUuid = artifactUuid;
        this.promotionUuid = promotionUuid;
        this.approvalStarted = approvalStarted;
    }
}
