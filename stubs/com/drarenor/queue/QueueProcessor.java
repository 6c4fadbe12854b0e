// Stand-in for the queue processor server, which can't be had here: one in-process registry of
// gateways that SaasClient and TenantClient share in the same JVM, in place of the network.
package com.drarenor.queue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class QueueProcessor {

    /**
     * One gateway that a tenant registered; online once a receiver takes its messages.
     */
    public static class Registration {
        public final String tenantId;
        public final String gatewayId;
        public volatile String gatewayName;
        public volatile String apName;
        public volatile String passwordSha256;
        public volatile com.drarenor.app.queue.DWQueueReceiver receiver;
        public volatile boolean online;

        Registration(String tenantId, String gatewayId) {
            this.tenantId = tenantId;
            this.gatewayId = gatewayId;
        }
    }

    private static final Map<String, Registration> REGISTRATIONS = new ConcurrentHashMap<>();

    private QueueProcessor() {
    }

    public static Registration register(String tenantId, String gatewayName, String apName) {
        Registration registration = new Registration(tenantId, UUID.randomUUID().toString());
        registration.gatewayName = gatewayName;
        registration.apName = apName;
        REGISTRATIONS.put(registration.gatewayId, registration);
        return registration;
    }

    /**
     * The registration of that gateway, or null when no such gateway is registered.
     */
    public static Registration find(String gatewayId) {
        return gatewayId == null ? null : REGISTRATIONS.get(gatewayId);
    }

    public static List<Registration> list() {
        return new ArrayList<>(REGISTRATIONS.values());
    }
}
