/*
 * Wraps a FutureTask so that a caller waiting on the result gets the exception the task itself
 * threw, not an ExecutionException wrapper.
 */
package com.drarenor.app.serviceclient.rpc.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 对FutureTask的封装，通过getResult直接抛出任务执行时的原始异常
 * @see DWFutureTaskExecutor
 * 
 */
public class DWFutureTask<V> extends FutureTask<V> {

	public DWFutureTask(Callable<V> callable) {
		super(callable);
	}

	/**
	 * @return
	 * 	返回任务的执行结果
	 * 
	 * @throws Throwable 
	 * 	任务执行时抛出的原始异常，或等待时的InterruptedException
	 * 
	 * @see java.util.concurrent.FutureTask#get()
	 */
	public V getResult() throws  Throwable {
		try {
			return super.get();
		} catch (InterruptedException e ) {
			// An interruption is rethrown unchanged, so the caller can tell an interrupted wait
			// from a failure inside the task.
			throw e;
		} catch (ExecutionException e) {
			throw e.getCause();
		}
	}
}
