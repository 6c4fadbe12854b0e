/*
 * Deprecated variant of QueryRegister that takes the tenant ID from TenantIdProvider instead of
 * the caller, always asks for QUERY_ONLINE_REGISTER, and returns the queue SaaS client's answer.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.app.persistconn.TenantIdProvider;
import com.drarenor.queue.saas.QueryRegisterEnum;

@Deprecated
public class QueryRegisterV01 extends DWRpcClient {
  private String apName;

  public QueryRegisterV01(String apName) {
    this.apName = apName;
  }

  @Override
  public String invoke() throws Exception {
    // 取租戶ID
    String tenantId = TenantIdProvider.getTenantId();

    String result = DWQueueClientProvider.getSaasClient().queryRegister(tenantId, this.apName,
        QueryRegisterEnum.QUERY_ONLINE_REGISTER);
    return result;
  }
}
