// Stand-in for the gateway fuse library's DWFuseParameter (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse.execute;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values handed to a fuse task.
 */
public class DWFuseParameter {

    private final Map<String, Object> values = new HashMap<>();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }
}
