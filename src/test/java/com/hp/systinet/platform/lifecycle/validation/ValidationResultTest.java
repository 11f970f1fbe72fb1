/*
 * Checks what happens when validations are scheduled and the policy engine fixture finishes or
 * cancels them. It covers how results are matched back to runtime records, how canPromote, manual
 * tasks and approvals follow each result, when the tree's PROMOTION_POLICIES_VALIDATED event
 * fires, and how progress is counted. Most tests create a promoted root with promotedRoot, start
 * the promotion to schedule the runs, and then call complete for each record.
 */
package com.hp.systinet.platform.lifecycle.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.LifecycleCommonApi;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventListener;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventListenerDescriptor;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventType;
import com.hp.systinet.platform.lifecycle.manualtask.ManualTaskData;
import com.hp.systinet.platform.lifecycle.ui_api.LifecycleValidationProgress;
import com.hp.systinet.platform.lifecycle.ui_api.ValidationUiApi;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.systinet.policy.validation.ValidationRequest;
import com.systinet.policy.validation.ValidationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.systinet.policy.client.model.ResultCode;

/**
 * Scheduling validations, and saving their results when the policy engine has finished them.
 */
public class ValidationResultTest extends ValidationTestSupport {

    /** Records the roots of the trees whose promotion policies were validated. */
    @LifecycleEventListenerDescriptor(types = LifecycleEventType.PROMOTION_POLICIES_VALIDATED)
    public static class ValidatedTrees implements LifecycleEventListener {
        /**
         * Each event adds one entry, so a second event for the same tree would show up as a
         * repeated root.
         */
        final List<Uuid> roots = new ArrayList<Uuid>();

        public void onEvent(LifecycleEventType eventType, GovernanceRecord governanceRecord) {
            roots.add(governanceRecord.getRootArtifactUuid());
        }
    }

    /**
     * Set by promotedRoot and read by startPromotion, so promotedRoot must run first in each test.
     */
    private Uuid root;

    private GovernanceRecord promotedRoot() {
        root = uuid();
        return record(root, root, uuid());
    }

    private void startPromotion() {
        context.getBean(LifecycleCommonApi.class).fireEvents(root, LifecycleEventType.PROMOTION_STARTED);
    }

    private void complete(ValidationRuntimeData runtimeData, ResultCode resultCode) {
        // Completes the run the record currently points at. The record must already be scheduled;
        // otherwise getValidationUuid() returns null and the toString call throws.
        policyEngine.complete(reload(runtimeData).getValidationUuid().toString(), resultCode);
    }

    @Test
    public void scheduleValidationSkipsRunningOnesAndKeepsInputOrder() {
        GovernanceRecord record = promotedRoot();
        ValidationRuntimeData first = runtimeData(record, true);
        ValidationRuntimeData running = runtimeData(record, true);
        ValidationRuntimeData last = runtimeData(record, true);
        // Schedules running alone with null priority, then stores the ordinal of COMPLIANT as its
        // status. This lets the test see whether the second call touches the running record.
        Uuid runningUuid = validationApi.scheduleValidation(Arrays.asList(running), null).get(0);
        running = reload(running);
        running.setLastValidationStatus(ResultCode.COMPLIANT.ordinal());
        store.update(running);

        List<Uuid> uuids = validationApi.scheduleValidation(Arrays.asList(first, running, last),
                ValidationApi.ValidationPriority.USER);

        // For the running record, the second call returns its existing UUID in its input position
        // and leaves its stored status as it was. First and last get new UUIDs in their own
        // positions.
        assertEquals(Arrays.asList(reload(first).getValidationUuid(), runningUuid, reload(last).getValidationUuid()), uuids);
        assertNotNull(uuids.get(0));
        assertNotNull(uuids.get(2));
        assertEquals(ResultCode.COMPLIANT.ordinal(), reload(running).getLastValidationStatus());
    }

    @Test
    public void callbackSavesResultByRuntimeDataId() {
        ValidationRuntimeData runtimeData = runtimeData(promotedRoot(), true);
        startPromotion();
        ValidationRuntimeData lostUuid = reload(runtimeData);
        Uuid validationUuid = lostUuid.getValidationUuid();
        // Clearing the validation UUID on the record means the result can only be saved through
        // the runtime data ID.
        lostUuid.setValidationUuid(null);
        store.update(lostUuid);

        policyEngine.complete(validationUuid.toString(), ResultCode.COMPLIANT);

        ValidationRuntimeData saved = reload(runtimeData);
        // The saved result records the run's UUID, the COMPLIANT status and canPromote TRUE.
        assertEquals(validationUuid, saved.getLastValidationUuid());
        assertEquals(ResultCode.COMPLIANT.ordinal(), saved.getLastValidationStatus());
        assertEquals(Boolean.TRUE, saved.getCanPromote());
    }

    @Test
    public void callbackWithoutRuntimeDataIdSavesByValidationUuid() {
        ValidationRuntimeData runtimeData = runtimeData(promotedRoot(), true);
        startPromotion();
        String validationUuid = reload(runtimeData).getValidationUuid().toString();
        policyEngine.cancel(validationUuid);

        // An entry built by hand carries no runtime data ID, so the callback has to find the
        // record by validation UUID. The cancelled run is then reset to null.
        new ValidationRequestCallback().validationComplete(new com.systinet.policy.validation.ValidationApi.ValidationEntry(
                validationUuid, new ValidationRequest(ValidationType.VALIDATE_RESOURCE_WITH_TPS)));

        assertNull(reload(runtimeData).getValidationUuid());
    }

