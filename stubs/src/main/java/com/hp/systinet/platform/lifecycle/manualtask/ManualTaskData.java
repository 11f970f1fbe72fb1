package com.hp.systinet.platform.lifecycle.manualtask;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.Date;

/**
 * Stand-in for the host server's manual task of a technical policy in a stage of a governed artifact.
 */
public class ManualTaskData {

    private Long id;
    private String name;
    private Category state;
    private GovernanceRecord governanceRecord;
    private Uuid promotionUuid;
    private Uuid technicalPolicyUuid;
    private boolean canStartPromotion;
    private boolean canPromote;
    private Date approvalDate;

    protected ManualTaskData() {
    }

    public ManualTaskData(String name, GovernanceRecord governanceRecord, Uuid promotionUuid, Uuid technicalPolicyUuid) {
        this.name = name;
        this.state = governanceRecord.getState();
        this.governanceRecord = governanceRecord;
        this.promotionUuid = promotionUuid;
        this.technicalPolicyUuid = technicalPolicyUuid;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uuid getPromotionUuid() {
        return promotionUuid;
    }

    public void setCanStartPromotion(boolean canStartPromotion) {
        this.canStartPromotion = canStartPromotion;
    }

    public boolean isCanPromote() {
        return canPromote;
    }

    public void setCanPromote(boolean canPromote) {
        this.canPromote = canPromote;
    }

    public void setApprovalDate(Date approvalDate) {
        this.approvalDate = approvalDate;
    }
}
