/*
 * Supplies configuration strings: a token, a per-app secret and a URL.
 */
package com.obnenia.component.serviceclient.api;

public interface ConfigProvider {
   String getIamApToken();

   String getIamApSecret(String appId);

   String getLmcUrl();
}
