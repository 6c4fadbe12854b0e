package com.obnenia.component.serviceclient.api;

import com.drarenor.app.container.DWParameters;
import com.drarenor.app.container.exceptions.DWInvocationException;

import java.util.Map;

/**
 * Implementations are looked up by BEAN_NAME, so the constant must match the registered bean name.
 */
public interface ServiceClientServiceProvider {

    public static final String BEAN_NAME = "serviceClientServiceProvider";

    /**
     * Takes a profile map that the String-returning invoke does not.
     */
    boolean isContain(String caller, String moduleName, String methodName, Map<String, Object> profile)
            throws Exception;

    /**
     * Returns the call result as a String, while the DWParameters overload returns nothing.
     */
    public String invoke(String caller, String pathName, final String methodName,
                         final Map<String, Object> paramDataMap)throws Exception;

    public void invoke(String caller, String pathName, final String methodName,final DWParameters dwParameters,final Map<String, Object> profile)throws Exception;

    /**
     * Takes the same four arguments as invokeSameApp.
     */
    boolean isSameAppContain(String targetApName, String callingAP, String pathName, Object dto) throws DWInvocationException;

    public Object invokeSameApp(String targetApName, String callingAP, String pathName, Object dto) throws DWInvocationException;
}
