// Stand-in for the DAP container's DWException (the maker's library, not served by any registry).
package com.drarenor.app.container.exceptions;

/**
 * A checked business error; each kind names its own error code.
 */
public abstract class DWException extends Exception {

    private static final long serialVersionUID = 1L;

    public DWException() {
        super();
    }

    public abstract String getErrorCode();
}
