/*
 * Read-only view of an invocation's headers, named parameters and body object.
 */
package com.drarenor.app.serviceclient.rpc;

import java.util.Map;

public interface IDWInvMessage {

	Map<String, String> getHeaders();
	Map<String, Object> getParameters();
	Object getEntity();
	
}
