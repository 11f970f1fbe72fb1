package com.hp.systinet.platform.lifecycle.eventing;

import com.hp.systinet.platform.lifecycle.GovernanceRecord;

/**
 * Stand-in for the host server's lifecycle event listener. A bean of this type whose
 * {@link LifecycleEventListenerDescriptor} names an event type gets the events of that type.
 */
public interface LifecycleEventListener {

    void onEvent(LifecycleEventType eventType, GovernanceRecord governanceRecord);
}
