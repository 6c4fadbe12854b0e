/*
 * Picks the invoker for an invocation by its target URI scheme. Any case of dwapp, http or https
 * goes to one shared DWHttpInvoker, and any other scheme is rejected.
 */
package com.drarenor.app.serviceclient.rpc.protocol;

import com.drarenor.app.serviceclient.rpc.IDWInvocation;
import com.drarenor.app.serviceclient.rpc.IDWInvoker;
import com.drarenor.app.serviceclient.rpc.protocol.http.DWHttpInvoker;

/**
 * 校验调用请求的类型，从而选择合适的调用方法 <BR/>
 * 
 * 		即dwapp,http/https等不同的协议调用
 * 
 */
public final class DWInvokerFactory {
  /**
   * Created once when the class loads; its constructor reads appId from the Spring environment, so
   * the Spring context must be ready before this class is first used.
   */
  static DWHttpInvoker dwHttpInvoker = new DWHttpInvoker();

  public static IDWInvoker create(IDWInvocation invocation) {
    IDWInvoker invoker = null;

    // Requires an absolute URI, because getScheme() returns null for a relative one.
    String scheme = invocation.getTarget().getURI().getScheme().toLowerCase();
    if ("dwapp".equals(scheme) || "http".equals(scheme)
        || "https".equals(scheme)) {
      invoker = dwHttpInvoker;
    }

    if (invoker == null) {
      throw new IllegalArgumentException(String.format("Invoker scheme [%s] is not exist!", scheme));
    }

    return invoker;
  }
}
