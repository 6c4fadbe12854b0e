// Stand-in for the DAP container's DWRuntimeException (the maker's library, not served by any registry).
package com.drarenor.app.container.exceptions;

public class DWRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DWRuntimeException() {
        super();
    }

    public DWRuntimeException(String message) {
        super(message);
    }

    public DWRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * A plain runtime error carries no code; the kinds that have one override this.
     */
    public String getErrorCode() {
        return null;
    }
}
