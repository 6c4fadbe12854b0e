package com.obnenia.component.serviceclient.api;

import java.util.Map;

public interface TokenProvider {

    /**
     * 取得用來呼叫其他服務的token
     */
    String get();

    /**
     * 使用外部token設定進來
     * @param token
     */
    void set(String token);


    /**
     * 加入在業務程式內自己產生的token參數
     * @param parameterMap
     */
    void addInnerToken(Map<String, String> parameterMap);

}
