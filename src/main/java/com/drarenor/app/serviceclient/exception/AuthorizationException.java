/*
 * Runtime exception that only wraps a cause, handing an empty message and two fixed flags to its
 * base class.
 */
package com.drarenor.app.serviceclient.exception;

import com.drarenor.app.container.exceptions.DWRuntimeException;

public class AuthorizationException extends DWRuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthorizationException(Throwable cause) {
        super("", cause, true, false);
    }
}
