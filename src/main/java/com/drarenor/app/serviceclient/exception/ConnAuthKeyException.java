/*
 * Runtime exception built from a cause with an empty message, from a message alone, or from a
 * message and a cause; both cause forms pass the same two flags.
 */
package com.drarenor.app.serviceclient.exception;

import com.drarenor.app.container.exceptions.DWRuntimeException;

public class ConnAuthKeyException extends DWRuntimeException {

    private static final long serialVersionUID = 1L;

    public ConnAuthKeyException(Throwable cause) {
        super("", cause, true, false);
    }

    public ConnAuthKeyException(String message) {
        super(message);
    }

    public ConnAuthKeyException(String message, Throwable cause) {
        super(message, cause, true, false);
    }
}
