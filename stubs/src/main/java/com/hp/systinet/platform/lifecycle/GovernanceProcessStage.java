package com.hp.systinet.platform.lifecycle;

import com.hp.systinet.repository.sdm.propertytypes.Category;

/**
 * Stand-in for the host server's stage of a governance process.
 */
public class GovernanceProcessStage {

    private Long id;
    private GovernanceProcess process;
    private Category state;

    protected GovernanceProcessStage() {
    }

    public GovernanceProcessStage(GovernanceProcess process, Category state) {
        this.process = process;
        this.state = state;
    }
}
