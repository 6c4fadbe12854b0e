// Stand-in for the DAP EAI client's DWEAI (the maker's library, not served by any registry): posts
// the call to the EAI server at the environment property eaiUrl.
package com.drarenor.app.eai;

import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class DWEAI {

    private final String host;
    private final String service;
    private final Map<String, Object> parameter;

    DWEAI(String host, String service, Map<String, Object> parameter) {
        this.host = host;
        this.service = service;
        this.parameter = parameter;
    }

    /**
     * Posts the parameter as JSON, naming the host and the service in headers, and returns the
     * JSON that EAI answers as a map.
     */
    public Map<String, Object> execute() throws Exception {
        HttpPost post = new HttpPost(SpringContextUtils.getEnvironment().getProperty("eaiUrl", ""));
        post.addHeader("eai-host", host);
        post.addHeader("eai-service", service);
        post.setEntity(new StringEntity(DWGsonProvider.getGson().toJson(parameter), ContentType.APPLICATION_JSON));
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                throw new IOException("EAI " + service + " answered " + status + ": " + body);
            }
            return DWGsonProvider.getGson().fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
        }
    }
}
