/*
 * Common base type: a subclass runs one call in invoke and returns the outcome as a string.
 */
package com.drarenor.app.persistconn.client;

public abstract class DWRpcClient {
  public abstract String invoke() throws Exception;
}
