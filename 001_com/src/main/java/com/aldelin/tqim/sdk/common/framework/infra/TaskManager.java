package com.aldelin.tqim.sdk.common.framework.infra;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述：任务管理，在自己的线程池上执行任务，并登记到 TaskManagerRegistry
 */
public class TaskManager {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private final AtomicInteger running = new AtomicInteger();

	public TaskManager() {
		TaskManagerRegistry.register(this);
	}

	public void submit(final Task task, final Object... params) {
		running.incrementAndGet();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run(params);
				} finally {
					running.decrementAndGet();
				}
			}
		});
	}

	/**
	 * The number of tasks submitted and not finished yet.
	 */
	public int count() {
		return running.get();
	}

	public void shutdown() {
		executor.shutdown();
	}
}
