/*
 * Contract for a bean, named by BEAN_NAME, that turns an HTTP status and an error into a result
 * map.
 */
package com.obnenia.component.serviceclient.api;

import java.util.Map;

import org.springframework.http.HttpStatus;

public interface ServiceClientErrorResultProvider {

    public static final String BEAN_NAME = "serviceClientErrorResultProvider";

    public Map<String, Object> get(HttpStatus httpStatus, Throwable error);
}
