// Stand-in for the queue's SaasClient (the maker's library, not served by any registry). It keeps
// its host, retry and TLS settings but opens no connection: it reaches the gateways in the
// in-process QueueProcessor.
package com.drarenor.queue.saas;

import com.drarenor.app.queue.DWQueueReceiver;
import com.drarenor.processor.enums.KeyStoreEnum;
import com.drarenor.queue.QueueProcessor;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaasClient {

    public enum Protocol {
        HTTP,
        HTTPS
    }

    public interface CompleteCallback {
        void onCallback(String result);
    }

    public interface TimeoutCallback {
        void onCallback(String errorMessage);
    }

    private final String host;
    private final int retryTimes;
    private KeyStoreEnum keyStore;

    private SaasClient(String host, int retryTimes) {
        this.host = host;
        this.retryTimes = retryTimes;
    }

    public static SaasClient init(Protocol protocol, String processorHost, String host, int amqpPort, int httpPort,
            String username, String password, boolean standbyOn) {
        return new SaasClient(host, 0);
    }

    public static SaasClient init(Protocol protocol, String processorHost, String host, int amqpPort, int httpPort,
            String username, String password, int retryTimes, long retryIntervalSec, boolean standbyOn) {
        return new SaasClient(host, retryTimes);
    }

    public void openSSL(KeyStoreEnum keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * The registrations as a JSON array, narrowed by tenant and by AP where those are not null.
     */
    public String queryRegister(String tenantId, String apName, QueryRegisterEnum kind) {
        JSONArray result = new JSONArray();
        for (QueueProcessor.Registration registration : QueueProcessor.list()) {
            if ((tenantId != null && !tenantId.equals(registration.tenantId))
                    || (apName != null && !apName.equals(registration.apName))
                    || (kind == QueryRegisterEnum.QUERY_ONLINE_REGISTER && !registration.online)) {
                continue;
            }
            JSONObject jo = new JSONObject();
            jo.put("tenantId", registration.tenantId);
            jo.put("gatewayId", registration.gatewayId);
            jo.put("gatewayName", registration.gatewayName);
            jo.put("apName", registration.apName);
            jo.put("online", registration.online);
            result.put(jo);
        }
        return result.toString();
    }

    /**
     * Hands the message to every online receiver of the tenant; their answers go nowhere.
     */
    public void onStandardBroadcast(String tenantId, String message) {
        for (QueueProcessor.Registration registration : QueueProcessor.list()) {
            DWQueueReceiver receiver = registration.receiver;
            if (registration.online && receiver != null && registration.tenantId.equals(tenantId)) {
                receiver.setAnswer(text -> { });
                receiver.onReceive(message);
            }
        }
    }

    /**
     * Hands the message, on another thread, to the receiver of that tenant's online gateway; its
     * answer goes to complete, or, when none comes within the time, an error message to timeout.
     */
    public void onSend(String tenantId, String gatewayId, String message, CompleteCallback complete,
            TimeoutCallback timeout, long amount, TimeUnit unit) throws Exception {
        QueueProcessor.Registration registration = QueueProcessor.find(gatewayId);
        DWQueueReceiver receiver = registration == null ? null : registration.receiver;
        if (receiver == null || !registration.online || !registration.tenantId.equals(tenantId)) {
            throw new Exception("tenant " + tenantId + " has no online gateway " + gatewayId);
        }

        CompletableFuture<String> answer = new CompletableFuture<>();
        CompletableFuture.runAsync(() -> {
            receiver.setAnswer(answer::complete);
            receiver.onReceive(message);
        });
        answer.orTimeout(amount, unit).whenComplete((result, error) -> {
            if (error == null) {
                complete.onCallback(result);
            } else {
                timeout.onCallback("gateway " + gatewayId + " did not answer within " + amount + " " + unit);
            }
        });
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
