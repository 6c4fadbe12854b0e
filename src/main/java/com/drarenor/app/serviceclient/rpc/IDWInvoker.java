/*
 * Executes an invocation and converts the response to the requested result type. The Class
 * overload suits plain types, while the Type overload can describe generic results such as a
 * parameterized list; both can fail with a DWInvocationException or an IOException.
 */
package com.drarenor.app.serviceclient.rpc;

import com.drarenor.app.container.exceptions.DWInvocationException;

import java.io.IOException;
import java.lang.reflect.Type;

public interface IDWInvoker {

	<R> R invoke(IDWInvocation invocation, Class<R> responseClass) throws DWInvocationException, IOException;
	<R> R invoke(IDWInvocation invocation, Type responseType) throws DWInvocationException, IOException;
	
}
