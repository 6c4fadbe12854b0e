/*
 * Logs an exception's full stack trace as one error-level message on the given log.
 */
package com.drarenor.app.serviceclient.util;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;

public class ServiceClientUtil {

    public static void logStackTrace(Log log, Exception e) {
        log.error(ExceptionUtils.getStackTrace(e));
    }
}
