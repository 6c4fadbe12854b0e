/*
 * Mutable, chainable container for the headers, parameters and body of one invocation. The header
 * and parameter maps are created lazily on first read or add, so getters never return null, while
 * the entity stays null until set.
 */
package com.drarenor.app.serviceclient.rpc;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class DWInvMessage implements IDWInvMessage {

	private Map<String, String> headers;
	private Map<String, Object> parameters;
	private Object entity;
	
	/**
	 * Stores the given map itself, so later addHeader calls write into the caller's map; passing
	 * null resets to a fresh empty map on next access.
	 */
	public DWInvMessage setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}
	
	@Override
	public Map<String, String> getHeaders(){
		if(Objects.isNull(this.headers)) {
			this.headers = new HashMap<>();
		}
		return this.headers;
	}
	
	public DWInvMessage addHeader(String name, String value) {
		this.getHeaders().put(name, value);
		return this;
	}
	
	/**
	 * Same rule as setHeaders: the caller's map is kept and mutated by addParameter.
	 */
	public DWInvMessage setParameters(Map<String, Object> parameters) {
		this.parameters = parameters;
		return this;
	}

	@Override
	public Map<String, Object> getParameters() {
		if (Objects.isNull(this.parameters)) {
			this.parameters = new HashMap<String, Object>();
		}
		return parameters;
	}
	
	public DWInvMessage addParameter(String name, Object value) {
		this.getParameters().put(name, value);
		return this;
	}
	
	public DWInvMessage setEntity(Object entity) {
		this.entity = entity;
		return this;
	}

	@Override
	public Object getEntity() {
		return entity;
	}
	
}
