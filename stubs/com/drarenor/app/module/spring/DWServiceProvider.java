// Stand-in for the DAP host's registry of this app's services (the host framework hands this bean to the library).
package com.drarenor.app.module.spring;

import com.drarenor.app.container.DWParameters;
import com.drarenor.app.container.exceptions.DWInvocationException;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.serviceclient.exception.DWLocalInvocationException;
import com.obnenia.component.serviceclient.api.ServiceClientServiceProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This app's local services, each a (module, service, method) that the app registers with a
 * function of its one argument.
 */
public class DWServiceProvider implements ServiceClientServiceProvider {

    public interface Service {
        Object call(Object argument) throws Exception;
    }

    private final Map<String, Service> services = new ConcurrentHashMap<>();

    public void register(String moduleName, String serviceName, String methodName, Service service) {
        services.put(key(moduleName, serviceName, methodName), service);
    }

    @Override
    public boolean isContain(String moduleName, String serviceName, String methodName, Map<String, Object> parameters) {
        return services.containsKey(key(moduleName, serviceName, methodName));
    }

    @Override
    public String invoke(String moduleName, String serviceName, String methodName, Map<String, Object> parameters)
            throws Exception {
        return DWGsonProvider.getGson().toJson(find(moduleName, serviceName, methodName).call(parameters));
    }

    @Override
    public void invoke(String moduleName, String serviceName, String methodName, DWParameters dwParameters,
                       Map<String, Object> profile) throws Exception {
        find(moduleName, serviceName, methodName).call(dwParameters.getParameters());
    }

    @Override
    public boolean isSameAppContain(String moduleName, String serviceName, String methodName, Object dto) {
        return services.containsKey(key(moduleName, serviceName, methodName));
    }

    @Override
    public Object invokeSameApp(String moduleName, String serviceName, String methodName, Object dto)
            throws DWInvocationException {
        try {
            return find(moduleName, serviceName, methodName).call(dto);
        } catch (Exception e) {
            throw new DWLocalInvocationException(e.getMessage(), e);
        }
    }

    private Service find(String moduleName, String serviceName, String methodName) {
        Service service = services.get(key(moduleName, serviceName, methodName));
        if (service == null) {
            throw new IllegalArgumentException("no service " + key(moduleName, serviceName, methodName));
        }
        return service;
    }

    private static String key(String moduleName, String serviceName, String methodName) {
        return moduleName + "/" + serviceName + "/" + methodName;
    }
}
