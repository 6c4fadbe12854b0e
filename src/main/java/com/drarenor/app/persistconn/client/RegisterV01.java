/*
 * Deprecated registration with user credentials. The password is hashed with Sha256.encode before
 * it is passed on, and the gateway name, ap name, user ID and hash go in that order to the tenant
 * queue client's onRegisterV01, whose reply is returned.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.app.persistconn.util.Sha256;

@Deprecated
public class RegisterV01 extends DWRpcClient {
  private String userId;
  private String password;
  private String gatewayName;
  private String apName;
  
  public RegisterV01(String userId, String password, String gatewayName, String apName) {
    this.userId = userId;
    this.password = password;
    this.gatewayName = gatewayName;
    this.apName = apName;
  }

  @Override
  public String invoke() throws Exception {
    String result = DWQueueClientProvider.getTenantClient().onRegisterV01(this.gatewayName, this.apName, this.userId, Sha256.encode(this.password));
    return result;
  }
}
