// Stand-in for the DAP container's DWDefaultParameters (the maker's library, not served by any registry).
package com.drarenor.app.container;

import java.util.Map;

public class DWDefaultParameters implements DWParameters {

    private final Map<String, Object> parameters;

    public DWDefaultParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    @Override
    public Map<String, Object> getParameters() {
        return parameters;
    }
}
