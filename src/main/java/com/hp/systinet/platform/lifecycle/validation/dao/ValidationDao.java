package com.hp.systinet.platform.lifecycle.validation.dao;

import com.hp.systinet.lang.Pair;
import com.hp.systinet.persistence.dao.selection.Order;
import com.hp.systinet.persistence.dao.selection.PaginatedResult;
import com.hp.systinet.persistence.dao.selection.Pagination;
import com.hp.systinet.persistence.spring.dao.hibernate.HibernateQueryFilter;
import com.hp.systinet.platform.lifecycle.GovernanceProcess;
import com.hp.systinet.platform.lifecycle.ui_api.TechnicalPolicyBean;
import com.hp.systinet.platform.lifecycle.validation.ValidationDefinitionData;
import com.hp.systinet.platform.lifecycle.validation.ValidationRuntimeData;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.util.List;

/**
 * DAO interface for validation data.
 */
public interface ValidationDao {
    /**
     * Returns validation data ready to be saved.
     *
     * @return list of validation data
     */
    List<ValidationRuntimeData> getToBeSaved();

    /**
     * Returns validation data ready to be saved for specified artifact.
     *
     * @param artifactUuid artifact UUID
     * @return list of validation data
     */
    List<ValidationRuntimeData> getToBeSaved(Uuid artifactUuid);

    /**
     * Returns validation data ready to be saved for specified artifact tree.
     *
     * @param rootArtifactUuid root artifact UUID
     * @return list of validation data
     */
    List<ValidationRuntimeData> getToBeSavedForTree(Uuid rootArtifactUuid);

    /**
     * Returns all non-saved validation data for specified artifact UUID.
     *
     * @param artifactUuid artifact UUID
     * @return list of validation data
     */
    List<ValidationRuntimeData> findValidationsForArtifact(Uuid artifactUuid);

    /**
     * Returns all failed validation data for specified artifact UUID.
     *
     * @param artifactUuid artifact UUID
     * @return list of validation data
     */
    List<ValidationRuntimeData> findFailedValidationsForArtifact(Uuid artifactUuid);

    /**
     * Returns all history of specified type validations.
     *
     * @param artifactUuid artifact UUID
     * @param promotionUuid promotion UUID
     * @return validation data list
     */
    List<ValidationRuntimeData> findHistoryValidationsForArtifact(Uuid artifactUuid, Uuid promotionUuid);

    /**
     * Returns validation data to be scheduled for specified artifact tree.
     *
     * @param rootArtifactUuid root artifact UUID
     * @return list of validation data
     */
    List<ValidationRuntimeData> findValidationsForTree(Uuid rootArtifactUuid);

    /**
     * Obtains validation data to be scheduled.
     *
     * @return validation data to be scheduled
     */
    List<ValidationRuntimeData> getValidationsToBeScheduled();

    /**
     * Obtains validation data.
     *
     * @param baseUuid base UUID
     * @return validation data
     */
    ValidationRuntimeData getValidationData(Uuid baseUuid);

    /**
     * Obtains validation data for specified validation.
     *
     * @param validationUuid validation UUID
     * @return list of validation data
     */
    List<ValidationRuntimeData> getValidationDataForValidation(Uuid validationUuid);

    /**
     * Obtains validation data corresponding to not scheduled promotion validations.
     *
     * @return list of validation data
     */
    List<ValidationRuntimeData> findNotScheduledPromotionValidations();

    /**
     * Deletes validation data.
     * 
     * @param runtimeData runtime data
     */
    void removeRuntimeData(ValidationRuntimeData runtimeData);

    /**
     * Obtain validation runtime data.
     *
     * @param validationRuntimeDataId validation runtime data ID
     * @return validation runtime data
     */
    ValidationRuntimeData getValidationData(Long validationRuntimeDataId);

    /**
     * Obtains validation definition data.
     *
     * @param technicalPolicyUuid technical policy UUID
     * @return validation definition data
     */
    ValidationDefinitionData getValidationDefinitionData(Uuid technicalPolicyUuid);

    /**
     * Returns a list of all technical policies matching filter.
     *
     * @param hibernateQueryFilter technical policies filter
     * @param order result order
     * @param pagination pagination
     * @return paginated list of technical policies
     */
    PaginatedResult<TechnicalPolicyBean> listTechnicalPolicies(final HibernateQueryFilter hibernateQueryFilter, final Order order, final Pagination pagination);

    /**
     * Counts all validations for specified artifact tree.
     *
     * @param rootArtifactUuid root artifact UUID
     * @param promotionUuid promotion UUID
     * @param onlyFinished if true count only finished validations
     * @return number of validations
     */
    Integer countValidationsForTree(final Uuid rootArtifactUuid, final Uuid promotionUuid, final boolean onlyFinished);

    /**
     * Refresh validation data.
     *
     * @param runtimeData validation runtime data
     */
    void refresh(ValidationRuntimeData runtimeData);

    /**
     * Updates validation data.
     *
     * @param runtimeData validation runtime data
     */
    void update(ValidationRuntimeData runtimeData);


    /**
     * Checks if specified policy compliance is required for the artifact on stage.
     *
     * @param rootArtifactUuid root artifact UUID
     * @param technicalPolicyUuid technical policy UUID
     * @return if policy is required or not
     */
    boolean isPolicyComplianceRequired(Uuid rootArtifactUuid, Uuid technicalPolicyUuid);

    /**
     * Returns manual task data for specified artifact tree and policy.
     *
     * @param rootArtifactUuid root artifact UUID
     * @param technicalPolicyUuid technical policy UUID
     * @return list of manual task data
     */
    public List<Pair<Long, String>> getManualTasks(Uuid rootArtifactUuid, Uuid technicalPolicyUuid);

	/**
	 * Gets the validation definition data corresponding to the policies assigned with specifed process and stage in Governance Definition 
	 * 
	 * @param process governance process
	 * @param stage stage
	 * @return list of validation definition data
	 */
	List<ValidationDefinitionData> getValidationDefinitionDataOnProcessAndStage(GovernanceProcess process, Category stage);
      
}
