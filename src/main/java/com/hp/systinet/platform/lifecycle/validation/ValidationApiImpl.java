/*
 * Schedules technical-policy validations for governed artifacts in the policy-manager validation
 * service and writes their outcomes back into ValidationRuntimeData records and their root
 * governance records. Scheduling skips records that already carry a relevant validation UUID. It
 * then builds one ValidationRequest per remaining record under the admin security context,
 * prepares compliance data, starts the validations and stores the returned UUIDs. Saving results
 * loads candidate records in a short read-only transaction, then handles each record in its own
 * retried transaction. There it reads the PM status, updates canPromote, last status and manual
 * tasks, then approves or fails the root record's promotion. The batch entry points use
 * Propagation.NEVER and open their own TransactionTemplate transactions, per tree for scheduling
 * and per record for saving, so work that commits stays committed when a later step fails.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.license.limits.ApplicationLimitsHolder;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.LifecycleCommonApi;
import com.hp.systinet.platform.lifecycle.approval.ManageApprovalApi;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventType;
import com.hp.systinet.platform.lifecycle.exceptions.LifecycleException;
import com.hp.systinet.platform.lifecycle.exceptions.LifecycleIllegalArgumentException;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.platform.lifecycle.manualtask.ManualTaskApi;
import com.hp.systinet.platform.lifecycle.manualtask.ManualTaskData;
import com.hp.systinet.platform.lifecycle.ui_api.LifecycleValidationProgress;
import com.hp.systinet.platform.lifecycle.ui_api.TechnicalPolicyBean;
import com.hp.systinet.platform.lifecycle.ui_api.ValidationUiApi;
import com.hp.systinet.platform.lifecycle.validation.dao.ValidationDao;
import com.hp.systinet.repository.RepositoryService;
import com.hp.systinet.repository.sdm.ArtifactBase;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.structures.ArtifactPartSelector;
import com.hp.systinet.repository.util.PropertiesUtil;
import com.hp.systinet.security.SecurityManagerImpl;
import com.hp.systinet.security.auth.SecurityContext;
import com.systinet.policy.validation.ComplianceValidationApi;
import com.systinet.policy.validation.ValidationRequest;
import com.systinet.policy.validation.ValidationStatus;
import com.systinet.policy.validation.ValidationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.ConcurrencyFailureException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;
import org.systinet.policy.client.model.ResultCode;
import org.systinet.policy.client.model.Status;
import org.systinet.policy.client.model.ValidationData;
import org.systinet.policy.validation.ValidationException;

/**
 * Serves both the service-facing ValidationApi and the UI-facing ValidationUiApi from one set of
 * field-injected collaborators; no state is kept between calls beyond those beans.
 */
public class ValidationApiImpl implements ValidationApi, ValidationUiApi {


    /**
     * The log category is the ValidationApi interface, not this implementation class.
     */
    private static final Log logger = LogFactory.getLog(ValidationApi.class);

    /**
     * With the check MAX_RETRY_COUNT <= retryCount++, a callback runs at most four times: failures
     * at retryCount 0, 1 and 2 are retried, and the failure at 3 is rethrown.
     */
    private static final int MAX_RETRY_COUNT = 3;

    @Autowired
    private GovernanceApi governanceApi;

    @Autowired
    private ManageApprovalApi manageApprovalApi;

    @Autowired
    private PlatformTransactionManager transactionManager;

    @Autowired
    private RepositoryService repository;

    /**
     * Pushed around every call into the policy-manager service and around result saving, so those
     * calls run with admin rights rather than the caller's.
     */
    @Autowired
    @Qualifier("security.adminContext")
    private SecurityContext adminSecurityContext;

    /**
     * Policy-manager service used to create requests, start validations and read validation status
     * by UUID.
     */
    @Autowired(required = false)
    private com.systinet.policy.validation.ValidationApi pmValidationApi;

    @Autowired
    private ValidationDao validationDao;

    @Autowired(required = false)
    private ApplicationLimitsHolder applicationLimitsHolder;

    @Autowired
    private LifecycleCommonApi lifecycleCommonApi;

    @Autowired
    private ManualTaskApi manualTaskApi;

    /**
     * Prepares compliance records for new requests, fills recalculation details per governance
     * tree, and removes records for artifacts before rescheduling.
     */
    @Autowired(required = false)
    private ComplianceValidationApi complianceValidationApi;

    /**
     * Supplies lifecycle information, including whether a root artifact is governed and its
     * governance tree, keyed by root artifact UUID string.
     */
    @Autowired
    private ValidationPmApi validationPmApi;

