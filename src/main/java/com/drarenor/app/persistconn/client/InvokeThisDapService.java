/*
 * Runs a service call inside this application. Each invoke fetches the Spring bean
 * serviceClientServiceProvider, asks it to run the module, service and method with the parameters,
 * and returns its string result unchanged. InvokeDapService picks this route when the same
 * provider reports the method as contained locally; the pojo's apName and route condition are not
 * used here.
 */
package com.drarenor.app.persistconn.client;

import com.obnenia.component.serviceclient.api.ServiceClientServiceProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.persistconn.DWResourcePojo;

import java.util.Map;

public class InvokeThisDapService extends DWRpcClient {

  private String moduleName;
  private String serviceName;
  private String methodName;
  private Map<String, Object> parameters;

  public InvokeThisDapService(DWResourcePojo pojo) {
    this.moduleName = pojo.getModuleName();
    this.serviceName = pojo.getServiceName();
    this.methodName = pojo.getMethodName();
    this.parameters = pojo.getParameters();
  }

  @Override
  public String invoke() throws Exception {
    ServiceClientServiceProvider serviceProvider = (ServiceClientServiceProvider) SpringContextUtils
        .getBean("serviceClientServiceProvider");
    String result = serviceProvider.invoke(this.moduleName, this.serviceName, this.methodName,
        this.parameters);

    return result;
  }
}
