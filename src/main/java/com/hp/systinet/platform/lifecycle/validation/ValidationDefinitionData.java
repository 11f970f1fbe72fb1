/*
 * Serializable bean that links a technical policy UUID to one stage of a governance process. The
 * tests save these definitions, then look them up either by policy or by process and stage
 * category.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.platform.lifecycle.GovernanceProcessStage;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.io.Serializable;

/**
 * Technical policy assigned to a stage of a governance process.
 */
public class ValidationDefinitionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Uuid technicalPolicyUuid;
    /**
     * A full GovernanceProcessStage, which carries both the process and its stage Category.
     * ValidationRuntimeData, by contrast, keeps only a bare Category as its state.
     */
    private GovernanceProcessStage state;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Uuid getTechnicalPolicyUuid() {
        return technicalPolicyUuid;
    }

    public void setTechnicalPolicyUuid(Uuid technicalPolicyUuid) {
        this.technicalPolicyUuid = technicalPolicyUuid;
    }

    public GovernanceProcessStage getState() {
        return state;
    }

    public void setState(GovernanceProcessStage state) {
        this.state = state;
    }
}