    /**
     * Returns a list parallel to the input: each slot holds either the UUID of a validation
     * already in place or the UUID of the one started now; a null priority falls back to TASK,
     * which maps to PM priority 1.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public List<Uuid> scheduleValidation(List<ValidationRuntimeData> runtimeDataList, ValidationPriority priority) throws LifecycleException {
        Validate.notNull(runtimeDataList, "runtimeDataList");

        if (priority == null) {
            priority = ValidationPriority.TASK;
        }

        return scheduleValidationInPm(runtimeDataList, priority);
    }

    /**
     * indexList maps each position in toValidateList back to its original index. For input [A, B,
     * C] where only B is already validated, the result gets B's UUID at slot 1, toValidateList is
     * [A, C], indexList is [0, 2], and the started entries fill slots 0 and 2.
     */
    private List<Uuid> scheduleValidationInPm(List<ValidationRuntimeData> runtimeDataList, ValidationPriority priority) {
        List<ValidationRuntimeData> toValidateList = new ArrayList<ValidationRuntimeData>(runtimeDataList.size());
        List<Integer> indexList = new ArrayList<Integer>();

        // Prefilled with nulls so set(i) can write any slot; an empty ArrayList would throw on
        // set.
        List<Uuid> resultUuidList = new ArrayList<Uuid>(Collections.nCopies(runtimeDataList.size(), null));

        int limit = runtimeDataList.size();
        for (int i = 0; i < limit; i++) {
            ValidationRuntimeData runtimeData = runtimeDataList.get(i);

            // Persisted records are refreshed so the decision below sees their current UUIDs;
            // records with no id yet are used as passed.
            if (runtimeData.getId() != null) {
                validationDao.refresh(runtimeData);
            }

            if (wasValidationAlreadyDone(runtimeData)) {
                resultUuidList.set(i, runtimeData.getValidationUuid());
            } else {
                // Only records to be validated have their last status reset, to -1, which
                // setValidationStatus turns into CREATED.
                runtimeData.setLastValidationStatus(-1);
                indexList.add(i);
                toValidateList.add(runtimeData);
            }
        }
        // When every record is already validated, the PM is not called at all.
        if (!indexList.isEmpty()) {
            List<com.systinet.policy.validation.ValidationApi.ValidationEntry> entryList = runValidationAsAdmin(toValidateList, priority);
            updateResultAndRuntimeData(resultUuidList, indexList, toValidateList, entryList);
        }
        return resultUuidList;
    }

    /**
     * Relies on entryList being in the same order as toValidateList, since entry i is paired with
     * record i and with original slot indexList.get(i).
     */
    private void updateResultAndRuntimeData(List<Uuid> resultUuidList, List<Integer> indexList, List<ValidationRuntimeData> toValidateList, List<com.systinet.policy.validation.ValidationApi.ValidationEntry> entryList) {
        int limit = entryList.size();
        for (int i = 0; i < limit; i++) {
            com.systinet.policy.validation.ValidationApi.ValidationEntry ve = entryList.get(i);
            ValidationRuntimeData runtimeData = toValidateList.get(i);

            setValidationStatus(ve, runtimeData);
            resultUuidList.set(indexList.get(i), PropertiesUtil.toUuid(ve.getUuid()));
        }
    }


    /**
     * Order matters: requests are built, compliance records prepared for them, compliance details
     * filled, and only then is validation started. A ValidationException from any step becomes a
     * LifecycleException, and the finally block pops the admin context on success and failure
     * alike.
     */
    private List<com.systinet.policy.validation.ValidationApi.ValidationEntry> runValidationAsAdmin(List<ValidationRuntimeData> toValidateList, ValidationPriority priority) {
        try {
            pushAdminSecurityContext();
            try {
                List<ValidationRequest> requestList = getValidationRequestList(toValidateList, priority);
                complianceValidationApi.prepareComplianceRecordsForRequests(requestList);
                fillComplianceDetailsForValidationRequests(requestList);
                return pmValidationApi.startValidation(requestList);
            } catch (ValidationException e) {
                throw new LifecycleException(new L10nLifecycle("cannot_start_validation"), e);
            }
        } finally {
            popSecurityContext();
        }

    }

