// Stand-in for the gateway fuse library's DWFuseOption (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse.execute;

public class DWFuseOption {

    private boolean autoFuseHttpStatusCode = true;

    /**
     * A new option with the defaults, which the caller may change.
     */
    public static DWFuseOption getDefaultOption() {
        return new DWFuseOption();
    }

    public void setAutoFuseHttpStatusCode(boolean autoFuseHttpStatusCode) {
        this.autoFuseHttpStatusCode = autoFuseHttpStatusCode;
    }

    @Override
    public String toString() {
        return "DWFuseOption{autoFuseHttpStatusCode=" + autoFuseHttpStatusCode + "}";
    }
}
