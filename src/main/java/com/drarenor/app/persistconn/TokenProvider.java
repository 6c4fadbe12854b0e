/*
 * Supplies tokens from two sources in opposite orders. getToken prefers the request context's
 * token and falls back to a static value set through setToken, which starts empty. getAppToken
 * prefers the app token in IAMHttpRequester's properties and only then asks the request context,
 * returning that answer unchecked.
 */
package com.drarenor.app.persistconn;

import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.iam.IAMHttpRequester;

import org.apache.commons.lang3.StringUtils;

public class TokenProvider {
    private static String _token = "";

    public static String getToken() throws Exception {
        ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean(ServiceClientRequestContextProvider.BEAN_NAME);
        // A blank token from the context falls back to _token, so a token set earlier through
        // setToken applies to every thread that has none of its own.
        String token = requestContextProvider.getToken();
        if (!StringUtils.isBlank(token)) {
            return token;
        }

        return _token;
    }

    public static void setToken(String token) {
        _token = token;
    }

    public static String getAppToken() {
        String appToken = IAMHttpRequester.getProperties().getAppToken();
        if (!StringUtils.isBlank(appToken)) {
            return appToken;
        }

        ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean(ServiceClientRequestContextProvider.BEAN_NAME);

        // The calling AP is passed as "".
        appToken = requestContextProvider.getDigiMiddlewareAuthApp("");

        return appToken;
    }
}
