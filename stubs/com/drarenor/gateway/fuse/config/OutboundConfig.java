// Stand-in for the gateway fuse library's OutboundConfig (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse.config;

import io.prometheus.client.CollectorRegistry;

/**
 * The fuse settings of one outbound call, named by group and key.
 */
public class OutboundConfig {

    public static OutboundConfig create(String group, String key) {
        return new OutboundConfig();
    }

    /**
     * This stand-in records no metrics, so it keeps no registry.
     */
    public void setCollectorRegistry(CollectorRegistry collectorRegistry) {
    }
}
