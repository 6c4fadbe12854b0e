/*
 * Deprecated re-registration of a gateway through the tenant queue client; it passes the gateway
 * ID, gateway name and ap name and returns the client's reply.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;

@Deprecated
public class ReRegisterV01 extends DWRpcClient {
  private String gatewayId;
  private String gatewayName;
  private String apName;
  private int retryTimes;
  private int retryIntervalSec;

  public ReRegisterV01(String gatewayId, String gatewayName, String apName, int retryTimes, int retryIntervalSec) {
    this.gatewayId = gatewayId;
    this.gatewayName = gatewayName;
    this.apName = apName;
    this.retryTimes = retryTimes;
    this.retryIntervalSec = retryIntervalSec;
  }
  
  @Override
  public String invoke() throws Exception {
    // 帶入重試機制
    DWQueueClientProvider.setRetryTimes(this.retryTimes);
    DWQueueClientProvider.setRetryIntervalSec(this.retryIntervalSec);
    
    // The retry count and interval reach DWQueueClientProvider through static setters before
    // getTenantClient runs, so they are already in place when the client is obtained and used.
    String result = DWQueueClientProvider.getTenantClient().onReRegisterV01(this.gatewayId, this.gatewayName, this.apName);
    return result;
  }
}
