/*
 * Holds route-condition entries in a map; getCondition returns the same map reference that the
 * constructor received.
 */
package com.drarenor.app.persistconn;

import java.util.Map;

/**
 * 路由條件：每個條目在調用其他 DAP 時成為 Cookie 的一段 (key=value)
 */
public class RouteCondition {

	private Map<String, String> condition;

	public RouteCondition(Map<String, String> condition) {
		this.condition = condition;
	}

	public Map<String, String> getCondition() {
		return condition;
	}
}
