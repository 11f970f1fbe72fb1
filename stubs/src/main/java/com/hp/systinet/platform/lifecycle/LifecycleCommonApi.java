package com.hp.systinet.platform.lifecycle;

import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventListener;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventListenerDescriptor;
import com.hp.systinet.platform.lifecycle.eventing.LifecycleEventType;
import com.hp.systinet.platform.lifecycle.governance.GovernanceApi;
import com.hp.systinet.repository.sdm.properties.Uuid;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;

/**
 * Stand-in for the host server's lifecycle API: delivers an event, with the artifact's governance record,
 * to every listener bean whose descriptor names the event type.
 */
public class LifecycleCommonApi implements ApplicationContextAware {

    @Autowired
    private GovernanceApi governanceApi;

    private ApplicationContext applicationContext;

    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    public void fireEvents(Uuid artifactUuid, LifecycleEventType eventType) {
        GovernanceRecord governanceRecord = governanceApi.getGovernanceRecord(artifactUuid);
        for (LifecycleEventListener listener : applicationContext.getBeansOfType(LifecycleEventListener.class).values()) {
            LifecycleEventListenerDescriptor descriptor =
                    AnnotationUtils.findAnnotation(listener.getClass(), LifecycleEventListenerDescriptor.class);
            if (descriptor != null && Arrays.asList(descriptor.types()).contains(eventType)) {
                listener.onEvent(eventType, governanceRecord);
            }
        }
    }
}
