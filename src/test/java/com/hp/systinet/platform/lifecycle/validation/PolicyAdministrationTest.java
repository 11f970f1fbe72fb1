/*
 * Checks two administrator actions when the caller uses the administrator context.
 * removePolicyAssociation deletes a validation record, and markPolicyAsCompliant sets its
 * canPromote to TRUE; each is recorded as one approval. It also checks that a process
 * administrator of another domain gets a LifecycleException and leaves the record unchanged. Each
 * test pushes one security context onto the SecurityManagerImpl singleton, and the @After method
 * pops it.
 */
package com.hp.systinet.platform.lifecycle.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.exceptions.LifecycleException;
import com.hp.systinet.platform.lifecycle.exceptions.LifecycleIllegalArgumentException;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.auth.SecurityContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Removing a policy association and marking a policy as compliant, which only process administrators may do.
 */
public class PolicyAdministrationTest extends ValidationTestSupport {

    private ValidationRuntimeData runtimeData;

    /**
     * Stores an artifact in the finance domain with its own governance record in a promotion. It
     * adds one required validation blocked with canPromote FALSE.
     */
    @Before
    public void storeValidationInPromotion() {
        Uuid artifact = uuid();
        store.save(new ArtifactBase(artifact, "finance"));
        GovernanceRecord record = record(artifact, artifact, uuid());
        runtimeData = runtimeData(record, true);
        runtimeData.setCanPromote(Boolean.FALSE);
        store.update(runtimeData);
    }

    @After
    public void leaveUser() {
        // Every test pushes exactly one context, so this single pop restores the context that was
        // current before the test.
        SecurityManagerImpl.instance().popSecurityContext();
    }

    private void actAs(SecurityContext user) {
        SecurityManagerImpl.instance().pushSecurityContext(user);
    }

    private void actAsAdministrator() {
        actAs((SecurityContext) context.getBean("security.adminContext"));
    }

    @Test
    public void administratorRemovesPolicyAssociation() {
        actAsAdministrator();

        validationApi.removePolicyAssociation(runtimeData);

        // The record is gone from the store, so reload returns null.
        assertNull(reload(runtimeData));
        // The removal shows up as one approved entry in the approvals fixture.
        assertEquals(1, approvals.getApproved().size());
        // A second removal of the same record fails with LifecycleIllegalArgumentException. Its
        // message names the record ID.
        try {
            validationApi.removePolicyAssociation(runtimeData);
            fail("removed twice");
        } catch (LifecycleIllegalArgumentException e) {
            assertEquals("Validation data " + runtimeData.getId() + " not found.", e.getMessage());
        }
    }

    @Test
    public void administratorMarksPolicyAsCompliant() {
        actAsAdministrator();

        validationApi.markPolicyAsCompliant(runtimeData);

        assertEquals(Boolean.TRUE, reload(runtimeData).getCanPromote());
        assertEquals(1, approvals.getApproved().size());
    }

    @Test
    public void userWithoutAdministratorRoleInArtifactDomainIsRefused() {
        // This caller holds GovernanceProcessAdministrator only in the sales domain, not in the
        // artifact's finance domain, so both calls must be refused.
        actAs(new SecurityContext().grantRole("GovernanceProcessAdministrator", "sales"));
        try {
            validationApi.removePolicyAssociation(runtimeData);
            fail("removed by a user");
        } catch (LifecycleException e) {
            // The refused removal left the record in the store with its ID intact.
            assertEquals(runtimeData.getId(), reload(runtimeData).getId());
        }
        try {
            validationApi.markPolicyAsCompliant(runtimeData);
            fail("marked by a user");
        } catch (LifecycleException e) {
            // The refused marking left canPromote at FALSE.
            assertEquals(Boolean.FALSE, reload(runtimeData).getCanPromote());
        }
    }
}
