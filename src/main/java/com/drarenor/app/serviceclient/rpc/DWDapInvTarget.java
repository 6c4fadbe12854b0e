/*
 * Describes a POST call to a routed service API, holding the URI and action passed to the base
 * class plus the app, module, interface and method it was built from. Instances come only from the
 * two static factories; the three-argument one takes the app id from the built URI's host, while
 * the four-argument one takes it from the caller and may replace the module name with a configured
 * value.
 */
package com.drarenor.app.serviceclient.rpc;

import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.http.client.utils.DWURIBuilder;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class DWDapInvTarget extends DWInvTarget {

    /**
     * These duplicate the base class's private uri and action with the same values so the
     * overridden getters can return them directly.
     */
    private URI uri;
    private String action;
    // apiTarget
    private String appId;
    private String moduleName;
    private String interfaceName;
    private String methodName;

    /**
     * Private so that the descriptive fields are always filled by a factory.
     */
    private DWDapInvTarget(URI uri, String action) {
        super(uri, action);
        this.uri = uri;
        this.action = action;
    }

    @Override
    public URI getURI() {
        return this.uri;
    }

    @Override
    public String getAction() {
        return this.action;
    }

    public String getAppId() {
        return appId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public String getMethodName() {
        return methodName;
    }

    public static DWDapInvTarget createServiceRouteDapAPI(String moduleName, String interfaceName, String methodName) throws MalformedURLException, URISyntaxException {

        URI uri = DWURIBuilder.createServiceRouteDapAPI(moduleName, interfaceName, methodName).build();
        DWDapInvTarget invTarget = new DWDapInvTarget(uri, "POST");
        // apiTarget
        invTarget.appId = uri.getHost();
        invTarget.moduleName = moduleName;
        invTarget.interfaceName = interfaceName;
        invTarget.methodName = methodName;

        return invTarget;
    }


    public static DWDapInvTarget createServiceRouteDapAPI(String appId, String moduleName, String interfaceName, String methodName) throws MalformedURLException, URISyntaxException {
        String moduleNameActual = moduleName;

        // Looks up the property named after the module plus "Module", e.g. "order" reads
        // "orderModule"; when it is set its value replaces the module both in the URI and in the
        // stored moduleName. This needs the Spring environment to be available when called.
        String moduleNameFromConfig = SpringContextUtils.getEnvironment().getProperty(moduleName + "Module");
        if(moduleNameFromConfig!=null){
            moduleNameActual = moduleNameFromConfig;
        }

        URI uri = DWURIBuilder.createServiceRouteDapAPI(appId, moduleNameActual, interfaceName, methodName).build();
        DWDapInvTarget invTarget = new DWDapInvTarget(uri, "POST");
        // apiTarget
        invTarget.appId = appId;
        invTarget.moduleName = moduleNameActual;
        invTarget.interfaceName = interfaceName;
        invTarget.methodName = methodName;

        return invTarget;
    }

}
