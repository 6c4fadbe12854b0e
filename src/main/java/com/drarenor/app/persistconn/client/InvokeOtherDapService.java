/*
 * Calls a service hosted by another application over HTTP. The base address comes from the
 * Environment property named OtherDapUrl followed by apName, and the REST path is appended to it.
 * DapHttpRequestUtil then sends the parameters and the route condition under the key
 * module.service.method, and its response string is returned.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.persistconn.DWResourcePojo;
import com.drarenor.app.persistconn.RouteCondition;
import com.drarenor.app.persistconn.util.DapHttpRequestUtil;

import java.util.Map;

public class InvokeOtherDapService extends DWRpcClient {
  private String apName;
  private String moduleName;
  private String serviceName;
  private String methodName;
  private Map<String, Object> parameters;
  private RouteCondition routeCondition;
  
  public InvokeOtherDapService(DWResourcePojo pojo) {
    this.apName = pojo.getApName();
    this.moduleName = pojo.getModuleName();
    this.serviceName = pojo.getServiceName();
    this.methodName = pojo.getMethodName();
    this.parameters = pojo.getParameters();
    this.routeCondition = pojo.getRouteCondition();
  }

  @Override
  public String invoke() throws Exception {
    String key = this.moduleName + "." + this.serviceName + "." + this.methodName;
    
    /// 用來標識雲端環境, hybrid cloud
    String url = SpringContextUtils.getEnvironment().getProperty("OtherDapUrl" + this.apName);
    
    // For example, base B with module m, service s and method f gives B/restful/service/m/s/f.
    url = url + "/restful/service/" + this.moduleName + "/" + this.serviceName + "/"
          + this.methodName;

    String response = new DapHttpRequestUtil().httpInvoke(key, url, this.parameters, this.routeCondition);
    return response;
  }
}
