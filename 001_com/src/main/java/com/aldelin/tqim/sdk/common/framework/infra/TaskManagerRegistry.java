/*
 * Tracks task managers through weak references so that the registry does not keep them alive. It
 * lets a caller shut them all down and then wait until none holds tasks, pruning cleared
 * references while walking the list under its lock.
 */
package com.aldelin.tqim.sdk.common.framework.infra;

import android.content.Context;

import com.aldelin.tqim.sdk.common.util.Handlers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：任务管理注册系统
 */
public class TaskManagerRegistry {
	private static List<WeakReference<TaskManager>> managers = new ArrayList<WeakReference<TaskManager>>();

	public static void register(TaskManager m) {
		synchronized (managers) {
			managers.add(new WeakReference<TaskManager>(m));
		}
	}

	public static void waitAll(Context ctx, final Runnable done, final int timeout, final int interval) {
		cancelAll(false);

		Handlers.sharedHandler().postDelayed(new Runnable() {
			int count;

			@Override
			public void run() {
				if (!idle()) {
					// timeout counts polls, not milliseconds: with timeout 3 and interval 100,
					// checks run at 100, 200, 300 and 400 ms, and done runs by the fourth check
					// even if managers are still busy.
					if (count++ < timeout)
						Handlers.sharedHandler().postDelayed(this, interval);
					else
						done.run();
				} else
					done.run();
			}
		}, interval);
	}

	private static void cancelAll(boolean clear) {
		synchronized (managers) {
			for (int i = 0; i < managers.size(); i++) {
				TaskManager tm = managers.get(i).get();
				if (tm != null)
					tm.shutdown();
				else
					managers.remove(i--);
			}

			if (clear)
				managers.clear();
		}
	}

	private static boolean idle() {
		synchronized (managers) {
			for (int i = 0; i < managers.size(); i++) {
				TaskManager tm = managers.get(i).get();
				if (tm != null) {
					if (tm.count() > 0)
						return false;
				} else
					managers.remove(i--);
			}

			return true;
		}
	}
}
