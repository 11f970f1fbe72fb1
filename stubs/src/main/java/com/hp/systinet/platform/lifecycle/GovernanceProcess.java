package com.hp.systinet.platform.lifecycle;

/**
 * Stand-in for the host server's governance process.
 */
public class GovernanceProcess {

    private Long id;
    private String name;

    protected GovernanceProcess() {
    }

    public GovernanceProcess(String name) {
        this.name = name;
    }
}
