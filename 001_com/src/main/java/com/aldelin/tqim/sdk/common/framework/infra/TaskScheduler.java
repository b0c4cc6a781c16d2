package com.aldelin.tqim.sdk.common.framework.infra;

/**
 * 描述：任务调度
 */
public interface TaskScheduler {
	//region Methods

	/**
	 * Schedule a task
	 *
	 * @param name name of the task
	 * @param allowDup true if allow duplication of the task instance.
	 * @param args args to submit to the task.
	 * @return
	 */
	public Task schedule(boolean allowDup, String name, Task task, Object... args);

	/**
	 * Check if a task is scheduled
	 * @param name name of the task.
	 * @return
	 */
	public Task scheduled(String name);

	/**
	 * Re-schedule the task.
	 * @param task
	 */
	public void reschedule(Task task);

	/**
	 * The size of tasks registered
	 * @return
	 */
	int count();

	/**
	 * Unschedule the task
	 * @param task
	 */
	void unschedule(Task task);

	/**
	 * Cancel all tasks
	 */
	void cancelAll();
	//endregion
}
