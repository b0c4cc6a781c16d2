/*
 * Listens for two push message types through MsgPushManager and answers each one by asking
 * PluginManager to refresh plugins. init must be called after a push user name exists; it stores
 * the context and registers both listeners, and isInited makes any later call return early. Both
 * listeners end in delayDoPluginUpgrade. In dev mode that method refreshes at once; otherwise it
 * posts the refresh to a main-looper Handler after a random delay chosen by postDelayed. Only the
 * plugin-upgrade message can shorten that delay window, through its immediatelyCheck flag.
 */
package com.aldelin.appcloud.plugin.sdk.msgpush;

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
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.PluginManager;
import com.aldelin.appcloud.update.sdk.msgpush.UpgradeMsgPushUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePluginMsgPushManager {
	private static final String	TAG					= "UpgradeMsgPushManager";

	private static UpgradePluginMsgPushManager	instance;
	private Context						context;
	
	private Gson						gson				= new Gson();
	private String						currUserName;
	private boolean						isInited;

	private Handler						handler				= new Handler(
																	Looper.getMainLooper());

	private UpgradePluginMsgPushManager() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static UpgradePluginMsgPushManager getInstance() {
		if (instance == null) {
			instance = new UpgradePluginMsgPushManager();
		}
		return instance;
	}

	/**
	 * Throws when MsgPushManager has no user name, whether null or empty. isInited is set only
	 * after both listeners are registered, so a failed call leaves it false and init can be tried
	 * again.
	 */
	public void init(Context context) throws Exception {
		if (isInited)
			return;

		String uName = MsgPushManager.getInstance().getUserName();
		if (uName == null || uName.length() == 0) {
			throw new Exception("未登录，不能初始化");
		}

		// Stored so that getApkVersion can reach the package manager through it.
		this.context = context;
		
		MsgPushManager.getInstance().regListener(getMsgType("pluginUpgrade"), new IMsgListener() {
			@Override
			public void call(Object... args) {
				String message = MessageUtil.getMessage(args);
				doPluginUpgrade(message);
			}
		});
		
		MsgPushManager.getInstance().regListener(getMsgType("pluginListUpgrade"), new IMsgListener() {
			@Override
			public void call(Object... args) {
				String message = MessageUtil.getMessage(args);
				doPluginListUpgrade(message);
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
	 * Returns the type name unchanged here; because it is protected, a subclass can map the names
	 * that init registers.
	 */
	protected String getMsgType(String type) {
		return type;
	}

	private int getApkVersion() throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
		return packageInfo.versionCode;
	}

	/**
	 * 进行插件检测升级
	 * 
	 * @param message
	 */
	private void doPluginUpgrade(String message) {
		// Stays false when the message is not valid JSON. A bad body is printed and still leads to
		// a refresh, using the one-hour window. For example, {"immediatelyCheck":true} selects the
		// five-minute window.
		boolean immediatelyCheck = false;
		try {
			JSONObject data = new JSONObject(message);
			immediatelyCheck = data.optBoolean("immediatelyCheck", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		delayDoPluginUpgrade(immediatelyCheck);
		
	}
	
	private void doPluginListUpgrade(String message) {
		boolean immediatelyCheck = false;// pluginList插件列表方式，不需要立刻检测
		delayDoPluginUpgrade(immediatelyCheck);
	}
	
	private void delayDoPluginUpgrade(boolean immediatelyCheck){

		// 开发环境，立即执行
		if(PluginConfig.isDev()){
			try {
				PluginManager.getInstance().refreshPlugins();
			} catch (Exception e) {
				Log.e(TAG, "doPluginUpgrade", e);
			}
			return;
		}
				
		// Each message posts its own Runnable, so several messages arriving close together lead to
		// several separate refreshes on the main thread.
		postDelayed(immediatelyCheck, new Runnable() {
			@Override
			public void run() {
				try {
					PluginManager.getInstance().refreshPlugins();
				} catch (Exception e) {
					Log.e(TAG, "doPluginUpgrade", e);
				}
			}
		});
	}

	private void postDelayed(boolean immediatelyCheck, Runnable runnable) {
		long delay;
		if(immediatelyCheck){
			// The value from getRandomSecond is passed straight to Handler.postDelayed, which
			// reads it as milliseconds.
			delay = UpgradeMsgPushUtil.getRandomSecond(0, 5 * 60);// 5分钟
		}else{
			delay = UpgradeMsgPushUtil.getRandomSecond(0, 60 * 60);// 1个小时
		}
		Log.w("TQPlugnUpgrade","消息推送检测升级，随机检测时间间隔：:" + delay);
		
		handler.postDelayed(runnable, delay);
	}
}
