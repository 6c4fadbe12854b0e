/*
 * Exercises DWMq end to end against a RabbitMQ broker on localhost (AMQP on 5672, management API
 * on 15672) and a local HTTP peer that receives the LMC event logs. Each test builds apps through
 * app(), registers recording services through boundService(), acts on the apps, then checks the
 * broker through management() and the received logs through logs() and awaitLog(). The peer, the
 * host's service registry and the request context are static and shared by every test. For that
 * reason app ids carry the RUN suffix, and log lookups filter by event id instead of counting
 * requests. The setup in startHostAndLmc must run before any app is built.
 */
package com.drarenor.app.serviceclient.mq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.TestHost;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Events through the RabbitMQ that .ci/run starts on localhost (guest/guest); LMC is a local
 * peer. Each test takes app ids of its own.
 */
class DWMqTest {

    /**
     * Base64 of guest:guest. The same value is handed to DWMqInfo as its credential and sent as
     * the Basic authorization for the management API.
     */
    private static final String BASIC = Base64.getEncoder().encodeToString("guest:guest".getBytes(StandardCharsets.UTF_8));
    /**
     * Suffix made from the nano clock in base 36 (1,000,000 gives "lfls"), so this run's app ids,
     * users and queues differ from those an earlier run left on the broker.
     */
    private static final String RUN = Long.toString(System.nanoTime(), 36);

    /**
     * Its requests list grows over the whole class, which is why logs() matches on eventId.
     */
    private static TestHost.Peer lmc;

    /** What a bound service was called with: its parameters and the profile of the consuming thread. */
    record Call(Map<?, ?> parameters, Map<String, Object> profile) {
    }

    /**
     * Runs once before the tests.
     */
    @BeforeAll
    static void startHostAndLmc() throws Exception {
        lmc = new TestHost.Peer();
        // Set before TestHost.start() so the host starts with LMC pointing at the peer's /lmc
        // path.
        System.setProperty("lmcUrl", lmc.url() + "/lmc");
        TestHost.start();
        // Profile of this thread's request context; a later test checks that the bound service,
        // run on the consuming thread, sees tenantId t-mq.
        TestHost.requestContext().setProfile(Map.of("tenantId", "t-mq"));
    }

    @AfterAll
    static void stopLmc() {
        // Only the peer is closed; the vhost, users and queues made by the tests stay on the
        // broker.
        lmc.close();
    }

    /**
     * Builds an app for the id on the local broker and initialises it. init() comes before any
     * bind or send, and it makes the broker objects that the init test checks.
     */
    private static DWMq app(String appId) throws Exception {
        DWMq mq = new DWMq(appId, new DWMqInfo(BASIC, "http", "localhost", "5672", null, "15672"));
        mq.init();
        return mq;
    }

    /** Registers the service that an app binds, which records each call. */
    private static BlockingQueue<Call> boundService(String methodName) {
        // A blocking queue lets the test thread wait with a timeout while the consumer's thread
        // adds calls.
        BlockingQueue<Call> calls = new LinkedBlockingQueue<>();
        TestHost.services().register("mq", "events", methodName, argument -> {
            // The profile is read when the service runs, so it is the one on the thread that
            // consumed the message.
            calls.add(new Call((Map<?, ?>) argument, TestHost.requestContext().getProfile()));
            return null;
        });
        return calls;
    }

