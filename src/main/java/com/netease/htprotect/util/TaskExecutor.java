/*
 * Runs submitted tasks on a pool of five threads, and each instance has its own pool.
 */
package com.netease.htprotect.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 * 		使用线程池执行任务
 * </pre>
 */
public final class TaskExecutor {

	private static final int corePoolSize = 5;
	private static final int maxPoolSize = 5;
	private static final int keepAliveSeconds = 60;
	/**
	 * Core and maximum sizes match and the queue is unbounded, so extra tasks wait in line instead
	 * of adding threads.
	 */
	private final ExecutorService executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory());

	public final void execute(Runnable task) {
		try {
			// Any exception from submission is swallowed, so callers get no signal.
			executor.execute(task);
		} catch (Exception e) {
		}
	}
}
