// Stand-in for the DAP HTTP client's DWURIBuilder (the maker's library, not served by any registry).
package com.drarenor.http.client.utils;

import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.serviceclient.rpc.protocol.DWSchemes;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import org.apache.http.client.utils.URIBuilder;

/**
 * Builds dwapp://appId/path URIs, which DWHttpClient sends to the app's URL.
 */
public class DWURIBuilder {

    private final URIBuilder builder;

    private DWURIBuilder(String appId, String path) {
        this.builder = new URIBuilder().setScheme(DWSchemes.SCHEME_DRARENOR_APP).setHost(appId).setPath(path);
    }

    /**
     * dwapp://appId/restful/service/module/interface/method
     */
    public static DWURIBuilder createServiceRouteDapAPI(String appId, String moduleName, String interfaceName,
            String methodName) {
        return new DWURIBuilder(appId, "/restful/service/" + moduleName + "/" + interfaceName + "/" + methodName);
    }

    /**
     * The same, for this app: appId is the environment property appId.
     */
    public static DWURIBuilder createServiceRouteDapAPI(String moduleName, String interfaceName, String methodName) {
        String appId = SpringContextUtils.getEnvironment().getProperty("appId");
        return createServiceRouteDapAPI(appId, moduleName, interfaceName, methodName);
    }

    /**
     * dwapp://apName/servicePath
     */
    public static DWURIBuilder create(String apName, String servicePath) {
        return new DWURIBuilder(apName, servicePath.startsWith("/") ? servicePath : "/" + servicePath);
    }

    /**
     * Adds each entry as a query parameter.
     */
    public DWURIBuilder setParameters(Map<String, Object> parameters) {
        parameters.forEach((name, value) -> builder.addParameter(name, String.valueOf(value)));
        return this;
    }

    public URI build() throws URISyntaxException {
        return builder.build();
    }
}
