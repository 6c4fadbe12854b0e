/*
 * Collects named tasks in insertion order, then submits all of them at once to a new thread pool
 * sized to the task count, so every task can run in parallel. Plain Callables are wrapped in
 * DWFutureTask and DWServiceCallables in DWServiceFutureTask. Callers then fetch each result by
 * name through getTask(...).getResult(), which blocks until that task finishes. All add calls must
 * come before run(), because the pool is shut down right after submission.
 */
package com.drarenor.app.serviceclient.rpc.concurrent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 多线程执行器，用于同步执行多个业务或者转换为异步实现。
 * 
 * <pre>
 *  用法参考：
 *  	
 *  		DWFutureTaskExecutor taskExecutor = new DWFutureTaskExecutor();
 *  		taskExecutor.add("MyAppA", new Callable<(or DWServiceCallable<?>)> );
 *  		taskExecutor.add("MyAppB", new Callable<(or DWServiceCallable<?>)> );
 *  		...
 *  		taskExecutor.add("MyApps", new Callable<(or DWServiceCallable<?>)> );
 *  		
 * 			taskExecutor.run();
 * 			
 * 		    Object result = taskExecutor.getTask(key).getResult();
 * 		    
 * </pre>
 * 
 */
public class DWFutureTaskExecutor {
	
	/**
	 * Created anew by each run() call and stays null until then.
	 */
	private ExecutorService threadPool = null;
	
	//执行任务列表
	private Map<String, DWFutureTask<?>> tasks = new LinkedHashMap<>();
	
	public <T> void add(String taskName, DWFutureTask<T> futureTask) {
		
		if(StringUtils.isBlank(taskName)) {
			throw new IllegalArgumentException("param taskName can't be empty.");
		}
		
		// A duplicate name replaces the earlier task, which is then never run; tasks added after
		// run() are not submitted.
		tasks.put(taskName, futureTask);
	}
	
	/**
	 * A DWServiceCallable argument selects this overload over the Callable one because it is the
	 * more specific type.
	 */
	public <T> void add(String taskName, DWServiceCallable<T> taskCallable) {
		
		DWServiceFutureTask<T> futureTask = new DWServiceFutureTask<T>(taskCallable);
		this.add(taskName, futureTask);
	}
	
	public <T> void add(String taskName, Callable<T> taskCallable) {
		
		DWFutureTask<T> futureTask = new DWFutureTask<T>(taskCallable);
		this.add(taskName, futureTask);
	}
	
	/**
	 * 提交注册的异步任务执行，该方法不等待任务结果，结果通过getTask(key).getResult()获取。
	 */
	public void run() {
		
		//初始化线程池
		initThreadPool();
		for (Map.Entry<String, DWFutureTask<?>> entry : tasks.entrySet()) {
			DWFutureTask<?> futureTask = entry.getValue();
			threadPool.execute(futureTask);
		}
		// The submitted tasks still run; the pool's threads end once they are done.
		threadPool.shutdown();
	}

	/**
	 * 初始化线程池。<BR/>
	 * 		目前考虑单线程和固定线程池两种模式。。
	 */
	private void initThreadPool() {
		
		// One task gets a single-thread executor; otherwise there is one thread per task, e.g.
		// three tasks give three threads. With zero tasks newFixedThreadPool(0) throws
		// IllegalArgumentException, so run() needs at least one added task.
		if(tasks.keySet().size() == 1) {
			threadPool = Executors.newSingleThreadExecutor();
		}
		else {
			threadPool = Executors.newFixedThreadPool(tasks.keySet().size());
		}
	}
	
	public Map<String, DWFutureTask<?>> getTasks(){
		return tasks;
	}
	
	//通过已有的key返回FutrueTask
	public <T> DWFutureTask<T> getTask(String taskName){
		// Unchecked cast to the caller's chosen T; an unknown name returns null.
		return (DWFutureTask<T>)tasks.get(taskName);
	}
	
	public <T> DWServiceFutureTask<T> getDWServiceFutureTask(String taskName) {
		
		// Throws ClassCastException if the named task is not a DWServiceFutureTask, e.g. one added
		// through the plain Callable overload.
		return (DWServiceFutureTask<T>)this.getTask(taskName);
	}
}
