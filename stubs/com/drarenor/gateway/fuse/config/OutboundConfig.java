// Stand-in for the gateway fuse library's OutboundConfig (the maker's library, not served by any registry).
package com.drarenor.gateway.fuse.config;

import io.prometheus.client.CollectorRegistry;

/**
 * The fuse settings of one outbound call, named by group and key.
 */
public class OutboundConfig {

    private final String group;
    private final String key;
    private CollectorRegistry collectorRegistry;

    private OutboundConfig(String group, String key) {
        this.group = group;
        this.key = key;
    }

    public static OutboundConfig create(String group, String key) {
        return new OutboundConfig(group, key);
    }

    public void setCollectorRegistry(CollectorRegistry collectorRegistry) {
        this.collectorRegistry = collectorRegistry;
    }
}
