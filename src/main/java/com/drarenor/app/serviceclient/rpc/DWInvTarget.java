/*
 * Plain invocation target pairing a required URI with an optional action string. The URI is fixed
 * at construction; the action may be null and can be changed afterward.
 */
package com.drarenor.app.serviceclient.rpc;

import com.drarenor.app.serviceclient.rpc.protocol.IDWInvTarget;

import java.net.URI;
import java.util.Objects;

public class DWInvTarget implements IDWInvTarget {

	private URI uri;
	private String action;

	public DWInvTarget(URI uri) {
		this(uri, null);
	}
	
	public DWInvTarget(URI uri, String action) {
		// Rejects a null URI up front with a NullPointerException so getURI never returns null.
		Objects.requireNonNull(uri);
		this.uri = uri;
		this.action = action;
	}

	@Override
	public URI getURI() {
		return this.uri;
	}

	@Override
	public String getAction() {
		return this.action;
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
}
