/*
 * Runs LifecycleValidationJob from the Spring context and checks its result message. It also
 * checks which runtime records scheduleRequiredValidation and schedulePromotionValidations pick.
 * Records come from the ValidationTestSupport helpers: record makes a governance record,
 * runtimeData adds a validation to it, and reload reads one back after store changes.
 */
package com.hp.systinet.platform.lifecycle.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.systinet.platform.tool.job.Job;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The validation job and the scheduling of required and promotion validations.
 */
public class LifecycleValidationJobTest extends ValidationTestSupport {

    /**
     * Runs the job with no parameters and no artifact UUIDs. It returns only the message, which
     * the tests compare word for word.
     */
    private String runJob() throws Exception {
        return context.getBean(LifecycleValidationJob.class)
                .process(Collections.<Job.JobParameter>emptyList(), Collections.<Uuid>emptyList()).getMessage();
    }

    @Test
    public void jobSchedulesRequiredValidations() throws Exception {
        Uuid root = uuid();
        GovernanceRecord record = record(root, root, null);
        ValidationRuntimeData first = runtimeData(record, true);
        runtimeData(record, false);

        // Both records are counted, including the one created with false, so the message reports
        // 2. With no results saved, the message has no saved part.
        assertEquals("2 validation(s) scheduled.", runJob());
        assertNotNull(reload(first).getValidationUuid());
    }

    @Test
    public void jobReportsSavedResultsAfterScheduledCount() throws Exception {
        Uuid root = uuid();
        GovernanceRecord record = record(root, root, null);
        // Two of the three records are scheduled with USER priority and then cancelled in the
        // engine. The third is never scheduled.
        List<ValidationRuntimeData> cancelled = Arrays.asList(runtimeData(record, true), runtimeData(record, true));
        runtimeData(record, true);
        for (Uuid validationUuid : validationApi.scheduleValidation(cancelled, ValidationApi.ValidationPriority.USER)) {
            policyEngine.cancel(validationUuid.toString());
        }

        // The job reports three scheduled and the two cancelled runs as saved results. The
        // scheduled count comes first in the message, then the saved count.
        assertEquals("3 validation(s) scheduled, 2 validation result(s) saved.", runJob());
    }

    @Test
    public void scheduleRequiredValidationTakesOnlyTheRecordsCurrentStage() {
        Uuid root = uuid();
        GovernanceRecord record = record(root, root, null);
        ValidationRuntimeData current = runtimeData(record, true);
        ValidationRuntimeData otherStage = runtimeData(record, true);
        // Moving this record to another category of the same taxonomy means it no longer matches
        // the record's current stage. As a result it is not scheduled.
        otherStage.setState(new Category(STAGE.getTaxonomyURI(), "production"));
        store.update(otherStage);

        List<ValidationRuntimeData> scheduled = validationApi.scheduleRequiredValidation();

        assertEquals(1, scheduled.size());
        assertEquals(current.getId(), scheduled.get(0).getId());
        assertNotNull(reload(current).getValidationUuid());
        assertNull(reload(otherStage).getValidationUuid());
    }

    @Test
    public void schedulePromotionValidationsTakesOnlyBlockedOnes() {
        Uuid root = uuid();
        // The root record gets a promotion UUID, since promotion validations belong to a running
        // promotion.
        GovernanceRecord record = record(root, root, uuid());
        ValidationRuntimeData blocked = runtimeData(record, true);
        // Only this record, with canPromote FALSE, is picked. The one with TRUE receives no
        // validation UUID at all.
        blocked.setCanPromote(Boolean.FALSE);
        store.update(blocked);
        ValidationRuntimeData passed = runtimeData(record, true);
        passed.setCanPromote(Boolean.TRUE);
        store.update(passed);

        List<ValidationRuntimeData> scheduled = validationApi.schedulePromotionValidations();

        assertEquals(1, scheduled.size());
        assertNotNull(reload(blocked).getTransitionValidationUuid());
        assertNull(reload(passed).getValidationUuid());
    }
}