    /**
     * Requests are grouped by root artifact so lifecycle information is fetched once per tree;
     * requests of trees that are not governed get no compliance recalculation details.
     */
    private void fillComplianceDetailsForValidationRequests(List<ValidationRequest> requests) {
        // preparation of optimized calculation of compliance status
        Map<String, List<ValidationRequest>> requestsGroupedByProcess = groupRequestsByTree(requests);
        for (Map.Entry<String, List<ValidationRequest>> entry : requestsGroupedByProcess.entrySet()) {
            ArtifactLifecycleInfo ali = validationPmApi.getArtifactLifecycleInfo(entry.getKey());
            if (ali.isGoverned()) {
                GovernanceTreeInfo gti = ali.getGovernanceTreeInfo();
                complianceValidationApi.fillComplianceRecalcDetails(entry.getValue(), gti.getRootArtifactUuid(),
                        gti.getSubArtifactUuids());
            }
        }
    }

    /**
     * With Java precedence this reads (validationUuid set and not in transition) or (in transition
     * and transitionValidationUuid set). Outside a transition any validation UUID counts as done.
     * During a transition only a transition validation counts, so a record validated before
     * promotion started is validated again for the promotion.
     */
    private boolean wasValidationAlreadyDone(ValidationRuntimeData runtimeData) {
        return runtimeData.getValidationUuid() != null
                && !runtimeData.getGovernanceRecord().getInTransition()
                || (runtimeData.getGovernanceRecord().getInTransition() && runtimeData
                .getTransitionValidationUuid() != null);
    }

    /**
     * Stores the PM's UUID; during a transition it is also copied to transitionValidationUuid,
     * which is what wasValidationAlreadyDone and the result saving check. The -1 marker set while
     * scheduling becomes the CREATED discriminator before the record is saved.
     */
    private void setValidationStatus(com.systinet.policy.validation.ValidationApi.ValidationEntry ve, ValidationRuntimeData runtimeData) {
        runtimeData.setValidationUuid(PropertiesUtil.toUuid(ve.getUuid()));
        if (runtimeData.getGovernanceRecord().getInTransition()) {
            runtimeData.setTransitionValidationUuid(runtimeData.getValidationUuid());
        }
        if (runtimeData.getLastValidationStatus() == -1) {
            runtimeData.setLastValidationStatus(ValidationStatus.CREATED.getDiscriminator());
        }
        governanceApi.saveOrUpdateGovernanceData(runtimeData);
    }

    /**
     * Refreshes persisted records and then clears their validation UUIDs and marks them
     * promotable.
     */
    private void disableValidationInRuntimeData(List<ValidationRuntimeData> runtimeDataList) {
        for (ValidationRuntimeData runtimeData : runtimeDataList) {
            if (runtimeData.getId() != null) {
                validationDao.refresh(runtimeData);
            }
            markRuntimeDataAsCompleteAndSave(runtimeData);
        }
    }

    /**
     * One request per record, each with a single technical policy. The source is the artifact and
     * the lifecycle UUID is the root artifact, which groupRequestsByTree later uses as its key.
     * The request also carries the runtime data id.
     */
    private List<ValidationRequest> getValidationRequestList(List<ValidationRuntimeData> toValidateList, ValidationPriority priority) throws ValidationException {
        int pmPriority = toPmPriority(priority);
        List<ValidationRequest> requestList = new ArrayList<ValidationRequest>(toValidateList.size());
        for (ValidationRuntimeData runtimeData : toValidateList) {
            ValidationRequest r = pmValidationApi.createRequest(ValidationType.VALIDATE_RESOURCE_WITH_TPS);
            r.setTpUuids(new String[]{runtimeData.getTechnicalPolicyUuid().toString()});
            r.setSourceUuid(runtimeData.getGovernanceRecord().getArtifactUuid().toString());
            r.setLifecycleUuid(runtimeData.getGovernanceRecord().getRootArtifactUuid().toString());
            Date date = new Date();
            // During a transition the validation time is the promotion start time rather than now.
            if (runtimeData.getGovernanceRecord().getInTransition()) {

                date = runtimeData.getGovernanceRecord().getPromotionStarted();
            }
            r.setValidationTime(date);
            r.setPriority(pmPriority);
            r.setRecalculateStatus(true);
            // Policies that are not required are validated as warnings only.
            r.setWarningOnly(! runtimeData.getRequired());
            r.setCallback(new ValidationRequestCallback());
            r.setValidationRuntimeDataId(runtimeData.getId());
            requestList.add(r);
        }

        return requestList;
    }

