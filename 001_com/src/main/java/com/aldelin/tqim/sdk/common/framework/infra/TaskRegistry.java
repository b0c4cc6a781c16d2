package com.aldelin.tqim.sdk.common.framework.infra;

import java.util.Collection;

/**
 * 描述：任务注册
 */
public interface TaskRegistry {
	//region Methods

	/**
	 * Register a task into the registry
	 * @param task
	 * @return
	 */
	public Task register(Task task);

	/**
	 * Unregister a task in the registry.
	 * @param task
	 * @return
	 */
	public Task unregister(Task task);

	/**
	 * Check if a task is registered.
	 * @param task
	 * @return
	 */
	public boolean registered(Task task);

	/**
	 * Query a task by its name
	 * @param name
	 * @return
	 */
	public Task query(String name);

	/**
	 * The size of tasks registered
	 * @return
	 */
	public int count();

	/**
	 * Query all registered tasks
	 * @return
	 */
	public Collection<Task> queryAll();
	//endregion
}
