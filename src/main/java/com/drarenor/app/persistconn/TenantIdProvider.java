/*
 * Resolves the tenant id and tenant sid for the current request. It first asks the Spring bean
 * ServiceClientRequestContextProvider, passing "" as the calling AP. If the answer is blank, it
 * falls back to static values stored through the setters. The fallbacks are shared by all threads
 * and start as empty strings.
 */
package com.drarenor.app.persistconn;

import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.drarenor.app.module.spring.SpringContextUtils;

import org.apache.commons.lang3.StringUtils;

public class TenantIdProvider {
    private static String _tenantSid = "";
    private static String _tenantId = "";

    public static String getTenantId() {
        ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean(ServiceClientRequestContextProvider.BEAN_NAME);
        // The bean is looked up on every call, not cached. A context that returns null, "" or
        // whitespace falls through to the static value.
        String tenantId = requestContextProvider.getTenantId("");
        if (!StringUtils.isBlank(tenantId)) {
            return tenantId;
        }

        return _tenantId;
    }
    
    public static void setTenantId(String tenantId) {
        _tenantId = tenantId;
    }
    
    public static String getTenantSid() {
        ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean(ServiceClientRequestContextProvider.BEAN_NAME);
        String tenantSid = requestContextProvider.getTenantSid("");
        if (!StringUtils.isBlank(tenantSid)) {
            return tenantSid;
        }

        return _tenantSid;
    }

    public static void setTenantSid(String tenantSid) {
        _tenantSid = tenantSid;
    }
}
