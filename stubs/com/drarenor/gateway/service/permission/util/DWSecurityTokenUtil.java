// Stand-in for the gateway's DWSecurityTokenUtil, part of the sign-in service (the maker's library,
// not served by any registry): the token is the context's id, Base64 encoded, and signs nothing.
package com.drarenor.gateway.service.permission.util;

import com.drarenor.gateway.service.permission.DWSecurityContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class DWSecurityTokenUtil {

    public static String generateSecurityToken(DWSecurityContext securityContext) {
        return Base64.getEncoder().encodeToString(securityContext.getId().getBytes(StandardCharsets.UTF_8));
    }
}
