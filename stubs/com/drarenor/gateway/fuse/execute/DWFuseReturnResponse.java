// Stand-in for the gateway fuse library's DWFuseReturnResponse (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse.execute;

public class DWFuseReturnResponse<T> {

    private final T response;

    public DWFuseReturnResponse(T response) {
        this.response = response;
    }

    public T getResponse() {
        return response;
    }
}
