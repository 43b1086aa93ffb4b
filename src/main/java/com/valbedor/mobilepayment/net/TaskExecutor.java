/*
 * Runs CallableTasks on a pool of three core and five maximum threads, and extra threads end after
 * three idle seconds. submit hands a task to the pool without waiting for it, and waiting tasks
 * sit in a priority queue.
 */
package com.valbedor.mobilepayment.net;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
	private BlockingQueue<Runnable> queue;
	private ThreadPoolExecutor executor;
	protected Context context;

	public TaskExecutor(Context context) {
		queue = new PriorityBlockingQueue<Runnable>(5);
		executor = new ThreadPoolExecutor(3, 5, 3, TimeUnit.SECONDS, queue,
				new ThreadPoolExecutor.DiscardOldestPolicy());
		this.context = context;
	}

	public void submit(CallableTask<?> paramCallableTask) {
		executor.execute(paramCallableTask);
	}

}
