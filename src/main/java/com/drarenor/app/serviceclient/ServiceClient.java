/*
 * Wraps a target and a message into one DWInvocation, lets DWInvokerFactory pick an invoker for
 * it, and returns that invoker's result as the requested type.
 */
package com.drarenor.app.serviceclient;

import com.drarenor.app.container.exceptions.DWInvocationException;
import com.drarenor.app.serviceclient.rpc.DWInvMessage;
import com.drarenor.app.serviceclient.rpc.DWInvTarget;
import com.drarenor.app.serviceclient.rpc.DWInvocation;
import com.drarenor.app.serviceclient.rpc.protocol.DWInvokerFactory;

import java.io.IOException;

/**
 * 服务调用入口：按目标的scheme选择调用器并返回其结果
 */
public class ServiceClient {

    public <T> T invoke(DWInvTarget target, DWInvMessage message, Class<T> resultType)
            throws DWInvocationException, IOException {
        DWInvocation invocation = new DWInvocation(target, message);
        // The same invocation object goes both to the factory and to invoke, so the chosen invoker
        // runs exactly what it was chosen for.
        return DWInvokerFactory.create(invocation).invoke(invocation, resultType);
    }
}
