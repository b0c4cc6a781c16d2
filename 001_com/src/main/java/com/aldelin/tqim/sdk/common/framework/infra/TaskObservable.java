package com.aldelin.tqim.sdk.common.framework.infra;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：任务的被观察者，把任务的结果和进度转给已注册的观察者
 */
public class TaskObservable {
	private final List<TaskObserver> observers = new ArrayList<TaskObserver>();

	public synchronized void registerObserver(TaskObserver o) {
		if (!observers.contains(o)) {
			observers.add(o);
		}
	}

	public synchronized void unregisterObserver(TaskObserver o) {
		observers.remove(o);
	}

	public void onTaskResult(Task task, Object[] values) {
		for (TaskObserver o : snapshot()) {
			o.onTaskResult(task, values);
		}
	}

	public void onTaskProgress(Task task, Object[] values) {
		for (TaskObserver o : snapshot()) {
			o.onTaskProgress(task, values);
		}
	}

	private synchronized List<TaskObserver> snapshot() {
		return new ArrayList<TaskObserver>(observers);
	}
}
