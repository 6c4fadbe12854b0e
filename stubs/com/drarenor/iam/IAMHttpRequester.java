// Stand-in for the IAM client's IAMHttpRequester (the maker's library, not served by any registry):
// its properties come from the environment.
package com.drarenor.iam;

import com.drarenor.app.module.spring.SpringContextUtils;

public class IAMHttpRequester {

    public static class Properties {

        /**
         * The environment property iamApToken; blank when unset.
         */
        public String getAppToken() {
            return SpringContextUtils.getEnvironment().getProperty("iamApToken", "");
        }
    }

    private static final Properties PROPERTIES = new Properties();

    public static Properties getProperties() {
        return PROPERTIES;
    }
}
