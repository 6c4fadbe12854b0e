/*
 * Sends a service request to a given gateway for the current tenant through the queue SaaS client,
 * then waits for the reply. The target ap, module, service and method, plus the Gson-serialized
 * parameters, are packed into a JSON text. onSend receives the same one-slot queue through both a
 * completion callback and a timeout callback. invoke then blocks on take until a value arrives in
 * that queue, and returns that value.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.persistconn.DWQueueClientProvider;
import com.drarenor.app.persistconn.DWResourcePojo;
import com.drarenor.app.persistconn.StandardCompleteCallback;
import com.drarenor.app.persistconn.StandardTimeoutCallback;
import com.drarenor.app.persistconn.TenantIdProvider;
import com.drarenor.queue.saas.SaasClient;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InvokeTenantDapService extends DWRpcClient {
  private String gatewayId;
  private String apName;
  private String moduleName;
  private String serviceName;
  private String methodName;
  private Map<String, Object> parameters;
  private Integer timeout;
  private TimeUnit timeoutUnit;

  public InvokeTenantDapService(String gatewayId, DWResourcePojo pojo, Integer timeout,
      TimeUnit timeoutUnit) {
    this.gatewayId = gatewayId;
    this.apName = pojo.getApName();
    this.moduleName = pojo.getModuleName();
    this.serviceName = pojo.getServiceName();
    this.methodName = pojo.getMethodName();
    this.parameters = pojo.getParameters();
    this.timeout = timeout;
    this.timeoutUnit = timeoutUnit;
  }

  @Override
  public String invoke() throws Exception {
    // 組成參數
    JSONObject jo = new JSONObject();
    jo.put("apName", this.apName);
    jo.put("moduleName", this.moduleName);
    jo.put("serviceName", this.serviceName);
    jo.put("methodName", this.methodName);
    // The map is serialized using its runtime class and stored as a JSON string under the key
    // parameter, not as a nested object; a null map fails at getClass.
    jo.put("parameter", DWGsonProvider.getGson().toJson(this.parameters, this.parameters.getClass()));

    // Capacity one, since the call waits for a single reply from whichever callback supplies it.
    BlockingQueue<String> response = new ArrayBlockingQueue<String>(1);
    SaasClient.CompleteCallback completeCallback = new StandardCompleteCallback(response);
    SaasClient.TimeoutCallback timeoutCallback = new StandardTimeoutCallback(response);

    // 取租戶ID
    String tenantId = TenantIdProvider.getTenantId();

    // 發送訊息
    SaasClient saasClient = DWQueueClientProvider.getSaasClient();

    // 未指定有效的 timeout 時, 預設等待兩小時
    if (this.timeout <= 0) {
      saasClient.onSend(tenantId, this.gatewayId, jo.toString(), completeCallback, timeoutCallback,
          2, TimeUnit.HOURS);
    } else {
      // For example, timeout 30 with TimeUnit.SECONDS waits 30 seconds, while 0 or -5 takes the
      // two-hour branch above.
      saasClient.onSend(tenantId, this.gatewayId, jo.toString(), completeCallback, timeoutCallback,
          this.timeout, this.timeoutUnit);
    }

    // 取得結果
    return response.take();
  }
}
