package com.hp.systinet.license.limits;

/**
 * Stand-in for the host server's holder of licensed application limits: a type only, no bean of it is defined.
 */
public interface ApplicationLimitsHolder {
}
