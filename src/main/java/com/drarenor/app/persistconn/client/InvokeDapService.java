/*
 * Routes one service call described by a DWResourcePojo to one of three executors. It first asks
 * the Spring bean serviceClientServiceProvider whether this application can serve the module,
 * service and method; if it can, the call runs locally. Otherwise a non-blank OtherDapUrl<apName>
 * property sends the call over HTTP to that address, and failing both, the call takes the SaaS
 * route. The chosen executor is built from the same pojo, and its string result is returned
 * unchanged.
 */
package com.drarenor.app.persistconn.client;

import com.obnenia.component.serviceclient.api.ServiceClientServiceProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.persistconn.DWResourcePojo;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class InvokeDapService extends DWRpcClient {
  private DWResourcePojo pojo;
  private String apName;
  private String moduleName;
  private String serviceName;
  private String methodName;
  private Map<String, Object> parameters;

  public InvokeDapService(DWResourcePojo pojo) {
    this.pojo = pojo;
    this.apName = pojo.getApName();
    this.moduleName = pojo.getModuleName();
    this.serviceName = pojo.getServiceName();
    this.methodName = pojo.getMethodName();
    this.parameters = pojo.getParameters();
  }
  
  @Override
  public String invoke() throws Exception {

    ServiceClientServiceProvider serviceProvider = (ServiceClientServiceProvider) SpringContextUtils
        .getBean("serviceClientServiceProvider");

    /// 查詢這個服務是否是在同一個ap
    boolean contain = serviceProvider.isContain(this.moduleName, this.serviceName, this.methodName,
        this.parameters);
    
    if(contain) {
      DWRpcClient client = new InvokeThisDapService(this.pojo);
      String result = client.invoke();
      return result;
    }
    else {
      /// 用來標識雲端環境, hybrid cloud
      if(!StringUtils.isBlank(SpringContextUtils.getEnvironment().getProperty("OtherDapUrl" + this.apName))) {
        DWRpcClient client = new InvokeOtherDapService(this.pojo);
        String result = client.invoke();
        return result;
      }
      else {
        // Reached when the OtherDapUrl<apName> property is missing, empty or only whitespace.
        DWRpcClient client = new InvokeSaasService(this.pojo);
        String result = client.invoke();
        return result;
      }
    }
  }
}
