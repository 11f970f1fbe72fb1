/*
 * Serializable record of one technical policy validation of one artifact. It holds the record ID,
 * the artifact, the policy, the stage and promotion it belongs to, the engine UUIDs of its runs,
 * the last result, and whether it lets the promotion pass. The tests persist these through a
 * governance record and read them back after scheduling, after results are saved, and after
 * administrator actions.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.repository.sdm.properties.Uuid;
import com.hp.systinet.repository.sdm.propertytypes.Category;

import java.io.Serializable;

/**
 * One technical policy validation of one artifact in one lifecycle stage.
 */
public class ValidationRuntimeData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Uuid baseUuid;
    /**
     * Engine UUID of the run scheduled for this record. The tests expect a cancelled run, or one
     * the engine does not know, to be reset to null here.
     */
    private Uuid validationUuid;
    /**
     * Set when promotion validations are scheduled. In countValidationsForTree, a record with both
     * this and lastValidationUuid set still counts as unfinished.
     */
    private Uuid transitionValidationUuid;
    /**
     * UUID of the run whose result was last saved. The tests expect it to equal the completed
     * run's validation UUID.
     */
    private Uuid lastValidationUuid;
    private Uuid technicalPolicyUuid;
    private Uuid promotionUuid;
    /**
     * Holds the ordinal of a ResultCode. Being a primitive int, it is 0 rather than null before
     * any result is saved.
     */
    private int lastValidationStatus;
    /**
     * FALSE blocks the promotion. The tests expect a saved failure to set it FALSE only on a
     * required validation, and markPolicyAsCompliant to set it TRUE.
     */
    private Boolean canPromote;
    /**
     * Whether compliance is required. A non-required validation that ends in ERROR still gets
     * canPromote TRUE.
     */
    private Boolean required;
    /**
     * ID of a ManualTaskData whose own canPromote the tests expect to follow this validation's
     * saved result.
     */
    private Long taskId;
    /**
     * Stage category of the validation. scheduleRequiredValidation picks only records whose state
     * matches the stage their governance record is in now.
     */
    private Category state;
    private GovernanceRecord governanceRecord;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Uuid getBaseUuid() {
        return baseUuid;
    }

    public void setBaseUuid(Uuid baseUuid) {
        this.baseUuid = baseUuid;
    }

    public Uuid getValidationUuid() {
        return validationUuid;
    }

    public void setValidationUuid(Uuid validationUuid) {
        this.validationUuid = validationUuid;
    }

    public Uuid getTransitionValidationUuid() {
        return transitionValidationUuid;
    }

    public void setTransitionValidationUuid(Uuid transitionValidationUuid) {
        this.transitionValidationUuid = transitionValidationUuid;
    }

    public Uuid getLastValidationUuid() {
        return lastValidationUuid;
    }

    public void setLastValidationUuid(Uuid lastValidationUuid) {
        this.lastValidationUuid = lastValidationUuid;
    }

    public Uuid getTechnicalPolicyUuid() {
        return technicalPolicyUuid;
    }

    public void setTechnicalPolicyUuid(Uuid technicalPolicyUuid) {
        this.technicalPolicyUuid = technicalPolicyUuid;
    }

    public Uuid getPromotionUuid() {
        return promotionUuid;
    }

    public void setPromotionUuid(Uuid promotionUuid) {
        this.promotionUuid = promotionUuid;
    }

    public int getLastValidationStatus() {
        return lastValidationStatus;
    }

    public void setLastValidationStatus(int lastValidationStatus) {
        this.lastValidationStatus = lastValidationStatus;
    }

    public Boolean getCanPromote() {
        return canPromote;
    }

    public void setCanPromote(Boolean canPromote) {
        this.canPromote = canPromote;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public Category getState() {
        return state;
    }

    public void setState(Category state) {
        this.state = state;
    }

    public GovernanceRecord getGovernanceRecord() {
        return governanceRecord;
    }

    public void setGovernanceRecord(GovernanceRecord governanceRecord) {
        this.governanceRecord = governanceRecord;
    }
}
