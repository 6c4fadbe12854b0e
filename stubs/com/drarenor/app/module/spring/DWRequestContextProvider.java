// Stand-in for the DAP host's request context (the host framework hands this bean to the library).
package com.drarenor.app.module.spring;

import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The context of the request that the current thread serves: its token, its profile and its
 * headers. The host fills it from the incoming request; here the caller does.
 */
public class DWRequestContextProvider implements ServiceClientRequestContextProvider {

    private static class RequestContext implements Serializable {
        private static final long serialVersionUID = 1L;
        private String token;
        private HashMap<String, Object> profile;
        private final HashMap<String, Object> headers = new HashMap<>();
        private final HashMap<String, String> innerTokens = new HashMap<>();
    }

    private final ThreadLocal<RequestContext> context = ThreadLocal.withInitial(RequestContext::new);

    @Override
    public boolean isProfileNull() {
        return context.get().profile == null;
    }

    @Override
    public String getTenantSid(String callingAP) {
        return profileValue("tenantSid");
    }

    @Override
    public void setProfile(Map<String, Object> profile) {
        context.get().profile = profile == null ? null : new HashMap<>(profile);
    }

    @Override
    public void removeRequestContext() {
        context.remove();
    }

    @Override
    public ByteArrayOutputStream cloneRequestContextAsByteArrayOutputStream() throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(stream)) {
            out.writeObject(context.get());
        }
        return stream;
    }

    /**
     * Everything this context holds is serializable, so nothing travels beside the stream.
     */
    @Override
    public Map<String, Object> getRequestContextNonSerializableData() {
        return new HashMap<>();
    }

    @Override
    public void restoreRequestContext(ByteArrayOutputStream byteArrayOutputStream,
                                      Map<String, Object> requestContextNonSerializableData) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()))) {
            context.set((RequestContext) in.readObject());
        }
    }

    @Override
    public boolean isRequestHeaderContainCookie() {
        return context.get().headers.containsKey("Cookie");
    }

    @Override
    public String getRequestHeaderCookie() {
        return headerValue("Cookie");
    }

    @Override
    public String getDigiMiddlewareAuthApp(String callingAP) {
        return headerValue("digi-middleware-auth-app");
    }

    @Override
    public String getTenantIdByIamTenantIdKey() {
        return profileValue("tenantId");
    }

    @Override
    public String getTenantId(String callingAP) {
        return profileValue("tenantId");
    }

    @Override
    public Object getTenantId() {
        return profileValue("tenantId");
    }

    @Override
    public String getToken() {
        return context.get().token;
    }

    @Override
    public void setToken(String token) {
        context.get().token = token;
    }

    @Override
    public void addInnerToken(Map<String, String> headerMap) {
        headerMap.putAll(context.get().innerTokens);
    }

    /**
     * The live header map of this request; never null.
     */
    @Override
    public Map<String, Object> getRequestHeader() {
        return context.get().headers;
    }

    @Override
    public Map<String, Object> getProfile() {
        return context.get().profile;
    }

    /**
     * The live map of the tokens that business code made for its own calls.
     */
    public Map<String, String> getInnerTokens() {
        return context.get().innerTokens;
    }

    private String profileValue(String key) {
        Map<String, Object> profile = context.get().profile;
        Object value = profile == null ? null : profile.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private String headerValue(String key) {
        Object value = context.get().headers.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
