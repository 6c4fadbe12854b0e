// Stand-in for the DAP host's standard error result (the host framework hands this bean to the library).
package com.drarenor.app.module.spring;

import com.obnenia.component.serviceclient.api.ServiceClientErrorResultProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class DWErrorResultProvider implements ServiceClientErrorResultProvider {

    @Override
    public Map<String, Object> get(HttpStatus httpStatus, Throwable error) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", httpStatus.value());
        result.put("message", error.getMessage());
        return result;
    }
}
