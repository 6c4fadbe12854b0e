/*
 * Runs the SaaS-side admin client and tenant gateways in one JVM, and reads some registrations
 * back through QueueProcessor. Setup builds the host context once, sets the queue properties and
 * registers a demo greeting service. Each test clears the request profile first, so calls that
 * depend on a tenant start without one. Every test uses its own tenant ids, so registrations left
 * by one test don't change the counts in another.
 */
package com.drarenor.app.persistconn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.TestHost;
import com.drarenor.app.persistconn.client.InvokeTenantDapService;
import com.drarenor.app.persistconn.client.ReRegisterV01;
import com.drarenor.app.persistconn.client.Register;
import com.drarenor.app.persistconn.client.RegisterTopicV01;
import com.drarenor.app.persistconn.client.RegisterV01;
import com.drarenor.app.queue.DWQueueReceiver;
import com.drarenor.app.serviceclient.SaasAdminServiceClient;
import com.drarenor.queue.QueueProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The SaaS side and the tenant's gateway in one JVM, through the processor stand-in.
 */
class QueueClientsTest {

    /**
     * One admin client per test instance; its registration queries return JSON array text, which
     * array parses.
     */
    private final SaasAdminServiceClient admin = new SaasAdminServiceClient();

    /** Records what it receives and never answers. */
    static class RecordingReceiver extends DWQueueReceiver {
        /**
         * This receiver never calls onSuccess or onFail, so a caller waiting on its answer can
         * only end by timeout.
         */
        final List<String> messages = new ArrayList<>();

        @Override
        public void onReceive(String message) {
            messages.add(message);
        }
    }

    @BeforeAll
    static void startHostAndQueue() {
        TestHost.start();
        DWQueueProperties properties = new DWQueueProperties();
        properties.setSaasRabbitmqHost("queue.example.com");
        properties.setSaasProcessorHost("processor.example.com");
        properties.setSaasRabbitmqUsername("user");
        properties.setSaasRabbitmqPassword("password");
        properties.setTenantProcessorHost("processor.example.com");
        DWQueueConfiguration.setProperties(properties);
        TestHost.services().register("demo", "greeting", "hello", argument -> "Hello, " + ((Map<?, ?>) argument).get("name"));
    }

    @BeforeEach
    void noRequestProfile() {
        // Removes the profile left by an earlier test, since several tests set a tenant and the
        // context outlives each test.
        TestHost.requestContext().removeRequestContext();
    }

    private static JSONArray array(String json) {
        return new JSONArray(json);
    }

    @Test
    void registersGatewaysInEachForm() throws Exception {
        String gatewayId = new Register("gw", "erp", "t-register", new SimpleReceiver()).invoke();
        // Register with a non-blank auth key gives an online gateway listed under that tenant, and
        // a blank key is expected to fail.
        JSONObject registered = array(admin.queryRegisterUnderTenantId("t-register")).getJSONObject(0);
        assertEquals(gatewayId, registered.getString("gatewayId"));
        assertTrue(registered.getBoolean("online"));
        assertThrows(Exception.class, () -> new Register("gw", "erp", " ", new SimpleReceiver()).invoke());

        String v01Id = new RegisterV01("t-v01", "secret", "gw-v01", "crm").invoke();
        // RegisterV01 stores the SHA-256 hex of the password, and its gateway stays out of the
        // default online-only query until ReRegisterV01 runs with the same id.
        assertEquals(DigestUtils.sha256Hex("secret"), QueueProcessor.find(v01Id).passwordSha256);
        assertEquals(0, array(admin.queryRegisterUnderTenantId("t-v01")).length(), "offline until re-registered");
        // ReRegisterV01 keeps the gateway id and replaces its name, here gw-v01 with gw-v02; an
        // unknown id is rejected.
        assertEquals(v01Id, new ReRegisterV01(v01Id, "gw-v02", "crm", 3, 5).invoke());
        assertEquals("gw-v02", array(admin.queryRegisterUnderTenantId("t-v01")).getJSONObject(0).getString("gatewayName"));
        assertThrows(Exception.class, () -> new ReRegisterV01("unknown", "gw", "crm", 3, 5).invoke());

        RecordingReceiver receiver = new RecordingReceiver();
        // RegisterTopicV01 takes the tenant from the request profile, so it fails before
        // setProfile, succeeds after, and then receives that tenant's broadcasts.
        assertThrows(Exception.class, () -> new RegisterTopicV01(v01Id, "gw-v01", "crm", receiver).invoke(), "no tenant");
        TestHost.requestContext().setProfile(Map.of("tenantId", "t-v01"));
        new RegisterTopicV01(v01Id, "gw-v01", "crm", receiver).invoke();
        admin.broadcast("to the topic");
        assertEquals(List.of("to the topic"), receiver.messages);
    }

