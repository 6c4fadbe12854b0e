/*
 * Asks EAI for the current tenant's product list through a synchronous tenant.product.list.get
 * call with tenant_id set to the tenant ID, and returns the result map as JSON text via Gson.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.eai.DWEAI;
import com.drarenor.app.eai.DWEAIBuilder;
import com.drarenor.app.persistconn.TenantIdProvider;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class QueryEaiRegister extends DWRpcClient {

  @Override
  public String invoke() throws Exception {
    // 取租戶ID
    String tenantId = TenantIdProvider.getTenantId();

    Map<String, Object> parameter = new HashMap<String, Object>();
    parameter.put("tenant_id", tenantId);
    DWEAI dwEAI = new DWEAIBuilder("EAI", "tenant.product.list.get", parameter).sync().build();
    Map<String, Object> result = dwEAI.execute();

    return new Gson().toJson(result);
  }
}
