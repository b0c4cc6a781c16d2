package com.aldelin.tqim.sdk.common.framework.infra;

/**
 * 描述：任务观察者
 */
public interface TaskObserver {
	//region Methods

	/**
	 * Called when the task delivers a result.
	 *
	 * @param task The task.
	 * @param values The result.
	 */
	public void onTaskResult(Task task, Object[] values);

	/**
	 * Called when there's progress update in the task.
	 *
	 * @param task The task.
	 * @param values The new progress status.
	 */
	public void onTaskProgress(Task task, Object[] values);
	//endregion
}
