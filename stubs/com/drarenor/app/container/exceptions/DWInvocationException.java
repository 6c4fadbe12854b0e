// Stand-in for the DAP container's DWInvocationException (the maker's library, not served by any registry).
package com.drarenor.app.container.exceptions;

import java.lang.reflect.Type;

/**
 * A failed service invocation; the entity is the error result that the callee answered.
 */
public abstract class DWInvocationException extends Exception {

    private static final long serialVersionUID = 1L;

    public DWInvocationException(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract <T> T getEntity(Type entityTypeOfT);

    public abstract <T> T getEntity(Class<T> entityType);
}
