/*
 * Contract for a Spring bean, named by BEAN_NAME, that supplies IAM secret and token, LMC URL and
 * connection key.
 */
package com.obnenia.component.serviceclient.api;

public interface ServiceClientConfigProvider {
    public static final String BEAN_NAME = "serviceClientConfigProvider";

    public String getIamApSecret(String iamUrl);

    public String getIamApToken();

    public String getLmcUrl();

    public String getConnAuthKey() throws Exception;
}
