/*
 * Sends a message to the current tenant through the queue SaaS client's standard broadcast, using
 * the tenant ID read when invoke runs; nothing comes back from the broadcast, so invoke returns an
 * empty string.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.app.persistconn.TenantIdProvider;
import com.drarenor.queue.saas.SaasClient;

public class Broadcast extends DWRpcClient {
  private String message;

  public Broadcast(String message) {
    this.message = message;
  }

  @Override
  public String invoke() throws Exception {
    // 取租戶ID
    String tenantId = TenantIdProvider.getTenantId();

    // 發送訊息
    SaasClient saasClient = DWQueueClientProvider.getSaasClient();
    saasClient.onStandardBroadcast(tenantId, this.message);

    return "";
  }
}
