/*
 * Registers a gateway name and ap name with the tenant queue client, passing the auth key and the
 * DWQueueReceiver along in that order, and returns the client's reply string unchanged.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.app.queue.DWQueueReceiver;

public class Register extends DWRpcClient {
  private String gatewayName;
  private String apName;
  private String authKey; 
  private DWQueueReceiver receiver; 
  
  public Register(String gatewayName, String apName, String authKey, DWQueueReceiver receiver) {
    this.gatewayName = gatewayName;
    this.apName = apName;
    this.authKey = authKey;
    this.receiver = receiver;
  }

  @Override
  public String invoke() throws Exception {
    String result = DWQueueClientProvider.getTenantClient().onRegister(this.gatewayName, this.apName, this.authKey, this.receiver);
    return result;
  }
}
