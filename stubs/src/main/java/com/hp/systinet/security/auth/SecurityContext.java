package com.hp.systinet.security.auth;

import com.hp.systinet.security.SecurityManagerImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host server's security context: the roles that a user holds in security domains.
 * The admin context holds every role in every domain.
 */
public class SecurityContext {

    private final Set<String> roles = new HashSet<String>();

    private boolean allRoles;

    public static SecurityContext current() {
        return SecurityManagerImpl.instance().currentSecurityContext();
    }

    public void setAllRoles(boolean allRoles) {
        this.allRoles = allRoles;
    }

    public SecurityContext grantRole(String role, String domainId) {
        roles.add(role + '@' + domainId);
        return this;
    }

    public boolean isInRole(String role, String domainId) {
        return allRoles || roles.contains(role + '@' + domainId);
    }
}
