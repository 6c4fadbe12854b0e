// Stand-in for the LMC (log management center) client (the maker's library, not served by any registry).
package com.drarenor.dap.middleware.lmc;

import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.dap.middleware.lmc.request.SaveEventLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class LMCClient {

    private static final CloseableHttpClient HTTP_CLIENT = HttpClients.createDefault();

    private final String lmcUrl;
    private final String appId;
    private final String appToken;

    public LMCClient(String lmcUrl, String appId, String appToken, String appSecret) {
        this.lmcUrl = lmcUrl;
        this.appId = appId;
        this.appToken = appToken;
    }

    /**
     * Posts the log as JSON to lmcUrl with the app id and the app token; a status that is not 2xx
     * raises an IOException.
     */
    public void saveEventLog(SaveEventLog log) throws IOException {
        HttpPost post = new HttpPost(lmcUrl);
        post.addHeader("appId", appId);
        post.addHeader("digi-middleware-auth-app", appToken);
        post.setEntity(new StringEntity(DWGsonProvider.getGson().toJson(log), ContentType.APPLICATION_JSON));
        try (CloseableHttpResponse response = HTTP_CLIENT.execute(post)) {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status < 200 || status >= 300) {
                throw new IOException("LMC answered " + status + ": " + body);
            }
        }
    }
}
