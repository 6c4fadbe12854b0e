// Stand-in for the gateway fuse library's DWReturnFuse (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse;

import com.drarenor.gateway.fuse.execute.DWFuseParameter;

/**
 * A task run behind a fuse, which answers a result.
 */
public interface DWReturnFuse<T> {

    T execute(DWFuseParameter fuseParameter) throws Exception;
}
