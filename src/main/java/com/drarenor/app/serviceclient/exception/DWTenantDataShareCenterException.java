/*
 * Runtime exception reporting the fixed error code 14001; the name-taking constructor builds its
 * message from the name.
 */
package com.drarenor.app.serviceclient.exception;

import com.drarenor.app.container.exceptions.DWRuntimeException;

public class DWTenantDataShareCenterException extends DWRuntimeException {

	@Override
	public String getErrorCode() {
		return "14001";
	}
	
	public DWTenantDataShareCenterException() {}
	
	public DWTenantDataShareCenterException(String name) {
		// For name "query" the message becomes "invoke tdsc error(query)".
		super(createMessage(name));
	}
	
	private static String createMessage(String name) {
		String errorMessage = String.format("invoke tdsc error(%s)", name);
		return errorMessage;
	}
}
