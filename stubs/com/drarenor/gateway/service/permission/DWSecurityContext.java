// Stand-in for the gateway's DWSecurityContext, part of the sign-in service (the maker's library,
// not served by any registry): a plain per-thread context with an id of its own.
package com.drarenor.gateway.service.permission;

import java.util.UUID;

public class DWSecurityContext {

    private static final ThreadLocal<DWSecurityContext> CURRENT = ThreadLocal.withInitial(DWSecurityContext::new);

    private final String id = UUID.randomUUID().toString();

    public static DWSecurityContext getSecurityContext() {
        return CURRENT.get();
    }

    public String getId() {
        return id;
    }
}
