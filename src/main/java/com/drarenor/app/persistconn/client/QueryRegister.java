/*
 * Queries registrations for a tenant and ap name supplied by the caller, through the queue SaaS
 * client, and returns its answer string.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.queue.saas.QueryRegisterEnum;

public class QueryRegister extends DWRpcClient {
  private String tenantId;
  private String apName;
  private QueryRegisterEnum queryRegisterEnum = QueryRegisterEnum.QUERY_ONLINE_REGISTER;

  public QueryRegister(String tenantId, String apName, boolean isContainOffline) {
    this.tenantId = tenantId;
    this.apName = apName;
    // true switches the query type from QUERY_ONLINE_REGISTER to QUERY_REGISTER; false keeps the
    // field's default.
    if (isContainOffline) {
      this.queryRegisterEnum = QueryRegisterEnum.QUERY_REGISTER;
    }
  }

  @Override
  public String invoke() throws Exception {
    String result = DWQueueClientProvider.getSaasClient().queryRegister(tenantId, this.apName,
        queryRegisterEnum);
    return result;
  }
}
