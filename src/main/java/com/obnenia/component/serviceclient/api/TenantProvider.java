package com.obnenia.component.serviceclient.api;

/**
 * 獲取對應租戶配置
 */
public interface TenantProvider {

    /**
     * 獲取租戶ID
     * @return String
     */
    public String getTenantId();

}