    /**
     * Maps USER to 8 and TASK to 1; any other priority value throws IllegalStateException.
     */
    private int toPmPriority(ValidationPriority priority) {
        switch (priority) {
            case USER:
                return 8;
            case TASK:
                return 1;
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Clearing both UUIDs means wasValidationAlreadyDone returns false for this record, so a later
     * scheduling call validates it again; canPromote TRUE keeps it from failing promotion
     * meanwhile.
     */
    private void markRuntimeDataAsCompleteAndSave(ValidationRuntimeData validationRuntimeData) {
        validationRuntimeData.setValidationUuid(null);
        validationRuntimeData.setCanPromote(Boolean.TRUE);
        validationRuntimeData.setTransitionValidationUuid(null);
        governanceApi.saveOrUpdateGovernanceData(validationRuntimeData);
    }


    /**
     * Propagation.NEVER means this must be called with no active transaction; the candidates are
     * read in one read-only transaction and then processed record by record in separate write
     * transactions.
     */
    @Transactional(readOnly = false, propagation = Propagation.NEVER)
    public List<ValidationRuntimeData> saveValidationResults() {
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.setReadOnly(true);
        List<ValidationRuntimeData> list = (List<ValidationRuntimeData>) tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return validationDao.getToBeSaved();
            }
        });
        return saveValidationsForList(list);
    }

    /**
     * found collects records whose PM validation was cancelled or completed, deduplicated by the
     * set. The admin context covers the whole loop and is popped in the finally block even if a
     * record's transaction finally fails; records handled before the failure stay committed.
     */
    private List<ValidationRuntimeData> saveValidationsForList(List<ValidationRuntimeData> list) throws RuntimeException {
        final Set<ValidationRuntimeData> found = new HashSet<ValidationRuntimeData>();
        try {
            pushAdminSecurityContext();
            for (final ValidationRuntimeData runtimeData : list) {
                executeInTransactionWithRetry(new TransactionCallbackWithoutResult() {
                    protected void doInTransactionWithoutResult(TransactionStatus status) {
                        // Records were loaded in an earlier transaction, so each is refreshed
                        // inside its own transaction before being changed.
                        validationDao.refresh(runtimeData);
                        Uuid rootArtifactUuid = runtimeData.getGovernanceRecord().getRootArtifactUuid();
                        if (rootArtifactUuid != null) {
                            final GovernanceRecord rootGovernanceRecord = governanceApi.getGovernanceRecord(rootArtifactUuid);
                            // Status is saved before processValidationRuntimeData runs, because
                            // that step reads the canPromote and transitionValidationUuid values
                            // this call sets or clears.
                            saveValidationStatusFromPm(found, runtimeData, rootGovernanceRecord.getInTransition());
                            processValidationRuntimeData(runtimeData, rootGovernanceRecord);

                        } else {
                            // Without a root artifact there is no governance record to approve, so
                            // only the status is saved, treated as not in transition.
                            saveValidationStatusFromPm(found, runtimeData, false);
                        }
                    }
                });
            }
        } finally {
            popSecurityContext();
        }
        return new ArrayList<ValidationRuntimeData>(found);
    }

    /**
     * Each attempt uses a new TransactionTemplate, so a ConcurrencyFailureException rolls back
     * that attempt and the whole callback reruns in a fresh transaction; any other exception
     * propagates at once without retry.
     */
    private Object executeInTransactionWithRetry(TransactionCallback transactionCallback) throws ConcurrencyFailureException {
        int retryCount = 0; // count of restarted operations
        while (true) {
            try {
                if (retryCount > 0) {
                    if (logger.isInfoEnabled()) {
                        logger.info("Retrying operation [" + transactionCallback.toString() + "]");
                    }
                }
                TransactionTemplate tt = new TransactionTemplate(transactionManager);
                tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
                return tt.execute(transactionCallback);
            } catch (ConcurrencyFailureException e) {
                if (MAX_RETRY_COUNT <= retryCount++) {
                    throw e;
                }
            }
        }
    }

    /**
     * Acts only when the record's transition validation has been resolved
     * (transitionValidationUuid cleared), a verdict exists, and the root is still in transition. A
     * pass approves the root; this call happens for every passing record. The
     * PROMOTION_POLICIES_VALIDATED event fires only when the completed count for the tree and
     * promotion equals the total. A fail marks the approval failed.
     */
    private void processValidationRuntimeData(ValidationRuntimeData runtimeData, GovernanceRecord rootGovernanceRecord) {
        if (runtimeData.getTransitionValidationUuid() == null
                && runtimeData.getCanPromote() != null
                && rootGovernanceRecord.getInTransition()) {

            if (runtimeData.getCanPromote()) {
                Uuid promotionUuid = rootGovernanceRecord.getPromotionUuid();
                Uuid rootArtifactUuid = rootGovernanceRecord.getRootArtifactUuid();
                if (isLastValidation(rootArtifactUuid, promotionUuid)) {
                    lifecycleCommonApi.fireEvents(rootGovernanceRecord.getRootArtifactUuid(), LifecycleEventType.PROMOTION_POLICIES_VALIDATED);
                }
                manageApprovalApi.approve(rootGovernanceRecord);
            } else {
                manageApprovalApi.approvalFailed(rootGovernanceRecord);
            }
        }
    }

    /**
     * Getting from the PM status of validation if validationRuntimeData contains some validation UUID.
     *
     * @param found                 in/out Set of objects to be updated in the database.
     * @param validationRuntimeData a record of job
     * @param inTransition          is the artifact in transition?
     * @return false if there is no validation UUID or no validation data in the PM
     */
    private boolean saveValidationStatusFromPm(Collection<ValidationRuntimeData> found, ValidationRuntimeData validationRuntimeData, boolean inTransition) {
        // No validation UUID means nothing to ask the PM about; the transition UUID is cleared too
        // and the record is not added to found.
        if (validationRuntimeData.getValidationUuid() == null) {
            resetAndSaveValidationStatus(validationRuntimeData);
            return false;
        }

        ValidationData validationData;

        /** exist validation UUID*/
        try {
            // A ValidationException is logged and rethrown as a LifecycleException, which rolls
            // back this record's transaction and is not retried because it is not a
            // ConcurrencyFailureException.
            validationData = pmValidationApi.getValidationData(validationRuntimeData.getValidationUuid().toString());
        } catch (ValidationException e) {
            logger.error(new L10nLifecycle("cannot_get_validation_status"));
            throw new LifecycleException(new L10nLifecycle("cannot_get_validation_status"), e);
        }

        // The PM has no data for this UUID, so both UUIDs are cleared and the record is left out
        // of found.
        if (validationData == null) {
            resetAndSaveValidationStatus(validationRuntimeData);
            logger.warn(new L10nLifecycle("cannot_get_validation_status"));

            return false;

        } else if (Status.CANCELLED == validationData.getStatus()) {
            resetAndSaveValidationStatus(validationRuntimeData);

            found.add(validationRuntimeData);

        } else if (Status.COMPLETE == validationData.getStatus()) {
            found.add(validationRuntimeData);

            ResultCode result = validationData.getResultCode();
            // The stored status is the ResultCode ordinal, and the finished UUID moves to
            // lastValidationUuid so the record no longer counts as a pending validation.
            if (ResultCode.UNKNOWN != result) {
                validationRuntimeData.setLastValidationStatus(result.ordinal());
                validationRuntimeData.setLastValidationUuid(validationRuntimeData.getValidationUuid());
                validationRuntimeData.setValidationUuid(null);

                // update information about success of validation
                if (validationRuntimeData.getTransitionValidationUuid() != null && inTransition) {
                    if ((ResultCode.NOT_COMPLIANT == result || ResultCode.ERROR == result)
                            && validationRuntimeData.getRequired()) {
                        validationRuntimeData.setCanPromote(Boolean.FALSE);
                    } else {
                        validationRuntimeData.setCanPromote(Boolean.TRUE);
                    }
                }

                // update information about success of manual task, if task is defined for this TP
                if (validationRuntimeData.getTaskId() != null) {
                    ManualTaskData task = manualTaskApi.getManualTask(validationRuntimeData.getTaskId());
                    if ((ResultCode.NOT_COMPLIANT == result || ResultCode.ERROR == result)
                            && validationRuntimeData.getRequired()) {
                        //validation error
                        validationRuntimeData.setCanPromote(Boolean.FALSE);
                        task.setCanStartPromotion(false);
                        task.setCanPromote(false);
                    }
                    else {
                        //no validation error
                        validationRuntimeData.setCanPromote(Boolean.TRUE);
                        task.setCanStartPromotion(true);
                        task.setCanPromote(true);
                        task.setApprovalDate(new Date());
                    }
                    governanceApi.saveOrUpdateGovernanceData(task);

                }

                // Clearing the transition UUID is what lets processValidationRuntimeData act on
                // this record's verdict in the same transaction.
                validationRuntimeData.setTransitionValidationUuid(null);
                governanceApi.saveOrUpdateGovernanceData(validationRuntimeData);

            } else {
                // status is still UNKNOWN -- reset data
                resetAndSaveValidationStatus(validationRuntimeData);

            }
        }
        return true;
    }

    /**
     * Equality of completed and total counts means done; for example 3 of 3 returns true and 2 of
     * 3 false.
     */
    private boolean isLastValidation(Uuid rootArtifactUuid, Uuid promotionUuid) {
        Pair<Integer, Integer> count = countValidationsForTree(rootArtifactUuid, promotionUuid);
        int finished = count.getFirst();
        int totalScheduled = count.getSecond();
        return finished == totalScheduled;
    }

    /**
     * Only the UUIDs are cleared; lastValidationStatus and canPromote keep their previous values.
     */
    private void resetAndSaveValidationStatus(ValidationRuntimeData validationRuntimeData) {
        validationRuntimeData.setValidationUuid(null);
        validationRuntimeData.setTransitionValidationUuid(null);
        governanceApi.saveOrUpdateGovernanceData(validationRuntimeData);
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<ValidationRuntimeData> findValidationsForArtifact(Uuid artifactUuid) {
        return validationDao.findValidationsForArtifact(artifactUuid);
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public List<ValidationRuntimeData> findFailedValidationsForArtifact(Uuid artifactUuid) {
        return validationDao.findFailedValidationsForArtifact(artifactUuid);
    }

    /**
     * Runs in a read-write transaction even though it only queries.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public List<ValidationRuntimeData> findValidationsForTree(Uuid rootArtifactUuid) {
        return validationDao.findValidationsForTree(rootArtifactUuid);
    }

    /**
     * Compliance records of all artifacts and roots in the batch are removed before scheduling,
     * which then prepares compliance records for the new requests. The removal runs outside the
     * per-tree transactions, so it stays in effect when a tree fails to schedule.
     */
    @Transactional(propagation = Propagation.NEVER)
    public List<ValidationRuntimeData> scheduleRequiredValidation() throws LifecycleException {
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.setReadOnly(true);
        List<ValidationRuntimeData> list = (List<ValidationRuntimeData>) tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return validationDao.getValidationsToBeScheduled();
            }
        });
        complianceValidationApi.removeComplianceRecordsOfArtifacts
                (collectArtifactsToRemoveComplianceRecords(list));

        return scheduleValidationsInMultipleTransactions(list);
    }

    /**
     * Both each artifact and its root are collected; the set removes repeats, so two sub-artifacts
     * a1 and a2 of root R give {a1, a2, R}.
     */
    private static Set<String> collectArtifactsToRemoveComplianceRecords(List<ValidationRuntimeData> toValidateList) {
        Set<String> artifactUuids = new HashSet<String>();

        for (ValidationRuntimeData vrd: toValidateList) {
            artifactUuids.add(vrd.getGovernanceRecord().getArtifactUuid().toString());
            artifactUuids.add(vrd.getGovernanceRecord().getRootArtifactUuid().toString());
        }

        return artifactUuids;
    }

    /**
     * One transaction per governance tree; scheduleValidation is called directly on this object,
     * not through the Spring proxy, so its own annotation does not apply and the template supplies
     * the transaction. Any Throwable is logged so a failing tree rolls back alone and later trees
     * still run. The full input list is returned whatever failed.
     */
    private List<ValidationRuntimeData> scheduleValidationsInMultipleTransactions(List<ValidationRuntimeData> vrdList) throws LifecycleException {
        Map<String, List<ValidationRuntimeData>> vrdListGroupedByProcess = groupVrdsByTree(vrdList);
        for (final List<ValidationRuntimeData> vrdsPerTree : vrdListGroupedByProcess.values()) {
            try {
                TransactionTemplate tt = new TransactionTemplate(transactionManager);
                tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
                tt.execute(new TransactionCallback() {
                    public Object doInTransaction(TransactionStatus status) {
                        return scheduleValidation(vrdsPerTree, ValidationPriority.TASK);
                    }
                });
            } catch (Throwable t) {
                logger.error(new L10nLifecycle("cannot_schedule_validation"), t);
            }
        }
        return vrdList;
    }

    /**
     * Grouped by root artifact UUID string; the HashMap gives no order between trees, while
     * records keep their input order within a tree.
     */
    private Map<String, List<ValidationRuntimeData>> groupVrdsByTree(List<ValidationRuntimeData> vrdList) {
        Map<String, List<ValidationRuntimeData>> listGroupedByProcess = new HashMap<String, List<ValidationRuntimeData>>();

        for (ValidationRuntimeData item : vrdList) {
            String rootArtifactUuid = item.getGovernanceRecord().getRootArtifactUuid().toString();

            List<ValidationRuntimeData> list = listGroupedByProcess.get(rootArtifactUuid);
            if (list == null) {
                list = new ArrayList<ValidationRuntimeData>();
                listGroupedByProcess.put(rootArtifactUuid, list);
            }

            list.add(item);
        }

        return listGroupedByProcess;
    }

    /**
     * Keyed by the request's lifecycle UUID, which getValidationRequestList sets from the root
     * artifact UUID, so this matches the grouping of groupVrdsByTree.
     */
    private Map<String, List<ValidationRequest>> groupRequestsByTree(List<ValidationRequest> requestList) {
        Map<String, List<ValidationRequest>> listGroupedByProcess = new HashMap<String, List<ValidationRequest>>();

        for (ValidationRequest item : requestList) {
            String rootArtifactUuid = item.getLifecycleUuid();

            List<ValidationRequest> list = listGroupedByProcess.get(rootArtifactUuid);
            if (list == null) {
                list = new ArrayList<ValidationRequest>();
                listGroupedByProcess.put(rootArtifactUuid, list);
            }

            list.add(item);
        }

        return listGroupedByProcess;
    }

    /**
     * Same flow as saveValidationResults, limited to candidates of one governance tree.
     */
    @Transactional(readOnly = false, propagation = Propagation.NEVER)
    public List<ValidationRuntimeData> saveValidationResultsForTree(final Uuid rootArtifactUuid) {
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.setReadOnly(true);
        List<ValidationRuntimeData> list = (List<ValidationRuntimeData>) tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return validationDao.getToBeSavedForTree(rootArtifactUuid);
            }
        });
        return saveValidationsForList(list);
    }

    /**
     * A null or empty lookup returns an empty list without pushing the admin context or calling
     * the PM.
     */
    @Transactional(readOnly = false, propagation = Propagation.NEVER)
    public List<ValidationRuntimeData> saveValidationResult(final Uuid validationUuid) {
        List<ValidationRuntimeData> result = new ArrayList<ValidationRuntimeData>();
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.setReadOnly(true);
        List<ValidationRuntimeData> runtimeDatas = (List<ValidationRuntimeData>) tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return validationDao.getValidationDataForValidation(validationUuid);
            }
        });
        if (runtimeDatas != null && !runtimeDatas.isEmpty()) {
            result.addAll(saveValidationsForList(runtimeDatas));
        }
        return result;
    }

    /**
     * In a write transaction the validation UUID is attached only if the record has none, so an
     * existing UUID is never overwritten. Results are then saved in separate transactions, and the
     * record is returned even if the PM reported nothing; null means no record has that id.
     */
    @Transactional(readOnly = false, propagation = Propagation.NEVER)
    public ValidationRuntimeData saveValidationResult(final Uuid validationUuid, final Long validationRuntimeDataId) {
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.setReadOnly(false);
        ValidationRuntimeData runtimeData = (ValidationRuntimeData) tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                ValidationRuntimeData vrd = validationDao.getValidationData(validationRuntimeDataId);
                if (vrd != null && vrd.getValidationUuid() == null) {
                    vrd.setValidationUuid(validationUuid);
                    validationDao.update(vrd);
                }
                return vrd;
            }
        });
        if (runtimeData != null) {
            saveValidationsForList(Collections.singletonList(runtimeData));
        }
        return runtimeData;

    }


    /**
     * Requires the GovernanceProcessAdministrator role in the artifact's domain. The record is
     * reloaded by id, and a missing record raises LifecycleIllegalArgumentException. After
     * removal, a governance record in transition is passed to approve again.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void removePolicyAssociation(ValidationRuntimeData validationRuntimeData) {
        Validate.notNull(validationRuntimeData);

        Uuid artifactUuid = validationRuntimeData.getGovernanceRecord().getArtifactUuid();
        final ArtifactBase artifact = repository.getArtifact(artifactUuid, ArtifactPartSelector.NO_RELATIONS);
        if (SecurityContext.current().isInRole("GovernanceProcessAdministrator", artifact.get_domainId())) {
            final Long id = validationRuntimeData.getId();
            validationRuntimeData = validationDao.getValidationData(id);
            if (validationRuntimeData == null) {
                throw new LifecycleIllegalArgumentException(new L10nLifecycle("valApi_dataNotFound").arg(id));
            }
            validationDao.removeRuntimeData(validationRuntimeData);
            if (validationRuntimeData.getGovernanceRecord().getInTransition()) {
                manageApprovalApi.approve(validationRuntimeData.getGovernanceRecord());
            }
        } else {
            throw new LifecycleException(new L10nLifecycle("user_must_be_admin_to_remove_policy"));
        }

    }


    /**
     * Requires the same role; the record is reloaded by its base UUID, not by id, before
     * canPromote is set, and a governance record in transition is then passed to approve.
     */
    @Transactional(readOnly = false, propagation = Propagation.REQUIRED)
    public void markPolicyAsCompliant(ValidationRuntimeData validationRuntimeData) {
        Validate.notNull(validationRuntimeData);

        Uuid artifactUuid = validationRuntimeData.getGovernanceRecord().getArtifactUuid();
        final ArtifactBase artifact = repository.getArtifact(artifactUuid, ArtifactPartSelector.NO_RELATIONS);
        if (SecurityContext.current().isInRole("GovernanceProcessAdministrator", artifact.get_domainId())) {
            validationRuntimeData = validationDao.getValidationData(validationRuntimeData.getBaseUuid());
            validationRuntimeData.setCanPromote(Boolean.TRUE);
            if (validationRuntimeData.getGovernanceRecord().getInTransition()) {
                manageApprovalApi.approve(validationRuntimeData.getGovernanceRecord());
            }
        } else {
            throw new LifecycleException(new L10nLifecycle("user_must_be_admin_to_mark_policy_as_complete"));
        }
    }

    /**
     * Picks up promotion validations not yet scheduled and schedules them per tree at TASK
     * priority, in the same way as scheduleRequiredValidation but without removing compliance
     * records first.
     */
    @Transactional(readOnly = false, propagation = Propagation.NEVER)
    public List<ValidationRuntimeData> schedulePromotionValidations() {
        TransactionTemplate tt = new TransactionTemplate(transactionManager);
        tt.setPropagationBehavior(TransactionTemplate.PROPAGATION_REQUIRED);
        tt.setReadOnly(true);
        List<ValidationRuntimeData> list = (List<ValidationRuntimeData>) tt.execute(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                return validationDao.findNotScheduledPromotionValidations();
            }
        });

        return scheduleValidationsInMultipleTransactions(list);
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public PaginatedResult<TechnicalPolicyBean> listTechnicalPolicies(HibernateQueryFilter filter, Order order, Pagination pagination) {

        return validationDao.listTechnicalPolicies(filter, order, pagination);
    }

    /**
     * The DAO flag selects the count: true for completed validations, false for all; the pair is
     * (completed, total), as read by isLastValidation.
     */
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public Pair<Integer, Integer> countValidationsForTree(Uuid rootArtifactUuid, Uuid promotionUuid) {
        int completedCount = 0;
        int totalCount = 0;

        completedCount = validationDao.countValidationsForTree(rootArtifactUuid, promotionUuid, true);

        totalCount = validationDao.countValidationsForTree(rootArtifactUuid, promotionUuid, false);
        return new Pair(completedCount, totalCount);
    }

    @Transactional(readOnly = true, propagation = Propagation.REQUIRED)
    public ValidationDefinitionData getValidationDefinitionData(Uuid technicalPolicyUuid)
    {
        return validationDao.getValidationDefinitionData(technicalPolicyUuid);
    }

    public boolean isPolicyComplianceRequired(Uuid rootArtifactUuid, Uuid technicalPolicyUuid) {
        return validationDao.isPolicyComplianceRequired(rootArtifactUuid, technicalPolicyUuid);
    }

    public List<Pair<Long, String>> getManualTasksForArtefactAndPolicy(Uuid rootArtifactUuid, Uuid technicalPolicyUuid)
    {
        return validationDao.getManualTasks(rootArtifactUuid, technicalPolicyUuid);
    }

    public List<ValidationDefinitionData> getValidationDefinitionDataOnProcessAndStage
            (GovernanceProcess process, Category state) {
        return validationDao.getValidationDefinitionDataOnProcessAndStage(process, state);
    }

    /**
     * Must pair with a preceding pushAdminSecurityContext; each push in this class sits in a try
     * whose finally block calls this.
     */
    private void popSecurityContext() {
        SecurityManagerImpl.instance().popSecurityContext();
    }

    private void pushAdminSecurityContext() {
        SecurityManagerImpl.instance().pushSecurityContext(this.adminSecurityContext);
    }


    /**
     * Feeds every validation of the tree into a fresh progress object, which builds its aggregate
     * from registerValidation calls; an empty tree gives an object with nothing registered.
     */
    public LifecycleValidationProgress getValidationProgressForTree(Uuid rootUuid)
    {
        List<ValidationRuntimeData> validations = validationDao.findValidationsForTree(rootUuid);
        LifecycleValidationProgress lvp = new LifecycleValidationProgress();
        for (ValidationRuntimeData validation : validations)
        {
            lvp.registerValidation(validation);
        }

        return lvp;
    }
}
