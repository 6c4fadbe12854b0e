/*
 * Client whose invoke makes no call and always returns an empty string.
 */
package com.drarenor.app.persistconn.client;

public class InvokeCrossCloudDapService extends DWRpcClient {

  @Override
  public String invoke() throws Exception {
    return "";
  }
}
