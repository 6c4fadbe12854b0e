/*
 * Calls a service on the SaaS side over HTTP and picks the base URL from Environment properties
 * according to the shape of apName. apName is split on dots: one part uses the shared
 * hybridCloudSaasUrl setting, two parts use a setting keyed by the first part, and any other count
 * throws. Each path appends /restful/service/module/service/method and passes the request to
 * DapHttpRequestUtil under the key module.service.method.
 */
package com.drarenor.app.persistconn.client;

import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.persistconn.DWResourcePojo;
import com.drarenor.app.persistconn.RouteCondition;
import com.drarenor.app.persistconn.util.DapHttpRequestUtil;

import java.util.Map;

import org.springframework.core.env.Environment;

public class InvokeSaasService extends DWRpcClient {
  private String apName;
  private String moduleName;
  private String serviceName;
  private String methodName;
  private Map<String, Object> parameters;
  private RouteCondition routeCondition;

  public InvokeSaasService(DWResourcePojo pojo) {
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
    // split takes a regex, so the dot is escaped; "erp" gives one part and "erp.x" gives two.
    String[] apNames = this.apName.split("\\.");

    // 用來標識雲端環境, hybrid cloud
    switch (apNames.length) {
      case 1:
        Environment env = SpringContextUtils.getEnvironment();
        String urlCase1 = env.getProperty("hybridCloudSaasUrl");
        // Both spellings of the property name are accepted, and the lowercase-s form is checked
        // first; only a missing property throws, while an empty value is still used.
        if (urlCase1 == null) {
          urlCase1 = env.getProperty("hybridCloudSaaSUrl");
        }
        if (urlCase1 == null) {
          throw new Exception("no hybridCloudSaasUrl or hybridCloudSaaSUrl");
        }
        urlCase1 = urlCase1 + "/restful/service/" + this.moduleName + "/" + this.serviceName + "/"
            + this.methodName;

        String responseCase1 = new DapHttpRequestUtil().httpInvoke(key, urlCase1, this.parameters,
                this.routeCondition);
        return responseCase1;

      case 2:
        Environment env2 = SpringContextUtils.getEnvironment();
        // For apName "erp.x" the lookup tries hybridCloudUrlSaaserp, then hybridCloudUrlSaaSerp;
        // the part after the dot is not used anywhere in the URL.
        String urlCase2 = env2.getProperty("hybridCloudUrlSaas" + apNames[0]);
        if (urlCase2 == null) {
          urlCase2 = env2.getProperty("hybridCloudUrlSaaS" + apNames[0]);
        }
        if (urlCase2 == null) {
          throw new Exception(
              "no hybridCloudUrlSaas" + apNames[0] + " or hybridCloudUrlSaaS" + apNames[0]);
        }
        urlCase2 = urlCase2 + "/restful/service/" + this.moduleName + "/" + this.serviceName + "/"
            + this.methodName;
        String responseCase2 = new DapHttpRequestUtil().httpInvoke(key, urlCase2, this.parameters,
                this.routeCondition);
        return responseCase2;

      default:
        throw new Exception("can't parse apName exception");
    }
  }
}
