// Stand-in for the DAP HTTP client's DWHttpClient (the maker's library, not served by any registry).
package com.drarenor.http.client;

import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.serviceclient.rpc.protocol.DWSchemes;
import com.drarenor.http.client.exception.DWHttpFailedException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends http and https requests as they are; a dwapp://APP/path request goes to the URL in the
 * environment property OtherDapUrl&lt;APP&gt;, followed by the path and query.
 */
public class DWHttpClient {

    private static final CloseableHttpClient HTTP_CLIENT = HttpClients.createDefault();

    /**
     * A 2xx body comes back as the String itself when type is String, else read from JSON into
     * type; any other status raises DWHttpFailedException.
     */
    @SuppressWarnings("unchecked")
    public <T> T execute(HttpUriRequest request, Type type) throws IOException, DWHttpFailedException {
        URI uri = request.getURI();
        if (DWSchemes.SCHEME_DRARENOR_APP.equalsIgnoreCase(uri.getScheme())) {
            String appUrl = SpringContextUtils.getEnvironment().getProperty("OtherDapUrl" + uri.getHost());
            if (StringUtils.isBlank(appUrl)) {
                throw new IOException("no OtherDapUrl" + uri.getHost() + " for " + uri);
            }
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            ((HttpRequestBase) request).setURI(URI.create(appUrl + uri.getRawPath() + query));
        }

        try (CloseableHttpResponse response = HTTP_CLIENT.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            if (status < 200 || status >= 300) {
                throw new DWHttpFailedException(status, body);
            }
            if (type == String.class) {
                return (T) body;
            }
            return DWGsonProvider.getGson().fromJson(body, type);
        }
    }
}
