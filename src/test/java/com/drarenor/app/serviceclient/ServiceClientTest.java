/*
 * Checks the RPC layer, with this process as app A and a local peer as app B reached through
 * OtherDapUrlB. Setup registers three demo services: one returns text, one throws a cross-tenant
 * authorization error, and one crashes. Tests cover raw HTTP invocations by action, ServiceClient
 * choosing local or remote by app id, parallel calls through DWFutureTaskExecutor with the
 * caller's request context, and how local failures become error results.
 */
package com.drarenor.app.serviceclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.TestHost;
import com.drarenor.app.serviceclient.exception.DWCrossTenantAuthorizationNotFoundException;
import com.drarenor.app.serviceclient.exception.DWLocalInvocationException;
import com.drarenor.app.serviceclient.rpc.DWDapInvTarget;
import com.drarenor.app.serviceclient.rpc.DWInvMessage;
import com.drarenor.app.serviceclient.rpc.DWInvTarget;
import com.drarenor.app.serviceclient.rpc.DWInvocation;
import com.drarenor.app.serviceclient.rpc.IDWInvocation;
import com.drarenor.app.serviceclient.rpc.concurrent.DWFutureTaskExecutor;
import com.drarenor.app.serviceclient.rpc.concurrent.DWServiceCallableBuilder;
import com.drarenor.app.serviceclient.rpc.protocol.DWInvokerFactory;
import com.drarenor.app.serviceclient.rpc.util.DWInvocationBuilder;
import com.drarenor.http.client.exception.DWHttpFailedException;

import java.net.URI;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * This app is A; app B is a local peer that records what it is sent.
 */
class ServiceClientTest {

    private TestHost.Peer peer;

    @BeforeAll
    static void startHost() {
        // Set before start; calls addressed to app A, or to lower-case a, are then expected to run
        // in this process.
        System.setProperty("appId", "A");
        TestHost.start();
        TestHost.services().register("demo", "greeting", "hello", argument -> "local " + argument);
        TestHost.services().register("demo", "greeting", "refuse", argument -> {
            throw new DWCrossTenantAuthorizationNotFoundException();
        });
        TestHost.services().register("demo", "greeting", "crash", argument -> {
            throw new IllegalStateException("crashed");
        });
    }

    @BeforeEach
    void startPeer() throws Exception {
        peer = new TestHost.Peer();
        // A fresh peer for each test gets a new port, so OtherDapUrlB is reset each time.
        System.setProperty("OtherDapUrlB", peer.url());
        TestHost.requestContext().removeRequestContext();
    }

    @AfterEach
    void stopPeer() {
        peer.close();
    }

    private static <T> T invoke(IDWInvocation invocation, Class<T> type) throws Exception {
        // Same dispatch as ServiceClient.invoke, but on a prebuilt invocation, so tests can use
        // the DWInvocationBuilder forms.
        return DWInvokerFactory.create(invocation).invoke(invocation, type);
    }

    @Test
    void sendsInvocationsWithTheirHeadersQueryAndBody() throws Exception {
        peer.body = "{\"answer\":42}";
        // GET sends the headers and the URL-encoded query, where a space becomes +, and drops the
        // body; the JSON number comes back as a Double, hence 42.0.
        Map<?, ?> answer = invoke(DWInvocationBuilder.create("B", "api/items", "GET", Map.of("h", "1"), Map.of("q", "x y"), "dropped"), Map.class);
        assertEquals(42.0, answer.get("answer"));
        TestHost.Request get = peer.requests.take();
        assertEquals("GET", get.method());
        assertEquals("/api/items", get.path());
        assertEquals("q=x+y", get.query());
        assertEquals("1", get.headers().getFirst("h"));
        assertEquals("", get.body());

        for (String action : new String[] {"PUT", "POST", "DELETE"}) {
            invoke(DWInvocationBuilder.create("B", "api/items", action, Map.of(), Map.of(), Map.of("id", 7)), String.class);
            TestHost.Request request = peer.requests.take();
            assertEquals(action, request.method());
            // PUT and POST send the entity as JSON, while DELETE sends no body.
            assertEquals(action.equals("DELETE") ? "" : "{\"id\":7}", request.body());
        }

        IDWInvocation ftp = new DWInvocation(new DWInvTarget(URI.create("ftp://B/file")), new DWInvMessage());
        // An ftp target is expected to make the factory throw IllegalArgumentException before any
        // invoker exists.
        assertThrows(IllegalArgumentException.class, () -> DWInvokerFactory.create(ftp));
    }

