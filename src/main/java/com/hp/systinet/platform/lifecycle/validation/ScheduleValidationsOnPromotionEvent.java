/*
 * Listens for promotion-started lifecycle events and schedules, at user priority, every validation
 * the validation API finds for the artifact tree of the promoted record. It skips scheduling when
 * the call context disables validation.
 */
package com.hp.systinet.platform.lifecycle.validation;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.callcontext.CallContext;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventListener;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventListenerDescriptor;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * Listener schedules all required validation before a promotion really starts.
 */
@LifecycleEventListenerDescriptor(
        types = LifecycleEventType.PROMOTION_STARTED
)
public class ScheduleValidationsOnPromotionEvent implements LifecycleEventListener {

    @Autowired
    @Qualifier("platform.lifecycle.validationApi")
    private ValidationApi validationApi;

    @Autowired
    private CallContext callContext;

    public void onEvent(LifecycleEventType eventType, GovernanceRecord governanceRecord) {
        // Only a value equal to Boolean.TRUE disables scheduling; a missing key or any other value
        // leaves validation enabled.
        Object validationDisabled = callContext.get("callcontext.lifecycle.validation.disabled");
        if (!Boolean.TRUE.equals(validationDisabled) && LifecycleEventType.PROMOTION_STARTED.equals(eventType)) {
            // Scheduling happens only for the root record and not when a rollback is starting, so
            // validations are looked up once for the whole tree from its root artifact.
            if (governanceRecord.isRoot() && !governanceRecord.isStartRollback()) {
                List<ValidationRuntimeData> list = validationApi.findValidationsForTree(governanceRecord.getRootArtifactUuid());
                validationApi.scheduleValidation(list, ValidationApi.ValidationPriority.USER);
            }
        }
    }

    /**
     * Lets the validation API be set directly instead of through autowiring.
     */
    public void setValidationApi(final ValidationApi validationApi) {
        this.validationApi = validationApi;
    }

}
