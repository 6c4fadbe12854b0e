/*
 * Executes the HttpPost handed in by the fuse executor and returns its body as a string, turning
 * throttling and gateway-error statuses into DWServerErrorException. All instances share one
 * static pooled client built when the class loads, so creating a new fuse for each call opens no
 * new pool. A daemon monitor thread started at the same time trims stale pooled connections.
 */
package com.drarenor.app.persistconn.util;

import com.drarenor.gateway.fuse.DWReturnFuse;
import com.drarenor.gateway.fuse.exception.DWServerErrorException;
import com.drarenor.gateway.fuse.execute.DWFuseParameter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

public class HttpRequestFuse implements DWReturnFuse<String> {
    
    private static Log log = LogFactory.getLog(HttpRequestFuse.class);
    
    private static CloseableHttpClient httpClient;
    
    static {
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager();
        // The per-route limit equals the total, so a single host may use all 500 pooled
        // connections.
        manager.setMaxTotal(500);
        manager.setDefaultMaxPerRoute(500);
        
        httpClient = HttpClients.custom().setConnectionManager(manager).build();
        // Started once, in the static block; nothing in this class calls shutdown on it, so it runs
        // as a daemon and does not keep the JVM alive.
        IdleConnectionMonitorThread monitor = new IdleConnectionMonitorThread(manager);
        monitor.setDaemon(true);
        monitor.start();
    }

    @Override
    public String execute(DWFuseParameter fuseParameter) throws Exception {
        // The request must be stored under the name "httpPost", as DapHttpRequestUtil does.
        HttpPost httpPost = (HttpPost) fuseParameter.get("httpPost");
        
        String result = "";
        int statusCode = -1;

        // Closing the response in try-with-resources returns its connection to the pool.
        try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
            HttpEntity entity = response.getEntity();
            InputStream content = entity == null ? null : entity.getContent();
            // With no body the result stays empty; the status is still checked below.
            if (content == null) {
                content = InputStream.nullInputStream();
            }
            
            InputStreamReader inputStreamReader = new InputStreamReader(content, StandardCharsets.UTF_8);
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                StringBuffer stringBuffer = new StringBuffer("");

                String line = "";
                // readLine strips line terminators, so a body "a\nb" is returned as "ab".
                while( (line = bufferedReader.readLine()) != null ){
                    stringBuffer.append( line );
                }
                
                result = stringBuffer.toString();
            }
            
            // The status is read after the body, so an error response's text can go into the
            // exception below.
            statusCode = response.getStatusLine().getStatusCode();
        } catch (Exception e) {
            throw e;
        }

        // statuses the fuse should count as server errors
        if (statusCode == 429 || statusCode == 502 || statusCode == 503 || statusCode == 504) {
            log.warn("[ServiceClient] HTTP Status Code: " + statusCode + ", result: " + result);
            throw new DWServerErrorException(statusCode, result);
        }

        return result;
    }

    // periodically evicts expired and idle pooled connections
    public static class IdleConnectionMonitorThread extends Thread {

        private final HttpClientConnectionManager manager;
        /**
         * The field is volatile so that the loop sees a flag set by another thread without
         * locking.
         */
        private volatile boolean shutdown;

        public IdleConnectionMonitorThread(HttpClientConnectionManager manager) {
            super();
            this.manager = manager;
        }

        @Override
        public void run() {
            try {
                while (!shutdown) {
                    synchronized (this) {
                        // Wakes every 5 seconds, or earlier when shutdown notifies. It then closes
                        // expired connections and those idle for more than 60 seconds.
                        wait(5000L);
                        manager.closeExpiredConnections();
                        manager.closeIdleConnections(60, TimeUnit.SECONDS);
                    }
                }
            } catch (InterruptedException ex) {
                // By this point an interrupt has already left the loop, so calling shutdown only
                // records the stopped state.
                shutdown();
            }
        }

        public void shutdown() {
            shutdown = true;
            synchronized (this) {
                // notifyAll wakes the thread waiting in run, so it sees the flag after this pass
                // instead of sleeping out the 5-second timeout.
                notifyAll();
            }
        }

    }

}
