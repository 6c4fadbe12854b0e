/*
 * Builds an authenticated JSON POST, sends it through the fuse executor and returns the response
 * body as a string. httpInvoke gathers token headers, an optional app secret, cookie and router
 * headers, serializes the parameters with Gson, then attaches a Prometheus registry to the
 * OutboundConfig for the key when one can be found. The prepared HttpPost reaches HttpRequestFuse
 * inside a DWFuseParameter under the name "httpPost", and the request is executed there. Spring
 * beans are fetched by name on every call, so they must be registered under exactly those names.
 */
package com.drarenor.app.persistconn.util;

import com.obnenia.component.serviceclient.api.ServiceClientConfigProvider;
import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.obnenia.component.serviceclient.api.ServiceClientSpringContextProvider;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.persistconn.RouteCondition;
import com.drarenor.app.persistconn.TokenProvider;
import com.drarenor.gateway.fuse.DWFuseExecutor;
import com.drarenor.gateway.fuse.config.OutboundConfig;
import com.drarenor.gateway.fuse.execute.DWFuseOption;
import com.drarenor.gateway.fuse.execute.DWFuseParameter;
import com.drarenor.gateway.fuse.execute.DWFuseReturnResponse;
import com.drarenor.gateway.service.permission.DWSecurityContext;
import com.drarenor.gateway.service.permission.util.DWSecurityTokenUtil;

import io.prometheus.client.CollectorRegistry;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.springframework.context.ApplicationContext;

public class DapHttpRequestUtil {
    
    private static Log log = LogFactory.getLog(DapHttpRequestUtil.class);

    /**
     * The declared UTF-8 charset matches the encoding of the entity built below, so the server
     * decodes the JSON as it was written.
     */
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";

    public String httpInvoke(String key, String url, Map<String, Object> parameters, RouteCondition routeCondition) throws Exception {
        String token = TokenProvider.getToken();
        String appToken = TokenProvider.getAppToken();

        HttpPost httpPost = new HttpPost(url);
        
        httpPost.addHeader("Content-Type", CONTENT_TYPE);
        httpPost.addHeader("token", token);
        httpPost.addHeader("digi-middleware-auth-app", appToken);

        DWSecurityContext securityContext = DWSecurityContext.getSecurityContext();
        // A failure to build the security token is only logged, and the request still goes out
        // without the security-token header.
        try{
            String securityToken = DWSecurityTokenUtil.generateSecurityToken(securityContext);
            httpPost.addHeader("security-token", securityToken);
        } catch (Exception e) {
            log.error("create security-token error: " + e.getMessage(), e);
        }

        ServiceClientConfigProvider configProvider = (ServiceClientConfigProvider)SpringContextUtils.getBean("serviceClientConfigProvider");
        String iamApSecret = configProvider.getIamApSecret("");
        // A blank or whitespace-only secret leaves the header off. The secret must not be null,
        // because trim is called on it.
        if (!iamApSecret.trim().isEmpty()) {
            httpPost.addHeader("digi-middleware-auth-app-secret", iamApSecret);
        }

        if (routeCondition != null) {
            Map<String, String> condition = routeCondition.getCondition();
            // The empty check guards the trailing-semicolon trim below, which on an empty string
            // would call substring with an end of -1.
            if (condition.size() !=0 ) {
                String cookie = "";
        
                for (Map.Entry<String, String> conditionEntry : condition.entrySet()) {
                    String conditionKey = conditionEntry.getKey();
                    String conditionValue = conditionEntry.getValue();
                    cookie += conditionKey + "=" + conditionValue + ";";
                }

                // Drops the final separator: for example, {a=1, b=2} builds "a=1;b=2;" and sends
                // "a=1;b=2". Pair order follows the map's iteration order.
                cookie = cookie.substring(0, cookie.length()-1);
                httpPost.addHeader("Cookie", cookie);
            }
        }  

        ServiceClientRequestContextProvider requestContextProvider = 
                (ServiceClientRequestContextProvider)SpringContextUtils.getBean("serviceClientRequestContextProvider");
        // The routerKey header is set only when this check is true. It carries the tenant id as
        // text, or null when there is no tenant id.
        if (requestContextProvider.isProfileNull()) {
            Object tenantId = requestContextProvider.getTenantId();
            httpPost.addHeader("routerKey", tenantId == null ? null : tenantId.toString());
        }
        
        // parameters must not be null, because its runtime class is passed to Gson.
        String jsonString = DWGsonProvider.getGson().toJson(parameters, parameters.getClass());
        StringEntity stringEntity = new StringEntity(jsonString, StandardCharsets.UTF_8);
        httpPost.setEntity(stringEntity);

        OutboundConfig outboundConfig = getOutboundConfig(key);

        //Start Collector Registry Setting
        CollectorRegistry collectorRegistry = null;
        // The registry lookup is optional. Any failure is logged at debug level, and a null
        // registry is then set on the config.
        try {
            ServiceClientSpringContextProvider springContextProvider = 
                    (ServiceClientSpringContextProvider)SpringContextUtils.getBean("serviceClientSpringContextProvider");
            ApplicationContext applicationContext = springContextProvider.getApplicatioSpringContext();
            collectorRegistry = applicationContext.getBean(CollectorRegistry.class);
        } catch (Exception e) {
            String stackTrace = ExceptionUtils.getStackTrace(e);
            log.debug("[ServiceClient] collectorRegistry: " + e.getMessage());
            log.debug("[ServiceClient] collectorRegistry: " + stackTrace);
        }
        outboundConfig.setCollectorRegistry(collectorRegistry);
        //End   Collector Registry Setting
        
        HttpRequestFuse httpRequestFuse = new HttpRequestFuse();
        DWFuseParameter fuseParameter = new DWFuseParameter();
        fuseParameter.set("httpPost", httpPost);

        DWFuseOption option = DWFuseOption.getDefaultOption();
        // Status-based fusing is switched off on this option. HttpRequestFuse checks the status
        // itself and throws DWServerErrorException for 429, 502, 503 and 504.
        option.setAutoFuseHttpStatusCode(false);
        log.debug("[ServiceClient] option: " + option);
        DWFuseReturnResponse<String> response = DWFuseExecutor.execute(httpRequestFuse, fuseParameter, outboundConfig, option);
        String result = response.getResponse();

        return result;
    }

    /**
     * Sends the same request with no route condition, so no Cookie header is added.
     */
    public String httpInvoke(String key, String url, Map<String, Object> parameters) throws Exception {
        return httpInvoke(key, url, parameters, null);
    }

    private OutboundConfig getOutboundConfig(String key) {
        // Each key gets its config under the fixed name "serviceClient".
        return OutboundConfig.create("serviceClient", key);
    }
}
