/*
 * Runtime exception wrapping a cause with either an empty message or a given one; both forms pass
 * the same two flags to the base class.
 */
package com.drarenor.app.serviceclient.exception;

import com.drarenor.app.container.exceptions.DWRuntimeException;

public class OperationException extends DWRuntimeException {

    private static final long serialVersionUID = 1L;

    public OperationException(Throwable cause) {
        super("", cause, true, false);
    }

    public OperationException(String message, Throwable cause) {
        super(message, cause, true, false);
    }
}
