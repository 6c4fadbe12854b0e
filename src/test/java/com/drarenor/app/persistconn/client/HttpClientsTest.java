/*
 * Tests the HTTP-based DAP clients against a fresh local peer for each test, which acts as both
 * the other DAP and the SaaS DAP. System properties choose the target: OtherDapUrl plus the AP
 * name, hybridCloudSaasUrl or hybridCloudSaaSUrl, or hybridCloudUrlSaas forms keyed by an AP
 * prefix. After each test the peer stops and every property starting with hybridCloud, OtherDapUrl
 * or iamAp is removed, so one test's routing doesn't leak into the next.
 */
package com.drarenor.app.persistconn.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarenor.app.TestHost;
import com.drarenor.app.persistconn.DWResourcePojo;
import com.drarenor.app.persistconn.RouteCondition;
import com.drarenor.gateway.fuse.exception.DWServerErrorException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The other DAP and the SaaS DAP are one local peer that records what it is sent.
 */
class HttpClientsTest {

    private TestHost.Peer peer;

    @BeforeAll
    static void startHost() {
        TestHost.start();
        TestHost.services().register("demo", "greeting", "hello", argument -> "local " + ((Map<?, ?>) argument).get("name"));
    }

    @BeforeEach
    void startPeer() throws Exception {
        peer = new TestHost.Peer();
        // Clears token and profile, so headers such as routerKey depend only on what each test
        // sets.
        TestHost.requestContext().removeRequestContext();
    }

    @AfterEach
    void stopPeer() {
        peer.close();
        // Removing by prefix also clears per-AP keys such as OtherDapUrlB and
        // hybridCloudUrlSaaSerp without listing each one.
        System.getProperties().keySet().removeIf(key -> String.valueOf(key).startsWith("hybridCloud")
                || String.valueOf(key).startsWith("OtherDapUrl") || String.valueOf(key).startsWith("iamAp"));
    }

    private static DWResourcePojo pojo(String apName, String methodName) {
        return new DWResourcePojo(apName, "demo", "greeting", methodName, Map.of("name", "Ada"));
    }

    @Test
    void callsTheServiceHereElseOnTheOtherDapElseOnSaas() throws Exception {
        // demo/greeting/hello is registered here, so InvokeDapService runs it locally and the peer
        // gets no request, even with no URL property set.
        assertEquals("\"local Ada\"", new InvokeDapService(pojo("B", "hello")).invoke());
        assertTrue(peer.requests.isEmpty());

        System.setProperty("OtherDapUrlB", peer.url());
        peer.body = "from B";
        // remote isn't registered locally; with OtherDapUrlB set, the call goes to B at
        // /restful/service followed by module, service and method.
        assertEquals("from B", new InvokeDapService(pojo("B", "remote")).invoke());
        assertEquals("/restful/service/demo/greeting/remote", peer.requests.take().path());

        System.setProperty("hybridCloudSaasUrl", peer.url() + "/saas");
        peer.body = "from SaaS";
        // AP C has no OtherDapUrlC, so the call falls back to the SaaS URL and keeps its /saas
        // path as a prefix.
        assertEquals("from SaaS", new InvokeDapService(pojo("C", "remote")).invoke());
        assertEquals("/saas/restful/service/demo/greeting/remote", peer.requests.take().path());
    }

    @Test
    void postsToTheOtherDapWithTheCallersTokensAndRoute() throws Exception {
        System.setProperty("OtherDapUrlB", peer.url());
        System.setProperty("iamApToken", "app-token");
        TestHost.requestContext().setToken("user-token");
        DWResourcePojo pojo = pojo("B", "remote");
        Map<String, String> condition = new LinkedHashMap<>();
        condition.put("a", "1");
        condition.put("b", "2");
        // LinkedHashMap keeps insertion order, so the Cookie header comes out predictably as
        // a=1;b=2.
        pojo.setRouteCondition(new RouteCondition(condition));
        peer.body = "{\"ok\":true}";

        assertEquals("{\"ok\":true}", new InvokeOtherDapService(pojo).invoke());

        TestHost.Request request = peer.requests.take();
        assertEquals("POST", request.method());
        assertEquals("Ada", new JSONObject(request.body()).getString("name"));
        assertEquals("user-token", request.headers().getFirst("token"));
        // Only iamApToken is set here, so the app-secret header is expected to be absent while the
        // app token is sent.
        assertEquals("app-token", request.headers().getFirst("digi-middleware-auth-app"));
        assertFalse(request.headers().containsKey("digi-middleware-auth-app-secret"));
        assertFalse(request.headers().getFirst("security-token").isBlank());
        assertEquals("a=1;b=2", request.headers().getFirst("Cookie"));
        // With no profile, a routerKey header still goes out; the next test shows that it is
        // dropped once a profile exists.
        assertTrue(request.headers().containsKey("routerKey"), "no profile: routerKey is sent");
    }