    /**
     * Creates a manual task for the record's artifact and policy, not bound to any promotion, and
     * links it to the validation through taskId.
     */
    private ManualTaskData withTask(ValidationRuntimeData runtimeData) {
        ManualTaskData task = new ManualTaskData("review", runtimeData.getGovernanceRecord(), null, runtimeData.getTechnicalPolicyUuid());
        store.save(task);
        runtimeData.setTaskId(task.getId());
        store.update(runtimeData);
        return task;
    }

    /**
     * Reads the task fresh from the store, so the flag reflects what saving the result wrote.
     */
    private boolean taskCanPromote(ManualTaskData task) {
        return ((ManualTaskData) store.get(ManualTaskData.class, task.getId())).isCanPromote();
    }

    @Test
    public void onlyRequiredFailureBlocksPromotionAndTasksFollowResult() {
        GovernanceRecord record = promotedRoot();
        ValidationRuntimeData required = runtimeData(record, true);
        ValidationRuntimeData optional = runtimeData(record, false);
        ValidationRuntimeData compliant = runtimeData(record, true);
        ManualTaskData failedTask = withTask(required);
        ManualTaskData passedTask = withTask(compliant);
        startPromotion();

        // A required NOT_COMPLIANT result blocks the promotion. canPromote becomes FALSE, the
        // linked task's canPromote becomes false, one failed approval is recorded and none is
        // approved.
        complete(required, ResultCode.NOT_COMPLIANT);
        assertEquals(Boolean.FALSE, reload(required).getCanPromote());
        assertFalse(taskCanPromote(failedTask));
        assertEquals(1, approvals.getFailed().size());
        assertTrue(approvals.getApproved().isEmpty());

        // An ERROR on a validation that is not required still lets the promotion pass and adds one
        // approved entry.
        complete(optional, ResultCode.ERROR);
        assertEquals(Boolean.TRUE, reload(optional).getCanPromote());
        assertEquals(1, approvals.getApproved().size());

        complete(compliant, ResultCode.COMPLIANT);
        // A COMPLIANT result sets the linked task's canPromote to true.
        assertTrue(taskCanPromote(passedTask));
    }

    @Test
    public void policiesValidatedEventFiresOnlyAfterLastValidation() {
        ValidatedTrees validatedTrees = new ValidatedTrees();
        // Registering the listener as a singleton bean is enough for it to receive
        // PROMOTION_POLICIES_VALIDATED events.
        context.getBeanFactory().registerSingleton("validatedTrees", validatedTrees);
        GovernanceRecord record = promotedRoot();
        ValidationRuntimeData first = runtimeData(record, true);
        // The second validation sits on a child record in the same tree and promotion, so the tree
        // is finished only after both results.
        ValidationRuntimeData second = runtimeData(record(uuid(), root, record.getPromotionUuid()), true);
        startPromotion();

        complete(first, ResultCode.COMPLIANT);
        assertTrue(validatedTrees.roots.isEmpty());

        complete(second, ResultCode.COMPLIANT);
        // The event fires exactly once, carrying the root, after the last of the two validations
        // finishes.
        assertEquals(Arrays.asList(root), validatedTrees.roots);
    }

    @Test
    public void cancelledOrUnknownValidationIsReset() {
        GovernanceRecord record = promotedRoot();
        ValidationRuntimeData cancelled = runtimeData(record, true);
        ValidationRuntimeData unknown = runtimeData(record, true);
        startPromotion();
        policyEngine.cancel(reload(cancelled).getValidationUuid().toString());
        ValidationRuntimeData lostInEngine = reload(unknown);
        // Points the record at a UUID the engine has never seen.
        lostInEngine.setValidationUuid(uuid());
        store.update(lostInEngine);

        List<ValidationRuntimeData> saved = validationApi.saveValidationResultsForTree(root);

        // Only the cancelled validation is reported as saved, and its transition UUID is reset.
        // The unknown one is not reported, but its validation UUID is still cleared. Saving by a
        // random UUID saves nothing.
        assertEquals(1, saved.size());
        assertEquals(cancelled.getId(), saved.get(0).getId());
        assertNull(reload(cancelled).getTransitionValidationUuid());
        assertNull(reload(unknown).getValidationUuid());
        assertTrue(validationApi.saveValidationResult(uuid()).isEmpty());
    }

    @Test
    public void progressCountsFinishedAndRunningValidations() {
        GovernanceRecord record = promotedRoot();
        ValidationRuntimeData compliant = runtimeData(record, true);
        ValidationRuntimeData failed = runtimeData(record, false);
        runtimeData(record, true);
        startPromotion();
        complete(compliant, ResultCode.COMPLIANT);
        complete(failed, ResultCode.NOT_COMPLIANT);

        // The total of 3 splits into one compliant, one failed and one still running. The
        // non-required NOT_COMPLIANT still counts as failed.
        LifecycleValidationProgress progress = ((ValidationUiApi) validationApi).getValidationProgressForTree(root);

        assertEquals(3, progress.getTotal());
        assertEquals(1, progress.getCompliant());
        assertEquals(1, progress.getFailed());
        assertEquals(1, progress.getRunning());
    }
}
