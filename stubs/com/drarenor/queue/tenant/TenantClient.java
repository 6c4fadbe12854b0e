// Stand-in for the queue's TenantClient (the maker's library, not served by any registry). It keeps
// its host, retry and TLS settings but opens no connection: it registers gateways in the in-process QueueProcessor.
package com.drarenor.queue.tenant;

import com.drarenor.app.queue.DWQueueReceiver;
import com.drarenor.processor.enums.KeyStoreEnum;
import com.drarenor.queue.QueueProcessor;

import org.apache.commons.lang3.StringUtils;

public class TenantClient {

    private final String host;
    private final int retryTimes;
    private KeyStoreEnum keyStore;

    private TenantClient(String host, int retryTimes) {
        this.host = host;
        this.retryTimes = retryTimes;
    }

    public static TenantClient init(String host, boolean standbyOn) {
        return new TenantClient(host, 0);
    }

    public static TenantClient init(String host, int retryTimes, long retryIntervalSec, boolean standbyOn) {
        return new TenantClient(host, retryTimes);
    }

    public void openSSL(KeyStoreEnum keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * Registers an online gateway for the tenant that the auth key names (this stand-in takes the
     * key as the tenant id) and returns its id.
     */
    public String onRegister(String gatewayName, String apName, String authKey, DWQueueReceiver receiver) throws Exception {
        if (StringUtils.isBlank(authKey)) {
            throw new Exception("authKey can't be blank");
        }
        QueueProcessor.Registration registration = QueueProcessor.register(authKey, gatewayName, apName);
        registration.receiver = receiver;
        registration.online = true;
        return registration.gatewayId;
    }

    /**
     * Registers a gateway of tenant userId with no receiver, offline until a topic is attached.
     */
    public String onRegisterV01(String gatewayName, String apName, String userId, String passwordSha256) {
        QueueProcessor.Registration registration = QueueProcessor.register(userId, gatewayName, apName);
        registration.passwordSha256 = passwordSha256;
        return registration.gatewayId;
    }

    public String onReRegisterV01(String gatewayId, String gatewayName, String apName) throws Exception {
        QueueProcessor.Registration registration = QueueProcessor.find(gatewayId);
        if (registration == null) {
            throw new Exception("unknown gateway " + gatewayId);
        }
        registration.gatewayName = gatewayName;
        registration.apName = apName;
        registration.online = true;
        return registration.gatewayId;
    }

    public void onTopicV01(String tenantId, String gatewayId, String gatewayName, String apName,
            DWQueueReceiver receiver) throws Exception {
        QueueProcessor.Registration registration = QueueProcessor.find(gatewayId);
        if (registration == null || !registration.tenantId.equals(tenantId)) {
            throw new Exception("tenant " + tenantId + " has no gateway " + gatewayId);
        }
        registration.gatewayName = gatewayName;
        registration.apName = apName;
        registration.receiver = receiver;
        registration.online = true;
    }

    public String getHost() {
        return host;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public KeyStoreEnum getKeyStore() {
        return keyStore;
    }
}
