/*
 * Static helpers that depend on a host Context stored by initHost, which must run before
 * getHostContext, getString(int) or isAppDebug, or they throw NullPointerException. initHost also
 * fills the cached debug flag once. The class tracks a current Activity under a lock, unwraps a
 * View's context to its Activity, and adds fragments. It also checks arrays, lists and strings,
 * tells whether this is the package's main process, and reports the external-storage root.
 */
package com.aldelin.appcloud.lib.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.List;

/**
 * 通用的工具类，该类的方法要保证不需要其他功能就可以单独使用
 */
public class Utils {

	/**
	 * Written only under LockObj but read without it; volatile makes those unlocked reads see the
	 * latest write.
	 */
	public volatile static Activity currentActivity = null; // 当前在前台运行的Activity

	private static Object LockObj = new Object();

	private Utils() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	private static Boolean isDebug = null;

	public static boolean isDebug() {
		// Reports false until initHost has filled the cache.
		return isDebug == null ? false : isDebug;
	}

	/*** Utils初始化相关 */
	private static Context hostContext;

	/**
	 * Utils初始化
	 */
	public static void initHost(Context context) {
		// Keeps the application context rather than the one passed in, so an Activity given here
		// is not held for the process lifetime.
		hostContext = context.getApplicationContext();
		if (isDebug == null) {
			// isDebug is still null at this point, so isAppDebug skips its cache and asks the
			// PackageManager.
			isDebug = isAppDebug();
		}
	}

	public static Context getHostContext() {
		if (hostContext == null) {
			throw new NullPointerException("u should init first initHost");
		}
		return hostContext;
	}

	@Deprecated
	public static void setCurrentActivity(Activity activity) {

		synchronized (LockObj) {
			currentActivity = activity;
		}
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void clearCurrActivity(Activity activity) {
		synchronized (LockObj) {
			// Clears only when the same instance is still current, so a late call from an Activity
			// that was already replaced leaves the newer one in place.
			if (activity != null && currentActivity != null
					&& activity == currentActivity) {
				currentActivity = null;
			}
		}
	}

	/*** 以上是Utils初始化相关 */

	/**
	 * 根据视图获取他所在的Activity
	 */
	public static Activity getActivity(View view) {
		Context context = view.getContext();
		// Walks the base-context chain through wrappers until it meets an Activity; a context that
		// is neither ends the loop and leads to the exception.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		throw new IllegalStateException("View " + view
				+ " is not attached to an Activity");
	}

	public static String getString(int id){
		return getString(getHostContext(),id);
	}
	/**
	 * 获取字符串
	 *
	 * @return 字符资源
	 */
	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}



	/**
	 * 检测应用是否debug
	 */
	public static boolean isAppDebug() {
		if(isDebug!=null){
			return isDebug;
		}
		Context context = getHostContext();
		if (context == null) {
			return false;
		}
		if (isSpace(getHostContext().getPackageName())) return false;
		try {
			PackageManager pm = getHostContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getHostContext().getPackageName(), 0);
			return ai != null && (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isSpace(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void addFragmentToActivity(FragmentManager fragmentManager,
											 Fragment fragment, int frameId) {
		checkNotNull(fragmentManager);
		checkNotNull(fragment);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(frameId, fragment);
		transaction.commit();
	}

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	/**
	 * 对象obj是否在数组objs里面
	 *
	 * @param obj
	 *            待查找的
	 * @param objs
	 *            查找的数组
	 * @return
	 */
	public static <T> boolean inArray(T obj, T[] objs) {
		if (obj == null || objs == null) {
			return false;
		}
		for (T o : objs) {

			// Compares each element with equals against obj; a null obj or a null array gives
			// false.
			if (o.equals(obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断list集合是否合法,一般用来对list数据进行判断
	 *
	 * @param list
	 * @return
	 */
	public static <T> boolean isListlegal(List<T> list) {
		return list != null && list.size() != 0;
	}

	/**
	 * 判断字符串是否合法
	 */
	public static boolean validateString(String src) {
		return src != null && src.trim().length() != 0;
	}

	/**
	 * 判断该进程是否是主进程（结果在第一次调用后缓存）
	 */
	private static Boolean _isMainProcess;

	/**
	 * The first result for a non-null context is cached for the life of the process; a null
	 * context returns false without caching.
	 */
	public static boolean isMainProcess(Context context) {
		if (context == null) {
			return false;
		}

		if (_isMainProcess != null) {
			return _isMainProcess;
		}

		String processName = getCurrentProcessName(context);
		// The main process is named after the package, so a process whose name differs, or whose
		// name was not found, counts as not main.
		_isMainProcess = context.getPackageName().equals(processName);
		return _isMainProcess == null ? true : _isMainProcess;
	}

	public static String getCurrentProcessName(Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return null;
		}

		List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
		int currentPid = android.os.Process.myPid();
		// Picks the running-process entry whose pid matches this process.
		for (ActivityManager.RunningAppProcessInfo process : list) {
			if (process != null && process.pid == currentPid) {
				return process.processName;
			}
		}

		return null;
	}
public static String getSDPath(){
	boolean sdCardExist = Environment.getExternalStorageState()
                                     .equals(android.os.Environment.MEDIA_MOUNTED);

	if(!sdCardExist){
		return "";
	}else{
		File sdDir = null;
		sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		return sdDir.toString();
	}

	}

}
