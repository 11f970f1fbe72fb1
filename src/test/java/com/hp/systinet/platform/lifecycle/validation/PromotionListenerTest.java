/*
 * Fires PROMOTION_STARTED for an artifact through LifecycleCommonApi and checks whether the
 * governance tree's validations get a transition validation UUID. The tests expect root and child
 * records of the same promotion to be scheduled together. Nothing should happen when the event
 * names a child, when validation is disabled in the call context, or when the root record is
 * starting a rollback.
 */
package com.hp.systinet.platform.lifecycle.validation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;
import com.hp.systinet.platform.lifecycle.LifecycleCommonApi;
import com.hp.systinet.platform.lifecycle.callcontext.CallContext;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventType;
import com.hp.systinet.repository.sdm.properties.Uuid;

import org.junit.Test;

/**
 * The listener that schedules the validations of a tree when its promotion starts.
 */
public class PromotionListenerTest extends ValidationTestSupport {

    private void startPromotion(Uuid artifact) {
        context.getBean(LifecycleCommonApi.class).fireEvents(artifact, LifecycleEventType.PROMOTION_STARTED);
    }

    @Test
    public void promotionStartSchedulesWholeTree() {
        Uuid root = uuid();
        ValidationRuntimeData onRoot = runtimeData(record(root, root, uuid()), true);
        // The child's record shares the root and the promotion UUID. Its validation is not
        // required, yet it is scheduled as well.
        ValidationRuntimeData onChild = runtimeData(record(uuid(), root, onRoot.getPromotionUuid()), false);

        startPromotion(root);

        assertNotNull(reload(onRoot).getTransitionValidationUuid());
        assertNotNull(reload(onChild).getTransitionValidationUuid());
    }

    @Test
    public void promotionStartSchedulesNothingWhenDisabledRolledBackOrNotRoot() {
        Uuid root = uuid();
        GovernanceRecord rootRecord = record(root, root, uuid());
        ValidationRuntimeData runtimeData = runtimeData(rootRecord, true);
        Uuid child = uuid();
        record(child, root, rootRecord.getPromotionUuid());

        // An event naming a child schedules nothing, even though the child is in the promotion.
        startPromotion(child);
        assertNull(reload(runtimeData).getValidationUuid());

        CallContext callContext = context.getBean(CallContext.class);
        // The disabled flag is read from the CallContext bean, so setting it for one call is
        // enough to suppress scheduling.
        callContext.put("callcontext.lifecycle.validation.disabled", Boolean.TRUE);
        startPromotion(root);
        // Clearing the flag with null lets the rollback check below run with validation enabled.
        callContext.put("callcontext.lifecycle.validation.disabled", null);
        assertNull(reload(runtimeData).getValidationUuid());

        // Setting setStartRollback(true) on the root record alone is enough to stop the
        // scheduling.
        rootRecord.setStartRollback(true);
        store.update(rootRecord);
        startPromotion(root);
        assertNull(reload(runtimeData).getValidationUuid());
    }
}