    /**
     * Sends an authenticated GET to the management API and fails the test, with the path as
     * message, unless the answer is 200.
     */
    private static JSONObject management(String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:15672/api/" + path))
                .header("Authorization", "Basic " + BASIC).build();
        HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), path);
        String body = response.body();
        // JSONObject cannot parse a JSON array, so an array body is wrapped under "list":
        // "[{...}]" becomes {"list":[{...}]}.
        return body.startsWith("[") ? new JSONObject().put("list", new JSONArray(body)) : new JSONObject(body);
    }

    /** The event logs that LMC has received so far for that event id. */
    private static List<JSONObject> logs(String uuid) {
        List<JSONObject> logs = new ArrayList<>();
        for (TestHost.Request request : lmc.requests) {
            JSONObject log = new JSONObject(request.body());
            // optString gives an empty string for a log without eventId, so such a log never
            // matches.
            if (uuid.equals(log.optString("eventId"))) {
                logs.add(log);
            }
        }
        return logs;
    }

    /**
     * Polls the peer's logs up to 100 times at 100 ms, about 10 seconds, for one with the event
     * name. It returns null on timeout, which makes the caller's getInt throw.
     */
    private static JSONObject awaitLog(String uuid, String eventName) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (JSONObject log : logs(uuid)) {
                if (eventName.equals(log.getString("eventName"))) {
                    return log;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    void initCreatesTheVhostPolicyUserPermissionAndConsumedQueue() throws Exception {
        String appId = "init" + RUN;
        app(appId);

        // init must leave the dwmq vhost, its ha-all policy mirroring to all nodes, the user
        // dwmq_<appId> and read permission on every resource.
        assertEquals("dwmq", management("vhosts/dwmq").getString("name"));
        assertEquals("all", management("policies/dwmq/ha-all").getJSONObject("definition").getString("ha-mode"));
        assertEquals("dwmq_" + appId, management("users/dwmq_" + appId).getString("name"));
        assertEquals(".*", management("permissions/dwmq/dwmq_" + appId).getString("read"));
        // The consumer count is polled because it may appear only after init returns; exactly one
        // consumer is expected.
        int consumers = 0;
        for (int i = 0; i < 100 && consumers == 0; i++) {
            consumers = management("queues/dwmq/dwmq_" + appId).optInt("consumers", 0);
            Thread.sleep(100);
        }
        assertEquals(1, consumers);
    }

    @Test
    void bindsAndUnbindsAnotherAppsEvent() throws Exception {
        DWMq sender = app("binda" + RUN);
        DWMq receiver = app("bindb" + RUN);
        BlockingQueue<Call> calls = boundService("bind");

        receiver.bind("binda" + RUN, "ordered", "mq", "events", "bind");
        JSONArray bindings = management("queues/dwmq/dwmq_bindb" + RUN + "/bindings").getJSONArray("list");
        // Every queue also has a binding from the default exchange, whose source is empty. This
        // picks the other one and assumes the list has two entries.
        JSONObject binding = bindings.getJSONObject(0).getString("source").isEmpty() ? bindings.getJSONObject(1) : bindings.getJSONObject(0);
        assertEquals("dwmq_binda" + RUN, binding.getString("source"));
        assertEquals("ordered", binding.getString("routing_key"));
        // The binding's arguments carry the method name of the service to run.
        assertEquals("bind", binding.getJSONObject("arguments").getString("methodName"));
        sender.sendMessage("bindb" + RUN, "ordered", Map.of("n", 1));
        assertNotNull(calls.poll(10, TimeUnit.SECONDS));

        // After unbinding, only the default-exchange binding stays. The send still returns an
        // event id, yet no log carries that id and the service is not called within 500 ms.
        receiver.unbind("binda" + RUN, "ordered");
        String uuid = sender.sendMessage("bindb" + RUN, "ordered", Map.of("n", 2));
        assertEquals(1, management("queues/dwmq/dwmq_bindb" + RUN + "/bindings").getJSONArray("list").length());
        assertTrue(logs(uuid).isEmpty(), "nothing was sent");
        assertNull(calls.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    void sendsToOneAppOrToEveryBoundAppAndRunsTheBoundService() throws Exception {
        String a = "senda" + RUN, b = "sendb" + RUN, c = "sendc" + RUN;
        DWMq sender = app(a);
        BlockingQueue<Call> toB = boundService("sendb");
        BlockingQueue<Call> toC = boundService("sendc");
        app(b).bind(a, "shipped", "mq", "events", "sendb");
        app(c).bind(a, "shipped", "mq", "events", "sendc");
        // A Cookie on this thread's request headers; the receiver later finds it among the message
        // headers.
        TestHost.requestContext().getRequestHeader().put("Cookie", "k=v");

        // Sent to b only. The consumed call carries the headers uuid (the returned id), source
        // (the sender's id), event and Cookie, plus the body as messageBody.
        String uuid = sender.sendMessage(b, "shipped", Map.of("id", "o1"));
        Call call = toB.poll(10, TimeUnit.SECONDS);
        Map<?, ?> headers = (Map<?, ?>) call.parameters().get("headers");
        assertEquals(uuid, headers.get("uuid"));
        assertEquals(a, headers.get("source"));
        assertEquals("shipped", headers.get("event"));
        assertEquals("k=v", headers.get("Cookie"));
        assertEquals(Map.of("id", "o1"), call.parameters().get("messageBody"));
        assertEquals("t-mq", call.profile().get("tenantId"));
        // LMC gets a dwmq_send and a dwmq_consume log with status 0 for this id, and only one
        // dwmq_send, so c was not sent this event.
        assertEquals(0, awaitLog(uuid, "dwmq_send").getInt("status"));
        assertEquals(0, awaitLog(uuid, "dwmq_consume").getInt("status"));
        assertEquals(1, logs(uuid).stream().filter(log -> log.getString("eventName").equals("dwmq_send")).count(), "B only");

        // The overload with a header map adds its entries to the message headers.
        sender.sendMessage(c, "shipped", Map.of("x-trace", "7"), Map.of("id", "o2"));
        assertEquals("7", ((Map<?, ?>) toC.poll(10, TimeUnit.SECONDS).parameters().get("headers")).get("x-trace"));

        // broadcast reaches every app bound to the sender's event, all under one event id.
        uuid = sender.broadcast("shipped", Map.of("id", "o3"));
        assertEquals(uuid, ((Map<?, ?>) toB.poll(10, TimeUnit.SECONDS).parameters().get("headers")).get("uuid"));
        assertEquals(uuid, ((Map<?, ?>) toC.poll(10, TimeUnit.SECONDS).parameters().get("headers")).get("uuid"));

        sender.broadcast("shipped", Map.of("x-trace", "8"), Map.of("id", "o4"));
        assertEquals("8", ((Map<?, ?>) toB.poll(10, TimeUnit.SECONDS).parameters().get("headers")).get("x-trace"));
        assertEquals("8", ((Map<?, ?>) toC.poll(10, TimeUnit.SECONDS).parameters().get("headers")).get("x-trace"));
    }

    @Test
    void logsAFailedConsumeWithItsRootCauseGoesOnWhenLmcFailsAndThrowsWhenTheBrokerRefusesASend() throws Exception {
        String a = "faila" + RUN, b = "failb" + RUN;
        DWMq sender = app(a);
        // A bound service that always throws, so that a consume fails.
        TestHost.services().register("mq", "events", "fail", argument -> {
            throw new IllegalStateException("cannot ship");
        });
        BlockingQueue<Call> calls = boundService("failok");
        DWMq receiver = app(b);
        receiver.bind(a, "failed", "mq", "events", "fail");
        receiver.bind(a, "delivered", "mq", "events", "failok");

        String uuid = sender.sendMessage(b, "failed", Map.of());

        // The failed consume is logged with status 1 and the thrown message inside
        // rootCauseMessage.
        JSONObject log = awaitLog(uuid, "dwmq_consume");
        assertEquals(1, log.getInt("status"));
        assertTrue(log.getJSONObject("content").getString("rootCauseMessage").contains("cannot ship"));

        // The peer now answers 500 to each log, yet the message must still be delivered. The
        // finally block restores 200 so later tests get their logs.
        lmc.status = 500;
        try {
            sender.sendMessage(b, "delivered", Map.of());
            assertNotNull(calls.poll(10, TimeUnit.SECONDS), "an LMC that refuses the logs stops nothing");
        } finally {
            lmc.status = 200;
        }

        // the sender's user is removed from the broker: its send can't reach it and says so
        HttpRequest delete = HttpRequest.newBuilder(URI.create("http://localhost:15672/api/users/dwmq_" + a))
                .header("Authorization", "Basic " + BASIC).DELETE().build();
        // Deleting the sender's broker user through the management API answers 204; the next send
        // then throws IOException.
        assertEquals(204, HttpClient.newHttpClient().send(delete, HttpResponse.BodyHandlers.ofString()).statusCode());
        assertThrows(IOException.class, () -> sender.sendMessage(b, "delivered", Map.of()));
    }
}
