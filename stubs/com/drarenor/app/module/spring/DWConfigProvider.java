// Stand-in for the DAP host's configuration provider (the host framework hands this bean to the library).
package com.drarenor.app.module.spring;

import com.obnenia.component.serviceclient.api.ServiceClientConfigProvider;

import org.springframework.core.env.Environment;

/**
 * Reads the values from the environment properties of the same names; blank when one is unset.
 */
public class DWConfigProvider implements ServiceClientConfigProvider {

    @Override
    public String getIamApSecret(String iamUrl) {
        return property("iamApSecret");
    }

    @Override
    public String getIamApToken() {
        return property("iamApToken");
    }

    @Override
    public String getLmcUrl() {
        return property("lmcUrl");
    }

    @Override
    public String getConnAuthKey() {
        return property("connAuthKey");
    }

    private static String property(String name) {
        Environment environment = SpringContextUtils.getEnvironment();
        return environment.getProperty(name, "");
    }
}
