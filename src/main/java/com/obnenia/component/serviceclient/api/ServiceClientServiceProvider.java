/*
 * Contract for a bean, named by BEAN_NAME, that calls services by module, service and method name.
 * isContain pairs with the String-returning invoke, and isSameAppContain pairs with invokeSameApp,
 * which takes a dto. The void invoke takes DWParameters and a profile map and returns no result.
 */
package com.obnenia.component.serviceclient.api;

import com.drarenor.app.container.DWParameters;
import com.drarenor.app.container.exceptions.DWInvocationException;

import java.util.Map;

public interface ServiceClientServiceProvider {

    public static final String BEAN_NAME = "serviceClientServiceProvider";

    /**
     * Takes the same arguments as the String-returning invoke, so the check can run before calling.
     */
    boolean isContain(String moduleName, String serviceName, String methodName, Map<String, Object> parameters)
            throws Exception;

    public String invoke(String moduleName, String serviceName, final String methodName,
                         final Map<String, Object> parameters)throws Exception;

    public void invoke(String moduleName, String serviceName, final String methodName,final DWParameters dwParameters,final Map<String, Object> profile)throws Exception;

    /**
     * Throws DWInvocationException instead of Exception and, like invokeSameApp, takes a single
     * dto instead of a parameter map.
     */
    boolean isSameAppContain(String moduleName, String serviceName, String methodName, Object dto) throws DWInvocationException;

    public Object invokeSameApp(String moduleName, String serviceName, String methodName, Object dto) throws DWInvocationException;
}
