// Stand-in for the gateway fuse library's DWFuseExecutor (the maker's library, not served by any
// registry). It runs the task with no circuit breaking of its own.
package com.drarenor.gateway.fuse;

import com.drarenor.gateway.fuse.config.OutboundConfig;
import com.drarenor.gateway.fuse.execute.DWFuseOption;
import com.drarenor.gateway.fuse.execute.DWFuseParameter;
import com.drarenor.gateway.fuse.execute.DWFuseReturnResponse;

public class DWFuseExecutor {

    /**
     * Runs the fuse and returns its result; the fuse's exception goes through to the caller.
     */
    public static <T> DWFuseReturnResponse<T> execute(DWReturnFuse<T> fuse, DWFuseParameter fuseParameter,
            OutboundConfig config, DWFuseOption option) throws Exception {
        return new DWFuseReturnResponse<>(fuse.execute(fuseParameter));
    }
}
