// Stand-in for the gateway fuse library's DWServerErrorException (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse.exception;

/**
 * A server error status that the fuse counts against the called service; it carries the body.
 */
public class DWServerErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;
    private final String body;

    public DWServerErrorException(int statusCode, String body) {
        super("HTTP " + statusCode + ": " + body);
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
