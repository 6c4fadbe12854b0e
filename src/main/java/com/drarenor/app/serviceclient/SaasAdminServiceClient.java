/*
 * Wraps registry queries and broadcasts, building one DWRpcClient subclass per call and returning
 * whatever its invoke gives back. The overloads all end in queryRegister(tenantId, apName,
 * isContainOffline). They pass null for the filter that is not given, and false for the offline
 * flag unless the caller sets it. Errors from invoke are logged with their stack trace and
 * rethrown wrapped in OperationException. These methods don't declare OperationException, so it is
 * unchecked.
 */
package com.drarenor.app.serviceclient;

import com.drarenor.app.persistconn.TenantIdProvider;
import com.drarenor.app.persistconn.client.Broadcast;
import com.drarenor.app.persistconn.client.DWRpcClient;
import com.drarenor.app.persistconn.client.QueryEaiRegister;
import com.drarenor.app.persistconn.client.QueryRegister;
import com.drarenor.app.persistconn.client.QueryRegisterV01;
import com.drarenor.app.serviceclient.exception.OperationException;
import com.drarenor.app.serviceclient.util.ServiceClientUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SaasAdminServiceClient {

    private static Log log = LogFactory.getLog(SaasAdminServiceClient.class);

    @Deprecated
    public String queryRegister(String apName) throws Exception {
        DWRpcClient client = new QueryRegisterV01(apName);
        String result = client.invoke();
        return result;
    }

    public String queryRegisterUnderCurrentTenantId(String apName) {
        return queryRegisterUnderCurrentTenantId(apName, false);
    }

    public String queryRegisterUnderCurrentTenantId(String apName, boolean isContainOffline) {
        // The tenant comes from TenantIdProvider at call time, so the result depends on the
        // calling context.
        String tenantId = TenantIdProvider.getTenantId();
        String result = queryRegister(tenantId, apName, isContainOffline);
        return result;
    }

    public String queryRegisterUnderTenantId(String tenantId) {
        return queryRegisterUnderTenantId(tenantId, false);
    }

    public String queryRegisterUnderTenantId(String tenantId, boolean isContainOffline) {
        // Passes null as apName, so only the tenant id is given to QueryRegister.
        String result = queryRegister(tenantId, null, isContainOffline);
        return result;
    }    

    public String queryRegisterUnderApName(String apName) {
        return queryRegisterUnderApName(apName, false);
    }

    public String queryRegisterUnderApName(String apName, boolean isContainOffline) {
        // Passes null as tenantId, so only apName is given to QueryRegister.
        String result = queryRegister(null, apName, isContainOffline);
        return result;
    }    

    public String queryRegister(String tenantId, String apName) {
        return queryRegister(tenantId, apName, false);
    }

    public String queryRegister(String tenantId, String apName, boolean isContainOffline) {
        DWRpcClient client = new QueryRegister(tenantId, apName, isContainOffline);
        String result = null;
        try {
            result = client.invoke();
        } catch (Exception e) {
            ServiceClientUtil.logStackTrace(log, e);
            throw new OperationException(e);
        }

        return result;
    }

    public String queryEaiRegister() {
        DWRpcClient client = new QueryEaiRegister();
        String result = null;
        try {
            result = client.invoke();
        } catch (Exception e) {
            ServiceClientUtil.logStackTrace(log, e);
            throw new OperationException(e);
        }
        return result;
    }

    public void broadcast(String message) {
        DWRpcClient client = new Broadcast(message);
        try {
            // The invoke result is discarded, and only a failure reaches the caller.
            client.invoke();
        } catch (Exception e) {
            ServiceClientUtil.logStackTrace(log, e);
            throw new OperationException(e);
        }
    }
}
