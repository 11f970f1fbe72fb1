package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.exceptions.LifecycleException;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.List;

/**
 * API for technical policy validations of governed artifacts.
 */
public interface ValidationApi {

    /**
     * Priority of a scheduled validation.
     */
    enum ValidationPriority {
        /** validation asked for by a user */
        USER,
        /** validation scheduled by a task */
        TASK
    }

    /**
     * Schedules validations in the policy engine, skipping those already running.
     *
     * @param runtimeDataList validations to schedule
     * @param priority priority, TASK when null
     * @return validation UUIDs in the order of the input list
     */
    List<Uuid> scheduleValidation(List<ValidationRuntimeData> runtimeDataList, ValidationPriority priority) throws LifecycleException;

    /**
     * Saves results of all finished validations.
     *
     * @return saved validation data
     */
    List<ValidationRuntimeData> saveValidationResults();

    /**
     * Saves results of finished validations of an artifact tree.
     *
     * @param rootArtifactUuid root artifact UUID
     * @return saved validation data
     */
    List<ValidationRuntimeData> saveValidationResultsForTree(Uuid rootArtifactUuid);

    /**
     * Saves the result of a validation.
     *
     * @param validationUuid validation UUID
     * @return saved validation data
     */
    List<ValidationRuntimeData> saveValidationResult(Uuid validationUuid);

    /**
     * Saves the result of a validation to the given validation runtime data.
     *
     * @param validationUuid validation UUID
     * @param validationRuntimeDataId validation runtime data ID
     * @return the validation data, null when no record has the ID
     */
    ValidationRuntimeData saveValidationResult(Uuid validationUuid, Long validationRuntimeDataId);

    /**
     * Returns validations of the artifact in its current stage and promotion.
     */
    List<ValidationRuntimeData> findValidationsForArtifact(Uuid artifactUuid);

    /**
     * Returns failed validations of the artifact in its current stage and promotion.
     */
    List<ValidationRuntimeData> findFailedValidationsForArtifact(Uuid artifactUuid);

    /**
     * Returns validations of the artifact tree in its current stages and promotion.
     */
    List<ValidationRuntimeData> findValidationsForTree(Uuid rootArtifactUuid);

    /**
     * Schedules validations that are required and not yet scheduled.
     *
     * @return validation data to be scheduled
     */
    List<ValidationRuntimeData> scheduleRequiredValidation() throws LifecycleException;

    /**
     * Schedules failed promotion validations that are not scheduled.
     *
     * @return validation data to be scheduled
     */
    List<ValidationRuntimeData> schedulePromotionValidations();

    /**
     * Removes a validation; only for a governance process administrator.
     */
    void removePolicyAssociation(ValidationRuntimeData validationRuntimeData);

    /**
     * Lets a validation pass the promotion; only for a governance process administrator.
     */
    void markPolicyAsCompliant(ValidationRuntimeData validationRuntimeData);

    /**
     * Counts validations of a promotion.
     *
     * @return finished count first, total count second
     */
    Pair<Integer, Integer> countValidationsForTree(Uuid rootArtifactUuid, Uuid promotionUuid);

    /**
     * Returns the validation definition of a technical policy.
     */
    ValidationDefinitionData getValidationDefinitionData(Uuid technicalPolicyUuid);

    /**
     * Returns the validation definitions of a stage of a governance process.
     */
    List<ValidationDefinitionData> getValidationDefinitionDataOnProcessAndStage(GovernanceProcess process, Category state);

    /**
     * Checks if compliance with the policy is required for the artifact tree.
     */
    boolean isPolicyComplianceRequired(Uuid rootArtifactUuid, Uuid technicalPolicyUuid);

    /**
     * Returns IDs and names of the manual tasks of the policy for the artifact tree.
     */
    List<Pair<Long, String>> getManualTasksForArtefactAndPolicy(Uuid rootArtifactUuid, Uuid technicalPolicyUuid);
}
