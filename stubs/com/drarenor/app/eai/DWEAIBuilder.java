// Stand-in for the DAP EAI client's DWEAIBuilder (the maker's library, not served by any registry).
package com.drarenor.app.eai;

import java.util.Map;

public class DWEAIBuilder {

    private final String host;
    private final String service;
    private final Map<String, Object> parameter;

    public DWEAIBuilder(String host, String service, Map<String, Object> parameter) {
        this.host = host;
        this.service = service;
        this.parameter = parameter;
    }

    /**
     * This stand-in calls EAI synchronously only, so there is nothing to switch.
     */
    public DWEAIBuilder sync() {
        return this;
    }

    public DWEAI build() {
        return new DWEAI(host, service, parameter);
    }
}
