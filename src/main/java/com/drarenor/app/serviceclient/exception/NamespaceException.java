/*
 * Runtime exception that carries only a message, passed straight to its base class.
 */
package com.drarenor.app.serviceclient.exception;

import com.drarenor.app.container.exceptions.DWRuntimeException;

public class NamespaceException extends DWRuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	
	public NamespaceException(String message) {

		super(message);
	}

}
