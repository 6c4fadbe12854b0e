package com.drarenor.app.serviceclient.rpc.concurrent;

import com.drarenor.app.serviceclient.exception.DWLocalInvocationException;
import com.drarenor.http.client.exception.DWHttpFailedException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 服务调用任务，通过getResult直接返回出具体异常类型
 * 
 * 其中声明的异常类型包括：
 * 	1. DWLocalInvocationException
 *  2. DWHttpFailedException
 *  3. ClientProtocolException
 *  4. IOException
 *  
 * @see DWFutureTask
 * 
 */
public class DWServiceFutureTask<V> extends DWFutureTask<V>  {

	public DWServiceFutureTask(DWServiceCallable<V> callable) {
		super(callable);
	}
	
	/**
	 * @return
	 * 	返回任务的执行结果
	 * 
	 * @throws Throwable 
	 * 	DWLocalInvocationException 本地调用异常
	 * 	DWHttpFailedException 服务操作异常
	 * 	ClientProtocolException 不符合http协议要求的异常
	 * 	IOException 表示IO异常
	 * 
	 * @see java.util.concurrent.FutureTask#get()
	 */
	@Override
	public V getResult() throws DWLocalInvocationException, DWHttpFailedException,ClientProtocolException, IOException, Throwable {
		
		return super.getResult();
	}
}
