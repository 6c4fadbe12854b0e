/*
 * Builds RPC invocations: a target whose URI is made from the application name, service path and
 * the message's parameters, tagged with an action, then paired with the message. The map-based
 * overload assembles the message and hands off to the message overload, which calls createTarget.
 */
package com.drarenor.app.serviceclient.rpc.util;

import com.drarenor.app.serviceclient.rpc.DWInvMessage;
import com.drarenor.app.serviceclient.rpc.DWInvTarget;
import com.drarenor.app.serviceclient.rpc.DWInvocation;
import com.drarenor.app.serviceclient.rpc.IDWInvMessage;
import com.drarenor.app.serviceclient.rpc.IDWInvocation;
import com.drarenor.http.client.utils.DWURIBuilder;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

public class DWInvocationBuilder {

    public static DWInvTarget createTarget(String apName, String servicePath, String action,
            IDWInvMessage message) throws IOException {
        URI uri = null;
        try {
            DWURIBuilder builder = DWURIBuilder.create(apName, servicePath)
                    .setParameters(message.getParameters());
            uri = builder.build();
        } catch (Exception e) {
            throw new IOException("DWInvocationBuilder create URI failed!", e);
        }
        DWInvTarget target = new DWInvTarget(uri);
        target.setAction(action);
        return target;
    }

    public static IDWInvocation create(String apName, String servicePath, String action,
            DWInvMessage message) throws IOException {
        // create target
        DWInvTarget target = createTarget(apName, servicePath, action, message);
        // create invocation
        DWInvocation invocation = new DWInvocation(target, message);
        return invocation;
    }


    /**
     * Only params shape the URI. Headers and entity travel in the message alone.
     */
    public static IDWInvocation create(String apName, String servicePath, String action,
            Map<String, String> headers, Map<String, Object> params, Object entity)
                    throws IOException {
        DWInvMessage message = new DWInvMessage();
        message.setHeaders(headers);
        message.setParameters(params);
        message.setEntity(entity);
        return create(apName, servicePath, action, message);
    }

}
