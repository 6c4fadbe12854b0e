/*
 * Shares one Spring context, built from DWHostConfiguration, among all tests in a JVM, and offers
 * an embedded HTTP server that tests point clients at. start must run before services or
 * requestContext, because both read the static context and would throw a NullPointerException
 * while it is null. Each Peer binds to a free port, queues every request it receives, and answers
 * with whatever status and body the test last set.
 */
package com.drarenor.app;

import com.drarenor.app.module.spring.DWHostConfiguration;
import com.drarenor.app.module.spring.DWRequestContextProvider;
import com.drarenor.app.module.spring.DWServiceProvider;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the host's beans as a DAP application does, and gives tests a local HTTP peer.
 */
public final class TestHost {

    private static AnnotationConfigApplicationContext context;

    /**
     * Synchronized and null-checked, so repeated calls from several test classes build the context
     * only once; later calls return without effect.
     */
    public static synchronized void start() {
        if (context == null) {
            context = new AnnotationConfigApplicationContext(DWHostConfiguration.class);
        }
    }

    public static DWServiceProvider services() {
        return context.getBean(DWServiceProvider.class);
    }

    public static DWRequestContextProvider requestContext() {
        return context.getBean(DWRequestContextProvider.class);
    }

    /** One request that a Peer received. */
    public record Request(String method, String path, String query, Headers headers, String body) {
    }

    /**
     * An HTTP server on 127.0.0.1 that records every request and answers with status and body.
     */
    public static final class Peer implements AutoCloseable {
        public final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
        /**
         * status and body are volatile because the server's handler thread reads them while the
         * test thread sets them.
         */
        public volatile int status = 200;
        public volatile String body = "{}";
        private final HttpServer server;

        public Peer() throws IOException {
            // Port 0 lets the system pick a free port, so peers in back-to-back tests don't
            // collide; url reads the chosen port back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // The body is read in full before the request is queued, so a test can inspect it
                // after the exchange has closed.
                String received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), received));
                byte[] answer = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            server.start();
        }

        public String url() {
            return "http://127.0.0.1:" + server.getAddress().getPort();
        }

        @Override
        public void close() {
            server.stop(0);
        }
    }
}
