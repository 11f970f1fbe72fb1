package com.hp.systinet.platform.lifecycle.eventing;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host server's declaration of the event types that a lifecycle event listener takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LifecycleEventListenerDescriptor {

    LifecycleEventType[] types();
}
