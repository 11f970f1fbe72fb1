package com.hp.systinet.platform.lifecycle;

import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.Date;

/**
 * Stand-in for the host server's governance record: the lifecycle state of one governed artifact of a tree.
 */
public class GovernanceRecord {

    private Long id;
    private Uuid artifactUuid;
    private Uuid rootArtifactUuid;
    private Category state;
    private Uuid promotionUuid;
    private Date promotionStarted;
    private boolean inTransition;
    private boolean startRollback;

    protected GovernanceRecord() {
    }

    public GovernanceRecord(Uuid artifactUuid, Uuid rootArtifactUuid, Category state) {
        this.artifactUuid = artifactUuid;
        this.rootArtifactUuid = rootArtifactUuid;
        this.state = state;
    }

    public Uuid getArtifactUuid() {
        return artifactUuid;
    }

    public Uuid getRootArtifactUuid() {
        return rootArtifactUuid;
    }

    public Category getState() {
        return state;
    }

    public boolean isRoot() {
        return artifactUuid.equals(rootArtifactUuid);
    }

    public Uuid getPromotionUuid() {
        return promotionUuid;
    }

    public void setPromotionUuid(Uuid promotionUuid) {
        this.promotionUuid = promotionUuid;
    }

    public Date getPromotionStarted() {
        return promotionStarted;
    }

    public void setPromotionStarted(Date promotionStarted) {
        this.promotionStarted = promotionStarted;
    }

    public boolean getInTransition() {
        return inTransition;
    }

    public void setInTransition(boolean inTransition) {
        this.inTransition = inTransition;
    }

    public boolean isStartRollback() {
        return startRollback;
    }

    public void setStartRollback(boolean startRollback) {
        this.startRollback = startRollback;
    }
}
