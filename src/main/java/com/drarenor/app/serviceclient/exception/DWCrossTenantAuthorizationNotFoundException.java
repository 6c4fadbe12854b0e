/*
 * DW exception whose only behaviour is reporting the fixed error code 14000.
 */
package com.drarenor.app.serviceclient.exception;

import com.drarenor.app.container.exceptions.DWException;

public class DWCrossTenantAuthorizationNotFoundException extends DWException {

    @Override
    public String getErrorCode() {
        return "14000";
    }
}
