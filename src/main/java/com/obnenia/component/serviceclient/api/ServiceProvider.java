/*
 * Declares service calls named by app ID, service and method; each invoke form pairs with a
 * boolean query, isContain or isSameAppContain, taking the same arguments.
 */
package com.obnenia.component.serviceclient.api;

import com.drarenor.app.container.DWParameters;
import com.drarenor.app.container.exceptions.DWInvocationException;

import java.util.Map;

/**
 * 外部服务调用
 */
public interface ServiceProvider {

	public boolean isContain(String appId ,String serviceName , String methodName , Map<String, Object> argument) throws Exception;
	public String invoke(String appId ,String serviceName , String methodName , Map<String, Object> argument) throws Exception;
	/**
	 * Unlike the overload above, returns nothing and also takes a DWParameters value.
	 */
	public void invoke(String appId ,String serviceName , String methodName , DWParameters parameters , Map<String, Object> argument) throws Exception;

	/**
	 * Same-app forms take a path and an untyped argument, throwing DWInvocationException.
	 */
	public boolean isSameAppContain(String servicePath, String appId, String serviceName, Object argument) throws DWInvocationException;
	public Object invokeSameApp(String servicePath, String appId, String serviceName, Object argument) throws DWInvocationException;
}
