/*
 * Carries one service call target: AP, module, service, method, a parameter map, and an optional
 * RouteCondition. SimpleReceiver fills it from a queue message and passes it to
 * InvokeThisDapService.
 */
package com.drarenor.app.persistconn;

import java.util.Map;

/**
 * 連線提供 API service 的 Resource 最小單位資訊
 */
public class DWResourcePojo {

	private String apName;
	private String moduleName;
	private String serviceName;
	private String methodName;
	private Map<String, Object> parameters;

	/**
	 * Not set by either constructor, so it stays null until setRouteCondition is called.
	 */
	private RouteCondition routeCondition;

	public DWResourcePojo(String apName, String moduleName, String serviceName, String methodName, Map<String, Object> parameters) {
		this.apName = apName;
		this.moduleName = moduleName;
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.parameters = parameters;
	}

	/**
	 * apName is left null by this constructor.
	 */
	public DWResourcePojo(String moduleName, String serviceName, String methodName, Map<String, Object> parameters) {
		this.moduleName = moduleName;
		this.serviceName = serviceName;
		this.methodName = methodName;
		this.parameters = parameters;
	}

	public String getApName() {
		return apName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * Returns the same map reference the constructor received, so changes made by a caller are
	 * visible through this pojo.
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	public RouteCondition getRouteCondition() {
		return routeCondition;
	}

	public void setRouteCondition(RouteCondition routeCondition) {
		this.routeCondition = routeCondition;
	}

}