    @Test
    void sendsTheSecretOnlyWhenSetNoCookieForAnEmptyRouteAndNoRouterKeyWithAProfile() throws Exception {
        System.setProperty("OtherDapUrlB", peer.url());
        System.setProperty("iamApSecret", "app-secret");
        TestHost.requestContext().setProfile(Map.of("tenantId", "t1"));
        DWResourcePojo pojo = pojo("B", "remote");
        // An empty route-condition map is expected to send no Cookie header at all.
        pojo.setRouteCondition(new RouteCondition(Map.of()));

        new InvokeOtherDapService(pojo).invoke();

        TestHost.Request request = peer.requests.take();
        assertEquals("app-secret", request.headers().getFirst("digi-middleware-auth-app-secret"));
        assertNull(request.headers().getFirst("Cookie"));
        assertNull(request.headers().getFirst("routerKey"));
    }

    @Test
    void raisesServerErrorsWithTheBodyAndReturnsOtherFailuresBody() throws Exception {
        System.setProperty("OtherDapUrlB", peer.url());
        peer.body = "busy";
        // Statuses 429, 502, 503 and 504 each raise DWServerErrorException carrying the status and
        // body, while 500 below returns the body as the result.
        for (int status : new int[] {429, 502, 503, 504}) {
            peer.status = status;
            DWServerErrorException e = assertThrows(DWServerErrorException.class,
                    () -> new InvokeOtherDapService(pojo("B", "remote")).invoke());
            assertEquals(status, e.getStatusCode());
            assertEquals("busy", e.getBody());
        }
        peer.status = 500;
        assertEquals("busy", new InvokeOtherDapService(pojo("B", "remote")).invoke());
    }

    @Test
    void choosesTheSaasUrlByTheFormOfApName() throws Exception {
        Exception missing = assertThrows(Exception.class, () -> new InvokeSaasService(pojo("erp", "remote")).invoke());
        assertEquals("no hybridCloudSaasUrl or hybridCloudSaaSUrl", missing.getMessage());
        System.setProperty("hybridCloudSaaSUrl", peer.url() + "/upper");
        // For an AP name without a dot, the lower-case key hybridCloudSaasUrl wins when both
        // spellings are set, as the move from /upper to /lower shows.
        new InvokeSaasService(pojo("erp", "remote")).invoke();
        assertEquals("/upper/restful/service/demo/greeting/remote", peer.requests.take().path());
        System.setProperty("hybridCloudSaasUrl", peer.url() + "/lower");
        new InvokeSaasService(pojo("erp", "remote")).invoke();
        assertEquals("/lower/restful/service/demo/greeting/remote", peer.requests.take().path());

        // With one dot, the part before it, erp from erp.x, picks hybridCloudUrlSaaserp first and
        // falls back to hybridCloudUrlSaaSerp.
        missing = assertThrows(Exception.class, () -> new InvokeSaasService(pojo("erp.x", "remote")).invoke());
        assertEquals("no hybridCloudUrlSaaserp or hybridCloudUrlSaaSerp", missing.getMessage());
        System.setProperty("hybridCloudUrlSaaSerp", peer.url() + "/erp-upper");
        new InvokeSaasService(pojo("erp.x", "remote")).invoke();
        assertEquals("/erp-upper/restful/service/demo/greeting/remote", peer.requests.take().path());
        System.setProperty("hybridCloudUrlSaaserp", peer.url() + "/erp-lower");
        new InvokeSaasService(pojo("erp.x", "remote")).invoke();
        assertEquals("/erp-lower/restful/service/demo/greeting/remote", peer.requests.take().path());

        // An AP name with two dots, a.b.c, is rejected as unparseable.
        missing = assertThrows(Exception.class, () -> new InvokeSaasService(pojo("a.b.c", "remote")).invoke());
        assertEquals("can't parse apName exception", missing.getMessage());
    }
}
