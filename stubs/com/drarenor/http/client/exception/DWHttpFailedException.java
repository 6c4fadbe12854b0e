// Stand-in for the DAP HTTP client's DWHttpFailedException (the maker's library, not served by any registry).
package com.drarenor.http.client.exception;

import com.drarenor.app.container.exceptions.DWInvocationException;
import com.drarenor.app.json.gson.DWGsonProvider;

import java.lang.reflect.Type;

/**
 * A call that the other side answered with a status that is not 2xx; the entity is its body.
 */
public class DWHttpFailedException extends DWInvocationException {

    private static final long serialVersionUID = 1L;

    private final int statusCode;
    private final String body;

    public DWHttpFailedException(int statusCode, String body) {
        super("HTTP " + statusCode + ": " + body, null);
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getEntity(Type entityTypeOfT) {
        if (entityTypeOfT == String.class) {
            return (T) body;
        }
        return DWGsonProvider.getGson().fromJson(body, entityTypeOfT);
    }

    @Override
    public <T> T getEntity(Class<T> entityType) {
        return getEntity((Type) entityType);
    }
}
