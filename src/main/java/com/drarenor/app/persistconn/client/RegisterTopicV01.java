/*
 * Deprecated topic registration. It reads the current tenant ID, then passes it with the gateway
 * ID, gateway name, ap name and receiver to the tenant queue client's onTopicV01. Any result of
 * that call is not used, and invoke returns an empty string.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.app.persistconn.TenantIdProvider;
import com.drarenor.app.queue.DWQueueReceiver;

import org.apache.commons.lang3.StringUtils;

@Deprecated
public class RegisterTopicV01 extends DWRpcClient {
  private String gatewayId;
  private String gatewayName;
  private String apName;
  private DWQueueReceiver receiver;

  public RegisterTopicV01(String gatewayId, String gatewayName, String apName,
      DWQueueReceiver receiver) {
    this.gatewayId = gatewayId;
    this.gatewayName = gatewayName;
    this.apName = apName;
    this.receiver = receiver;
  }

  @Override
  public String invoke() throws Exception {
    // 取租戶ID
    String tenantId = TenantIdProvider.getTenantId();
    // A null, empty or whitespace tenant ID stops the call before the queue client is touched.
    if (StringUtils.isBlank(tenantId)) {
      throw new Exception("tenantId can't be blank");
    }

    DWQueueClientProvider.getTenantClient().onTopicV01(tenantId, this.gatewayId, this.gatewayName,
        this.apName, this.receiver);
    return "";
  }
}
