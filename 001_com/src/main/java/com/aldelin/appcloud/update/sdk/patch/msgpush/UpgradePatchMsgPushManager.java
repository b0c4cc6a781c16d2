/*
 * Listens for push messages of type "appPatchUpgrade" and turns each one into a delayed patch
 * update check. init must succeed first, since it stores the context and registers the listener.
 * The listener parses the message into a PatchUpdateRespVo and drops it unless its app version
 * code equals the installed APK's versionCode. Accepted messages trigger
 * PatchUpgradeManager.checkForUpdate, either at once in dev mode or after a random delay on a
 * main-looper handler. The instance also holds the current user name that Condition reads.
 */
package com.aldelin.appcloud.update.sdk.patch.msgpush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.listener.IMsgListener;
import com.aldelin.appcloud.msgpush.sdk.util.MessageUtil;
import com.aldelin.appcloud.update.sdk.msgpush.UpgradeMsgPushUtil;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeConfig;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeManager;
import com.aldelin.appcloud.update.sdk.patch.model.PatchUpdateRespVo;

/**
 * 消息推送管理类
 */
public class UpgradePatchMsgPushManager {
	private Context context;
	private static final String TAG = "UpgradePatchMsgPushManager";
	/**
	 * Created lazily on first getInstance call.
	 */
	private static UpgradePatchMsgPushManager instance;
	private String currUserName;
	/**
	 * Set only after the listener is registered, so repeated init calls register it at most once
	 * per instance.
	 */
	private boolean isInited;
	private Gson gson = new Gson();
	/**
	 * Bound to the main looper, so delayed checks run on the main thread whatever thread delivered
	 * the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private UpgradePatchMsgPushManager() {
	}

	public static UpgradePatchMsgPushManager getInstance() {
		if (instance == null) {
			instance = new UpgradePatchMsgPushManager();
		}
		return instance;
	}

	/**
	 * 初始化(不能并发调用)
	 * 
	 * @param ctx
	 *            上下文
	 * @throws Exception
	 *             未登录时抛出异常
	 */
	public void init(Context ctx) throws Exception {
		if (isInited) {
			return;
		}
		String userName = MsgPushManager.getInstance().getUserName();
		// A missing or empty push user name throws and leaves isInited false, so init can be
		// called again after login.
		if (userName == null || userName.length() == 0) {
			throw new Exception("未登录，不能初始化");
		}
		// Stored before registration because the listener reaches getApkVersion and
		// checkForUpdate, which both use this context.
		this.context = ctx;
		MsgPushManager.getInstance().regListener(getMsgType("appPatchUpgrade"),
				new IMsgListener() {
					@Override
					public void call(Object... objects) {
						doAppUpgrade(MessageUtil.getMessage(objects));
					}
				});
		isInited = true;
	}

	public String getCurrUserName() {
		return currUserName;
	}

	public void setCurrUserName(String currUserName) {
		this.currUserName = currUserName;
	}

	/**
	 * Reached only from the listener registered in init, so the context is already set.
	 */
	private int getApkVersion() throws PackageManager.NameNotFoundException {
		PackageManager manager = this.context.getPackageManager();
		PackageInfo info = manager.getPackageInfo(this.context.getPackageName(),
				0);
		return info.versionCode;
	}

	// 判断当前消息是否有效
	private void doAppUpgrade(String source) {
		try {
			PatchUpdateRespVo vo = gson.fromJson(source,
					PatchUpdateRespVo.class);
			if (vo != null) {
				int apkVersionCode = getApkVersion();
				// A message for app version 12 on an installed version 13 is logged and dropped
				// without scheduling a check.
				if (vo.getAppVersionCode() != apkVersionCode) {
					Log.e(TAG, "doAppUpgrade:补丁包对应的应用版本号不相符:"
							+ apkVersionCode + ":" + vo.getAppVersionCode());
					return;
				}
				vo.getAreaCode();
				PatchUpgradeConfig.isDev();
				// 延时检测升级版本
				delayDoAppUpgrade(vo.isImmediatelyCheck());
			}
		} catch (Exception e) {
			// JSON parse errors and NameNotFoundException from getApkVersion end up here and are
			// only logged.
			Log.e(TAG, "doAppUpgrade", e);
		}

	}

	private void delayDoAppUpgrade(boolean immediatelyCheck) {
		boolean isDev = PatchUpgradeConfig.isDev();
		// In dev mode the check runs synchronously on the thread that delivered the message, with
		// no delay.
		if (isDev) {// 开发版本立即监测升级
			try {
				PatchUpgradeManager.getInstance(this.context).checkForUpdate();
			} catch (Exception e) {
				Log.e(TAG, "doAppUpgrade", e);
			}
		} else {
			postDelayed(immediatelyCheck, new Runnable() {
				@Override
				public void run() {
					try {
						PatchUpgradeManager.getInstance(context)
								.checkForUpdate();
					} catch (Exception e) {
						Log.e(TAG, "doAppUpgrade", e);
					}
				}
			});
		}
	}

	private void postDelayed(boolean immediatelyCheck, Runnable r) {
		// The upper bound given to getRandomSecond is 300 when immediatelyCheck is set and 3600
		// otherwise. The result is passed straight to Handler.postDelayed as its delay.
		long timeout = UpgradeMsgPushUtil.getRandomSecond(0,
				(immediatelyCheck ? 5 * 60 : 60 * 60));
		handler.postDelayed(r, timeout);
	}

	private void postDelayed(Runnable r, int second) {
		handler.postDelayed(r, second);
	}

	/**
	 * 获取消息类型
	 */
	protected String getMsgType(String msgType) {
		// Returns its argument unchanged by default. A subclass can override it to register under
		// another type.
		return msgType;
	}
}
