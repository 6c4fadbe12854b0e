/*
 * Contract for the Spring bean, named by BEAN_NAME, that exposes per-request data: profile,
 * header, cookie, token, tenant id and sid. It also lets callers capture and restore that context.
 * TenantIdProvider and TokenProvider call the getters that take a calling-AP argument with "", and
 * fall back to their own static values when the answer is blank.
 */
package com.obnenia.component.serviceclient.api;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public interface ServiceClientRequestContextProvider {

    public static final String BEAN_NAME = "serviceClientRequestContextProvider";

    public boolean isProfileNull();

    public String getTenantSid(String callingAP);

    public void setProfile(Map<String, Object> profile);

    public void removeRequestContext();

    /**
     * Capture splits the context in two: the serializable part as bytes here and the rest from
     * getRequestContextNonSerializableData. restoreRequestContext needs both parts.
     */
    public ByteArrayOutputStream cloneRequestContextAsByteArrayOutputStream() throws Exception;

    public Map<String, Object> getRequestContextNonSerializableData();

    public void restoreRequestContext(ByteArrayOutputStream byteArrayOutputStream,
                                      Map<String, Object> requestContextNonSerializableData) throws Exception;

    public boolean isRequestHeaderContainCookie();

    public String getRequestHeaderCookie();

    public String getDigiMiddlewareAuthApp(String callingAP);

    public String getTenantIdByIamTenantIdKey();

    public String getTenantId(String callingAP);

    /**
     * An overload without the calling-AP argument; it returns Object, not String.
     */
    public Object getTenantId();

    public String getToken();

    public void setToken(String token);

    public void addInnerToken(Map<String, String> headerMap);

    public Map<String, Object> getRequestHeader();

    public Map<String, Object> getProfile();
}
