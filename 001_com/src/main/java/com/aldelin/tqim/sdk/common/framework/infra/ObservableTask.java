package com.aldelin.tqim.sdk.common.framework.infra;

/**
 * 描述：任务的观察者被观察者，用于书写任务不同的通知给观察者，Observable Task
 */
public abstract class ObservableTask extends Task {
	/**
	 * Each task owns its observable, so observers hear only the task they registered on.
	 */
	private TaskObservable observable = new TaskObservable();

	//region Methods for both task and task client
	/**
	 * Register observer.
	 *
	 * @param o The observer.
	 */
	public void registerObserver(TaskObserver o) {
		observable.registerObserver(o);
	}

	/**
	 * Unregister observer.
	 *
	 * @param o The observer.
	 */
	public void unregisterObserver(TaskObserver o) {
		observable.unregisterObserver(o);
	}
	//endregion

	//region Methods for task
	/**
	 * Notify observers with a result.
	 *
	 * @param values The result.
	 */
	protected final void notifyTaskResult(Object[] values) {
		// Passes this task along so an observer shared by several tasks can tell which one
		// reported.
		observable.onTaskResult(this, values);
	}

	/**
	 * Notify observers with a progress update.
	 *
	 * @param values New progress status.
	 */
	protected final void notifyTaskProgress(Object[] values) {
		observable.onTaskProgress(this, values);
	}
	//endregion
}
