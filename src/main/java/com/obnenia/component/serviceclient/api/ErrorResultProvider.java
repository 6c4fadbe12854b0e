/*
 * Turns an HTTP status plus the thrown error into a key-value result map.
 */
package com.obnenia.component.serviceclient.api;

import java.util.Map;

import org.springframework.http.HttpStatus;

/**
 * 產生調用異常結果
 */
public interface ErrorResultProvider {

    Map<String,Object> get(HttpStatus httpStatus, Throwable throwable) ;

}