    @Test
    void queriesRegistrationsByTenantAndApWithOrWithoutOfflineOnes() throws Exception {
        String onlineId = new Register("gw-1", "erp-query", "t-query", new SimpleReceiver()).invoke();
        String offlineId = new RegisterV01("t-query", "secret", "gw-2", "crm-query").invoke();
        new Register("gw-3", "erp-query", "t-query-other", new SimpleReceiver()).invoke();

        // Worked counts: by tenant, 1 online or 2 with offline ones; by AP erp-query, 2 across
        // both tenants; crm-query with offline ones gives only the RegisterV01 gateway; tenant
        // plus crm-query without offline ones gives 0.
        assertEquals(1, array(admin.queryRegisterUnderTenantId("t-query")).length());
        assertEquals(2, array(admin.queryRegisterUnderTenantId("t-query", true)).length());
        assertEquals(2, array(admin.queryRegisterUnderApName("erp-query")).length());
        assertEquals(offlineId, array(admin.queryRegisterUnderApName("crm-query", true)).getJSONObject(0).getString("gatewayId"));
        assertEquals(0, array(admin.queryRegister("t-query", "crm-query")).length());

        TestHost.requestContext().setProfile(Map.of("tenantId", "t-query"));
        // With t-query as the profile, the forms without a tenant argument take it from the
        // request, and a null AP name with true lists both of that tenant's gateways.
        assertEquals(onlineId, array(admin.queryRegisterUnderCurrentTenantId("erp-query")).getJSONObject(0).getString("gatewayId"));
        assertEquals(2, array(admin.queryRegisterUnderCurrentTenantId(null, true)).length());
        assertEquals(onlineId, array(admin.queryRegister("erp-query")).getJSONObject(0).getString("gatewayId"));
    }

    @Test
    void broadcastReachesTheCurrentTenantsGatewaysOnly() throws Exception {
        RecordingReceiver mine = new RecordingReceiver();
        RecordingReceiver other = new RecordingReceiver();
        new Register("gw", "erp", "t-broadcast", mine).invoke();
        new Register("gw", "erp", "t-broadcast-other", other).invoke();

        TestHost.requestContext().setProfile(Map.of("tenantId", "t-broadcast"));
        // broadcast takes the tenant from the profile, so only the receiver registered under
        // t-broadcast gets the text.
        admin.broadcast("hello");

        assertEquals(List.of("hello"), mine.messages);
        assertTrue(other.messages.isEmpty());
    }

    @Test
    void callsTheGatewaysServiceAndWaitsForItsAnswer() throws Exception {
        String gatewayId = new Register("gw", "demo-ap", "t-invoke", new SimpleReceiver()).invoke();
        TestHost.requestContext().setProfile(Map.of("tenantId", "t-invoke"));
        DWResourcePojo pojo = new DWResourcePojo("demo-ap", "demo", "greeting", "hello", Map.of("name", "Ada"));

        // no timeout given: it waits (two hours at most) for the answer
        assertEquals("\"Hello, Ada\"", new InvokeTenantDapService(gatewayId, pojo, 0, null).invoke());

        String silentId = new Register("gw", "demo-ap", "t-invoke", new RecordingReceiver()).invoke();
        // RecordingReceiver never answers, so after 200 ms the call is expected to return text
        // containing did not answer rather than throw.
        String timedOut = new InvokeTenantDapService(silentId, pojo, 200, TimeUnit.MILLISECONDS).invoke();
        assertTrue(timedOut.contains("did not answer"), timedOut);

        TestHost.requestContext().setProfile(Map.of("tenantId", "t-invoke-other"));
        // The gateway belongs to t-invoke, so calling it under profile t-invoke-other is expected
        // to fail.
        assertThrows(Exception.class, () -> new InvokeTenantDapService(gatewayId, pojo, 1, TimeUnit.SECONDS).invoke(),
                "another tenant's gateway");
    }

    @Test
    void queriesTheTenantsEaiRegistrations() throws Exception {
        try (TestHost.Peer eai = new TestHost.Peer()) {
            eai.body = "{\"products\":[{\"name\":\"erp\"}]}";
            // queryEaiRegister reads its endpoint from the eaiUrl system property and the tenant
            // from the profile; the peer then checks both the eai-service header and tenant_id in
            // the body.
            System.setProperty("eaiUrl", eai.url() + "/eai");
            TestHost.requestContext().setProfile(Map.of("tenantId", "t-eai"));

            JSONObject answer = new JSONObject(admin.queryEaiRegister());

            assertEquals("erp", answer.getJSONArray("products").getJSONObject(0).getString("name"));
            TestHost.Request request = eai.requests.take();
            assertEquals("tenant.product.list.get", request.headers().getFirst("eai-service"));
            assertEquals("t-eai", new JSONObject(request.body()).getString("tenant_id"));
        }
    }
}
