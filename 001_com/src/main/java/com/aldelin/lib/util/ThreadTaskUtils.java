/*
 * Thin static helpers over java.util.concurrent executors and the Android main Looper. The methods
 * that build an executor and run a task call shutdown right after execute. The submitted task
 * still runs, but that pool takes no more work and its threads end once the task is done. The get
 * methods return executors that stay open for the caller to manage.
 */
package com.aldelin.lib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadTaskUtils {

	/**
	 * 获取主线程
	 */
	public static Thread getMainThread() {
		return Looper.getMainLooper().getThread();
	}
	
	private static long getMainThreadId() {
		return getMainThread().getId();
	}
	
	/**
	 * 判断某段代码是否是在主线程中执行
	 */
	public static boolean isRunInMainThread() {
        // Compares loopers, so a background thread that has prepared its own Looper still reports
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
	
	/**获取单线程池ExecutorService**/
	public static ExecutorService getSingleThread(){
		ThreadFactory namedThreadFactory = Executors.defaultThreadFactory();
		
	    // A new pool is built on every call: one worker and a queue bounded at 1024 tasks. Once
	    // the queue is full, the default abort policy makes execute throw
	    // RejectedExecutionException.
	    ExecutorService singleThreadExecutor =  new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024), namedThreadFactory);
	    return singleThreadExecutor;
	}
	
	/**获取单线程池ExecutorService并执行***/
    public static void executeInSingleThread(Runnable runnable) {
    	ExecutorService singleThreadExecutor = getSingleThread();
        singleThreadExecutor.execute(runnable);
        // shutdown does not cancel the runnable already accepted. It only blocks new submissions,
        // so the worker thread ends after the task finishes.
        singleThreadExecutor.shutdown();
    }
    
	/**在给定的线程池中执行，随后关闭该线程池**/
    public static void executeInSingleThread(ExecutorService executor , Runnable runnable) {
        executor.execute(runnable);
        // Shuts down the caller's executor, so any later submission to that same executor is
        // rejected.
        executor.shutdown();
    }
	
	/**获取重复性执行线程池**/
	public static ScheduledExecutorService getScheduledThreadPool(int maxThreadNum){
		return Executors.newScheduledThreadPool(maxThreadNum);
	}
	
	/**开启一个重复性的任务，定长时间*/
	public static void scheduleAtFixedRate(ScheduledExecutorService scheduledExecutor,Runnable command,long initialDelay,long delay){
		// The last argument is the period between start times, in milliseconds. A run that
		// overruns the period delays the next one instead of overlapping it, and an exception in
		// command stops all later runs.
		scheduledExecutor.scheduleAtFixedRate(command, initialDelay, delay, TimeUnit.MILLISECONDS);
	}
	
	/**延迟指定时间后执行一次任务***/
	public static void scheduleAtDelayTime(ScheduledExecutorService  scheduledExecutor,Runnable command,long delay){
		scheduledExecutor.schedule(command, delay, TimeUnit.MILLISECONDS);
	}
    
	/** 获取固定大小的线程池ExecutorService**/
	public static ExecutorService getFixedThreadPool(int poolSize){
		return Executors.newFixedThreadPool(poolSize);		
	}	

	/**在给定的线程池中执行***/
    public static void executeInFixedThread(ExecutorService executor,Runnable runnable, int poolSize) {		
        executor.execute(runnable);
    }
    
	/**创建一个固定大小的线程池并执行***/
    public static void executeInFixedThread(Runnable runnable, int poolSize) {		
		ExecutorService executor = Executors.newFixedThreadPool(poolSize);
        executor.execute(runnable);
        executor.shutdown();
    }
    
    /**放入主线程消息队列***/
	public static void postOnMainThread(Runnable runnable)
	{
		// Posting only queues the runnable. Even when called on the main thread, it runs after the
		// caller returns.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(runnable);
	}
}
