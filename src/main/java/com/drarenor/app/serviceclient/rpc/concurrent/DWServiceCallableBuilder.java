/*
 * Fluent builder for a DWServiceCallable. buildInvTarget sets the target and resets every other
 * field; addHeader, addParameter, setEntity and setResultType fill in the request. build() then
 * adds token and routing headers from the current request context and creates the callable with
 * copies of the header and parameter maps. Call order matters because buildInvTarget discards
 * anything added earlier.
 */
package com.drarenor.app.serviceclient.rpc.concurrent;

import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.serviceclient.rpc.DWDapInvTarget;
import com.drarenor.app.serviceclient.rpc.DWInvMessage;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class DWServiceCallableBuilder {
	
	private String appId = null;
	
	private String moduleName = null;
	
	private String interfaceName = null;
	
	private String methodName = null;
	
	private Map<String, String> headers = null;
	
	private Map<String, Object> parameters = null;
	
	private Object entity = null;
	
	private Class<?> resultType = null;
	
	public static DWServiceCallableBuilder create() {
		DWServiceCallableBuilder builder = new DWServiceCallableBuilder();
		return builder;
	}
	
	public DWServiceCallableBuilder() {
		headers = new HashMap<>();
		parameters = new HashMap<>();
	}
	
	public DWServiceCallableBuilder clear() {
		appId = null;
		moduleName = null;
		interfaceName = null;
		methodName = null;
		headers = new HashMap<>();
		parameters = new HashMap<>();
		entity = null;
		resultType = null;
		
		return this;
	}
	
	public DWServiceCallableBuilder buildInvTarget(String moduleName,
			String interfaceName, String methodName) throws MalformedURLException,URISyntaxException {
		// A null appId makes build() use the module-only target factory.
		return buildInvTarget(null, moduleName, interfaceName, methodName);
	}
	
	public DWServiceCallableBuilder buildInvTarget(String appId, String moduleName,
			String interfaceName, String methodName) throws MalformedURLException,URISyntaxException {
		
		// Runs first, so headers, parameters, entity and result type set before this call are
		// dropped.
		clear();
		this.appId = appId;
		this.moduleName = moduleName;
		this.interfaceName = interfaceName;
		this.methodName = methodName;

		return this;
	}
	
	public DWServiceCallableBuilder addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}
	
	public DWServiceCallableBuilder addParameter(String key, String value) {
		
		parameters.put(key, value);
		return this;
	}
	
	
	public DWServiceCallableBuilder setEntity(Object entity) {
		
		this.entity = entity;
		return this;
	}
	
	public DWServiceCallableBuilder setResultType(Class<?> resultType) {
		
		this.resultType = resultType;
		return this;
	}
	
	/**
	 * Must run on a thread that has a request context, because the provider supplies the token and
	 * tenant, and the DWServiceCallable constructor captures that context here too.
	 */
	public DWServiceCallable<?> build() throws Exception{
		ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils
				.getBean("serviceClientRequestContextProvider");
		
		// Written into the builder's own map, so a caller-set token or routerKey header is
		// overwritten, and these entries stay for later builds until clear().
		this.headers.put("token", requestContextProvider.getToken());
		requestContextProvider.addInnerToken(this.headers);
		
		String tenantId = (String) requestContextProvider.getTenantId();
		this.headers.put("routerKey", tenantId);
		
		//构造目标
		DWDapInvTarget invTarget = null;
		// Chooses the factory overload by whether an appId was given.
		if (this.appId == null) {
			invTarget = DWDapInvTarget.createServiceRouteDapAPI(this.moduleName, this.interfaceName, this.methodName);
		} else {
			invTarget = DWDapInvTarget.createServiceRouteDapAPI(this.appId, this.moduleName, this.interfaceName, this.methodName);
		}
		
		//构造调用请求
		DWInvMessage invMessage = new DWInvMessage();
		// Copies isolate the built message, so later addHeader or addParameter calls on the reused
		// builder do not change callables already built.
		Map<String, String> newHeaders = new HashMap<>();
		newHeaders.putAll(headers);
		invMessage.setHeaders(newHeaders);
		Map<String, Object> newParameters = new HashMap<>();
		newParameters.putAll(parameters);
		invMessage.setParameters(newParameters);
		invMessage.setEntity(entity);
		
		// Raw constructor, because resultType is Class<?>; the callable's T is unchecked, and a
		// null resultType is passed through as is.
		DWServiceCallable<?> invCallable = new DWServiceCallable(invTarget, invMessage, resultType);
		return invCallable;
	}
	
}
