/*
 * Maps a target's action name to an Apache HttpClient request and sets the target URI on it.
 */
package com.drarenor.app.serviceclient.rpc.protocol.http;

import com.drarenor.app.serviceclient.rpc.IDWInvocation;

import java.util.Objects;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;

final class DWHttpRequestConverter {
	
	public static HttpUriRequest convert(IDWInvocation invocation){
		/**
		 * 先确定调用行为，如GET,POST,PUT
		 */
		HttpRequestBase request = null;
		
		String actionName = invocation.getTarget().getAction();
		// A null or empty action defaults to POST.
		if (actionName == null || actionName.isEmpty()) {
			actionName = "POST";
		}

		// Matching ignores case, e.g. put gives HttpPut.
		if ("GET".equalsIgnoreCase(actionName)) {
			request = new HttpGet();
		} else if ("PUT".equalsIgnoreCase(actionName)) {
			request = new HttpPut();
		} else if ("POST".equalsIgnoreCase(actionName)) {
			request = new HttpPost();
		} else if ("DELETE".equalsIgnoreCase(actionName)) {
			request = new HttpDelete();
		}
		
		// Any other action, e.g. PATCH, leaves the request null and makes this throw a
		// NullPointerException.
		Objects.requireNonNull(request);
		request.setURI(invocation.getTarget().getURI());
		
		return request;
	}
}
