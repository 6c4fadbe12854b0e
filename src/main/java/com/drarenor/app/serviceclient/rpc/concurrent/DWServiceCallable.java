/*
 * Captures the caller's request context when constructed on the submitting thread, and restores it
 * in call() on the worker thread before invoking the service through ServiceClient. The snapshot
 * has two parts: serialized bytes and a separate map of data that cannot be serialized, both taken
 * from the serviceClientRequestContextProvider Spring bean. Target, message and result type come
 * from the three-argument constructor or the setters, and must be set before call() runs.
 */
package com.drarenor.app.serviceclient.rpc.concurrent;

import com.obnenia.component.serviceclient.api.ServiceClientRequestContextProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.app.serviceclient.ServiceClient;
import com.drarenor.app.serviceclient.rpc.DWDapInvTarget;
import com.drarenor.app.serviceclient.rpc.DWInvMessage;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;

public class DWServiceCallable<T> implements Callable<T> {
	
	/**
	 * Serialized copy of the request context, taken at construction and handed back to the
	 * provider in call().
	 */
	private ByteArrayOutputStream _serviceContextByteArrayOutputStream;
	
	/**
	 * Context data carried alongside the byte copy rather than inside it.
	 */
	private Map<String, Object> _nonSerializableData; 

	
	//待调用的服务
	private DWDapInvTarget _invTarget;
	
	private DWInvMessage _message;
	
	private Class<T> _resultType;
	
	/**
	 * Only captures context; target, message and result type stay null until their setters are
	 * called.
	 */
	public DWServiceCallable() {
		
		ServiceClientRequestContextProvider requestContextProvider = null;
		try {
			// Any failure during capture is rethrown as a RuntimeException, so construction fails
			// on the submitting thread instead of later on the worker.
			requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean("serviceClientRequestContextProvider");
			
			this._serviceContextByteArrayOutputStream = requestContextProvider.cloneRequestContextAsByteArrayOutputStream();
			this._nonSerializableData = requestContextProvider.getRequestContextNonSerializableData();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public DWServiceCallable(DWDapInvTarget invTarget,DWInvMessage message,Class<T> resultType) {
		
		ServiceClientRequestContextProvider requestContextProvider = null;
		try {
			requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean("serviceClientRequestContextProvider");
			
			this._serviceContextByteArrayOutputStream = requestContextProvider.cloneRequestContextAsByteArrayOutputStream();
			this._nonSerializableData = requestContextProvider.getRequestContextNonSerializableData();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		this._invTarget = invTarget;
		this._message = message;
		this._resultType = resultType;
	}
	
	/**
	 * @see java.util.concurrent.Callable#call()
	 */
	@Override
	public T call() throws Exception {
		ServiceClientRequestContextProvider requestContextProvider = (ServiceClientRequestContextProvider) SpringContextUtils.getBean("serviceClientRequestContextProvider");
		
		//还原上下文内容，本callable会在新的线程中执行
		requestContextProvider.restoreRequestContext(this._serviceContextByteArrayOutputStream, this._nonSerializableData);
		
		ServiceClient serviceClient = new ServiceClient();
		// A fresh ServiceClient is used per call, and the result is returned already converted to
		// _resultType.
		T result = serviceClient.invoke(_invTarget, _message, _resultType);
		return result;
	}
	
	/**
	 * @return the _invTarget
	 */
	public DWDapInvTarget get_invTarget() {
		return _invTarget;
	}

	/**
	 * @param _invTarget the _invTarget to set
	 */
	public void set_invTarget(DWDapInvTarget _invTarget) {
		this._invTarget = _invTarget;
	}

	/**
	 * @return the _message
	 */
	public DWInvMessage get_message() {
		return _message;
	}

	/**
	 * @param _message the _message to set
	 */
	public void set_message(DWInvMessage _message) {
		this._message = _message;
	}

	/**
	 * @return the _resultType
	 */
	public Class<T> get_resultType() {
		return _resultType;
	}

	/**
	 * @param _resultType the _resultType to set
	 */
	public void set_resultType(Class<T> _resultType) {
		this._resultType = _resultType;
	}
}