    @Test
    void callsThisAppsServiceLocallyAndOtherAppsOverHttp() throws Exception {
        ServiceClient client = new ServiceClient();
        DWInvMessage message = new DWInvMessage().setEntity("Ada");

        // Lower-case a still matches appId A, so the call runs locally and the string result comes
        // back as JSON text.
        assertEquals("\"local Ada\"", client.invoke(DWDapInvTarget.createServiceRouteDapAPI("a", "demo", "greeting", "hello"), message, String.class));
        assertTrue(peer.requests.isEmpty());

        peer.body = "remote";
        // The demoModule property renames module demo in the remote path, as /renamed/ shows; it
        // is cleared afterwards so other tests see the plain name.
        System.setProperty("demoModule", "renamed");
        assertEquals("remote", client.invoke(DWDapInvTarget.createServiceRouteDapAPI("B", "demo", "greeting", "hello"), message, String.class));
        TestHost.Request request = peer.requests.take();
        assertEquals("/restful/service/renamed/greeting/hello", request.path());
        assertEquals("\"Ada\"", request.body());
        System.clearProperty("demoModule");
    }

    @Test
    void runsCallsTogetherWithTheCallersContextAndEachTasksOwnResult() throws Throwable {
        TestHost.requestContext().setToken("user-token");
        TestHost.requestContext().setProfile(Map.of("tenantId", "t1"));
        TestHost.requestContext().getInnerTokens().put("inner", "inner-token");
        peer.body = "remote";

        DWFutureTaskExecutor executor = new DWFutureTaskExecutor();
        // Three tasks run together: a local call, a remote call to B, and a local call that
        // throws; each result is read by its key after run.
        executor.add("local", DWServiceCallableBuilder.create().buildInvTarget("demo", "greeting", "hello")
                .setEntity("Ada").setResultType(String.class).build());
        executor.add("remote", DWServiceCallableBuilder.create().buildInvTarget("B", "demo", "greeting", "hello")
                .setResultType(String.class).build());
        executor.add("refused", DWServiceCallableBuilder.create().buildInvTarget("demo", "greeting", "refuse")
                .setResultType(String.class).build());
        // A blank task key is rejected as soon as it is added.
        assertThrows(IllegalArgumentException.class, () -> executor.add(" ", () -> "blank"));
        executor.run();

        assertEquals("\"local Ada\"", executor.getDWServiceFutureTask("local").getResult());
        assertEquals("remote", executor.getDWServiceFutureTask("remote").getResult());
        // The refused task's exception is held and rethrown from getResult as
        // DWLocalInvocationException, without failing the other tasks.
        assertThrows(DWLocalInvocationException.class, () -> executor.getDWServiceFutureTask("refused").getResult());
        TestHost.Request request = peer.requests.take();
        // The remote task ran on another thread yet carried the caller's token, the tenant as
        // routerKey, and the inner tokens as headers of their own.
        assertEquals("user-token", request.headers().getFirst("token"));
        assertEquals("t1", request.headers().getFirst("routerKey"));
        assertEquals("inner-token", request.headers().getFirst("inner"));

        peer.status = 500;
        peer.body = "{\"message\":\"down\"}";
        DWFutureTaskExecutor failing = new DWFutureTaskExecutor();
        failing.add("remote", DWServiceCallableBuilder.create().buildInvTarget("B", "demo", "greeting", "hello")
                .setResultType(String.class).build());
        failing.run();
        // A 500 answer from B is rethrown from getResult as DWHttpFailedException carrying the
        // status and the parsed body.
        DWHttpFailedException e = assertThrows(DWHttpFailedException.class, () -> failing.getDWServiceFutureTask("remote").getResult());
        assertEquals(500, e.getStatusCode());
        assertEquals("down", e.getEntity(Map.class).get("message"));

        DWFutureTaskExecutor once = new DWFutureTaskExecutor();
        once.add("worker", Thread::currentThread);
        once.run();
        Thread worker = once.<Thread>getTask("worker").getResult();
        // Waits up to 5 seconds for the pool thread, then expects it to have ended once run
        // returned.
        worker.join(5000);
        assertFalse(worker.isAlive(), "the pool's thread ends with its tasks");
    }

    @Test
    void reportsALocalFailureAsTheStandardErrorResult() throws Exception {
        ServiceClient client = new ServiceClient();
        DWLocalInvocationException refused = assertThrows(DWLocalInvocationException.class,
                () -> client.invoke(DWDapInvTarget.createServiceRouteDapAPI("A", "demo", "greeting", "refuse"), null, String.class));
        // A cross-tenant authorization error is expected to become status 400 in the error entity,
        // and a plain exception becomes status 500 with its message.
        assertEquals(400, new JSONObject(refused.getEntity(String.class)).getInt("status"));

        DWLocalInvocationException crashed = assertThrows(DWLocalInvocationException.class,
                () -> client.invoke(DWDapInvTarget.createServiceRouteDapAPI("A", "demo", "greeting", "crash"), null, String.class));
        Map<?, ?> entity = crashed.getEntity(Map.class);
        // Read as a Map, JSON numbers parse as Double, hence 500.0.
        assertEquals(500.0, entity.get("status"));
        assertEquals("crashed", entity.get("message"));
    }
}
