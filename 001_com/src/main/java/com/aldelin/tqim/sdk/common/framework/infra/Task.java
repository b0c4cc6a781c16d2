package com.aldelin.tqim.sdk.common.framework.infra;

/**
 * 描述：任务；run 时执行 execute
 */
public abstract class Task {
	/**
	 * Does the work of the task.
	 *
	 * @param params The arguments submitted with the task.
	 * @return The result.
	 */
	protected abstract Object[] execute(Object[] params);

	public final Object[] run(Object[] params) {
		return execute(params);
	}
}
