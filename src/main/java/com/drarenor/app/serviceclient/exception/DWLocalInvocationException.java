/*
 * Exception for a failed in-process call. At construction it turns its cause into a standard error
 * body, and it later hands that body back in whatever type the caller asks for. The constructor
 * looks up the error-result provider bean from the Spring context, so one can only be built once
 * that context is available.
 */
package com.drarenor.app.serviceclient.exception;

import com.obnenia.component.serviceclient.api.ServiceClientErrorResultProvider;
import com.drarenor.app.container.exceptions.DWException;
import com.drarenor.app.container.exceptions.DWInvocationException;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

import org.springframework.http.HttpStatus;

/** 本機調用exception */
public class DWLocalInvocationException extends DWInvocationException {

    private String standardErrorResult;

    /**
     * 初始化
     * @param message
     * @param cause
     */
    public DWLocalInvocationException(String message, Throwable cause) {
        super(message, cause);

        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        // Any DWException cause maps to 400; anything else, including a null cause, stays 500.
        if(cause instanceof DWException) {
            httpStatus = HttpStatus.BAD_REQUEST;
        }

        ServiceClientErrorResultProvider errorResultProvider = (ServiceClientErrorResultProvider)SpringContextUtils.getBean("serviceClientErrorResultProvider");
        Map<String, Object> standardErrorMessage = errorResultProvider.get(httpStatus, cause);
        standardErrorResult = DWGsonProvider.getGson().toJson(standardErrorMessage,standardErrorMessage.getClass());
    }

    @Override
    public <T> T getEntity(Type entityTypeOfT) {
        T entity;
        Gson gson = DWGsonProvider.getGson();

        // String callers get the stored JSON text unchanged; any other type is parsed from that
        // text with the same Gson.
        if(entityTypeOfT == String.class){
            entity = (T) standardErrorResult;
        }else{
            entity = gson.fromJson(standardErrorResult, entityTypeOfT);
        }
        return entity;
    }

    @Override
    public <T> T getEntity(Class<T> entityType) {
        return getEntity((Type)entityType);
    }
}
