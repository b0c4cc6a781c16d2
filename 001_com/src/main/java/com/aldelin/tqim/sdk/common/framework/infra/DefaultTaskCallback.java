package com.aldelin.tqim.sdk.common.framework.infra;

/**
 * Receives a finished task's name, status code and an extra result object.
 */
public interface DefaultTaskCallback {
	//region Methods

	/**
	 * Called after the task has finished.
	 *
	 * @param taskName The name of the task executed.
	 * @param status The status returned by the task.
	 * @param object object
	 */
	void onFinish(String taskName, int status, Object object);
	//endregion
}
