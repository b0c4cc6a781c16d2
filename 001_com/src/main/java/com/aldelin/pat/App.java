/*
 * Sets up the host application and the SDKs it uses at process start. attachBaseContext runs first
 * and prepares MultiDex, Tinker and RePlugin. onCreate then runs a long init chain only in the
 * main process, while the NIM SDK is started in every process. Several steps return early while
 * ServerConfigManager.needInitServerConfig() is true. onServerConfigInited later stores the config
 * and reruns those steps, so each of them must tolerate being called twice.
 */
package com.aldelin.pat;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginConfig;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;
import com.aldelin.android.lib.kernel.TQKernel;
import com.aldelin.android.lib.kernel.network.retrofit.RetrofitServiceManager;
import com.aldelin.android.lib.network.TQNetwork;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.callback.H5ContainerInitListener;
import com.aldelin.appcloud.h5container.sdk.containerview.H5ContainerWebview;
import com.aldelin.appcloud.h5container.sdk.preload.H5PreLoadHelper;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.appcloud.plugin.sdk.HostEventCallbacks;
import com.aldelin.appcloud.plugin.sdk.PluginManager;
import com.aldelin.appcloud.razor.sdk.core.RazorConfig;
import com.aldelin.appcloud.razor.sdk.core.api.RazorClient;
import com.aldelin.appcloud.razor.sdk.core.network.DefaultRuleRemoteRequest;
import com.aldelin.appcloud.track.util.TraceLog;
import com.aldelin.hostlib.providers.dal.file.TQCache;
import com.aldelin.hostlib.providers.dal.repository.ServerConfigRepository;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.pat.common.API;
import com.aldelin.pat.common.PreloadSupportApi;
import com.aldelin.pat.im.TQimManager;
import com.aldelin.pat.mvp.http.GlobalParamInterceptor;
import com.aldelin.pat.nim.NimSdk;
import com.aldelin.pat.replugin.UpgradeManager;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.ui.activity.PushClickActivity;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.GlobalActivityManager;
import com.aldelin.pat.uitls.H5ContainerUtils;
import com.aldelin.pat.uitls.PreferencesUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.trace.TrackerConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class App extends Application {

	/**
	 * Assigned only in the main process's onCreate, so get() returns null in sub-processes and
	 * before onCreate.
	 */
	private static App mApp;
	private static final String TAG = "Application";

	public static App get() {
		return mApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Sub-processes skip the whole chain below and only reach initNIMSDK.
		if (isMainProcess()) {
			initReflect();
			// Must be set before initRazor and the H5 preload callback, which both read App.get().
			mApp = this;
			RePlugin.App.onCreate();
			GlobalActivityManager.getInstance().registerApp(this);
			ServerConfigRepository.init(this);
			initTqCache();
			initCrashReport();
			Utils.initHost(this);
			UserRepository.init(this);
			initRePlugin();
			initTqNetWork();
			registerAction();
			initRazor();
			initApm();
			initTrace();
			initUmSdk();
			initBugly();
			initIm();
		}
		// Runs in every process, so the push and IM client is set up in sub-processes as well.
		initNIMSDK();

	}

	private void initIm(){
		// IM is started only when the saved server config enables it; a later config change does
		// not start it here.
		if (!ServerConfigManager.getServerConfig().isUseIM())
			return;
		TQimManager.initialize(this);
	}

	private void initNIMSDK() {
		NimSdk.init(this, PushClickActivity.class,
				MainActivity.class, buildPushConfig());
		
	}

	/**
	 * Copies each push vendor's credentials from the generated BuildConfig; vivo gets only a
	 * certificate name.
	 */
	private MixPushConfig buildPushConfig() {
		MixPushConfig config = new MixPushConfig();
		// 小米推送
		config.xmAppId = com.aldelin.pat.BuildConfig.xmAppId;
		config.xmAppKey = com.aldelin.pat.BuildConfig.xmAppKey;
		config.xmCertificateName = com.aldelin.pat.BuildConfig.xmCertificateName;
		// 华为推送
		config.hwAppId = com.aldelin.pat.BuildConfig.hwAppId;
		config.hwCertificateName = com.aldelin.pat.BuildConfig.hwCertificateName;
		// VIVO推送
		config.vivoCertificateName = com.aldelin.pat.BuildConfig.vivoCertificateName;
		// OPPO推送
		config.oppoAppId = com.aldelin.pat.BuildConfig.oppoAppId;
		config.oppoAppKey = com.aldelin.pat.BuildConfig.oppoAppKey;
		config.oppoAppSercet = com.aldelin.pat.BuildConfig.oppoAppSercet;
		config.oppoCertificateName = com.aldelin.pat.BuildConfig.oppoCertificateName;
		return config;
	}

	private void initReflect(){
		try {
			// Looks up the hidden PackageParser$Package String constructor and makes it
			// accessible; failures are printed and ignored.
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			// Sets the current ActivityThread's mHiddenApiWarningShown flag to true; any
			// reflection failure is printed and startup continues.
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initBugly() {
		Bugly.init(this, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
	}

	private void initUmSdk() {
		// Umeng needs the app key and area from the server config, so it is skipped until that
		// config exists; preInit runs before init with the same values.
		if (ServerConfigManager.needInitServerConfig()) return;
		UMConfigure.preInit(this, ServerConfigManager.getServerConfig().getUmAppkey(),
				ServerConfigManager.getServerConfig().getArea());
		UMConfigure.init(this, ServerConfigManager.getServerConfig().getUmAppkey(),
				ServerConfigManager.getServerConfig().getArea(), UMConfigure.DEVICE_TYPE_PHONE, null);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
	}

	private void registerAction(){
		PluginMethodRegister.registerAction(getApplicationContext());
	}
	
	private void initCrashReport() {
		// The crash report is tagged with the build flavor, a fixed version string and the package
		// name.
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		strategy.setAppChannel(BuildConfig.FLAVOR);//设置渠道
		strategy.setAppVersion("1.4.15_14150_beta");   //app版本信息
		strategy.setAppPackageName(getPackageName());  //App的包名
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", BuildConfig.DEBUG,strategy);
	}

	private void initTrace() {
		if (ServerConfigManager.needInitServerConfig()) return;
		TraceLog.openDebug(BuildConfig.DEBUG);
		TraceLog.openFileSave(BuildConfig.DEBUG);
		TrackerConfig.initTrackSdk(this);
	}

	private void initRePlugin() {
		PluginManager.getInstance().init(this);
		// The plugin manager always starts, but UpgradeManager waits for the server config and is
		// started when onServerConfigInited calls this again.
		if(ServerConfigManager.needInitServerConfig()) return;
		Log.e(TAG,"initRePlugin");
		UpgradeManager.init();
	}
	
	private void initH5Container() {
		if (ServerConfigManager.needInitServerConfig()) return;
		Log.e(TAG,"initH5Container");
		// Remote WebView debugging is stored in preferences as on for debug builds and off
		// otherwise.
		PreferencesUtils.putBoolean(this, "key_toggle_remote_debug", BuildConfig.DEBUG);
		H5ContainerUtils.initH5ContainerConfig(this);
		H5ContainerManager.getInstance().setH5AppPageClass(ContainerWebviewActivity.class);
		// Returns early once the container data is loaded, so a second call does not register
		// another init listener.
		if (H5ContainerManager.getInstance().isDataInited()) {
			return;
		}
		H5ContainerManager.getInstance().init(this, getPackageName(), new H5ContainerInitListener() {
			@Override
			public void initFinished() {
				// After init, a WebView is preloaded and the PreloadSupportApi object is exposed
				// to its scripts under the name "support".
				H5PreLoadHelper.createPreloadWebview(App.get());
				H5ContainerWebview webView = H5PreLoadHelper.getPreLoadWebview();
				// getPreLoadWebview can return null, in which case no bridge object is added.
				if (webView == null) return;
				webView.addJavascriptObject(new PreloadSupportApi(webView.getContext()), "support");
			}

			@Override
			public void onError(String error) {

			}
		});
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed before any other setup so classes in secondary dex files can be loaded.
		MultiDex.install(base);
		initTinker();
		RePluginConfig c = new RePluginConfig();
		// Plugins fall back to host classes when a class is missing, and their signatures are
		// checked against the certificate hash added below.
		c.setUseHostClassIfNotFound(true);
		c.setVerifySign(true);
		c.setEventCallbacks(new HostEventCallbacks(this));
		RePlugin.App.attachBaseContext(this,c);
		RePlugin.enableDebugger(base, BuildConfig.DEBUG);
		RePlugin.addCertSignature(BuildConfig.appMd5);
	}
	
	private void initTinker() {
		// Tinker is installed only when CommonUtils.qSupported() returns false.
		if (CommonUtils.qSupported()) return;
		Beta.installTinker();
	}
	
	private void initRazor() {
		// Key and URL come from the server config, so Razor waits until it is loaded.
		if(ServerConfigManager.needInitServerConfig()) return;
		String appKey = ServerConfigManager.getServerConfig().getRazorKey();
		String url = ServerConfigManager.getServerConfig().getRazorUrl();

		RazorConfig razorConfig = new RazorConfig.ConfigBuilder()
				.setAppKey(appKey)
				.setUrl(url)
				.setAppContext(App.get())
				.setRuleRequest(new DefaultRuleRemoteRequest())
				.setHandCrashCallback(() -> {
					System.out.println("IHandCrashCallback");
				})
				.build();
		// The config must be attached before startWork begins.
		RazorClient.attach(razorConfig);
		RazorClient.startWork();
	}

	private void initApm() {
	}
	
	private void initTqCache() {
		TQCache.init(this);
	}
	
	
	public void initTqNetWork(){
		// Dropping the cached Retrofit services lets a second call, after the server config
		// arrives, rebuild them with the current API.getUrl().
		RetrofitServiceManager.destroyInstance();
		// The global-parameter interceptor is added only while TQNetwork is not yet initialized.
		if (!TQNetwork.isInited()) {
			TQNetwork.addInterceptor(new GlobalParamInterceptor());
		}
		TQNetwork.setEnableLog(BuildConfig.DEBUG);
		TQKernel.init(this, API.getUrl());
		// TQKernel is reinitialized on every call, but TQNetwork.setUp runs only while TQNetwork
		// is not yet initialized.
		if (TQNetwork.isInited()) { return;}
		TQNetwork.setUp(this);
	}

	public void onServerConfigInited(ServerConfigInfo configInfo) {
		// The config is saved both as the current entry and as a one-item list.
		ServerConfigManager.saveServerConfig(configInfo);
		ArrayList<ServerConfigInfo> configInfoList = new ArrayList<>();
		configInfoList.add(configInfo);
		ServerConfigManager.saveServerConfigs(configInfoList);

		// Reruns the steps that returned early at startup because the config was missing.
		initRePlugin();
		initTqNetWork();
		initH5Container();
		initRazor();
		initApm();
		initTrace();
	}

	public void initializeSdk(){
		initH5Container();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low-memory and trim signals are forwarded to RePlugin after the framework handling.
		RePlugin.App.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		RePlugin.App.onTrimMemory(level);
	}

	/**
	 * Null means not yet computed; once set, the cached answer is reused.
	 */
	private Boolean isMainProcess = null;

	public boolean isMainProcess() {
		if (isMainProcess != null) return isMainProcess;
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		if (am == null) {
			// When the system service or the process list is unavailable, the process is treated
			// as main and nothing is cached.
			return true;
		}
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		int myPid = android.os.Process.myPid();
		if (processInfos == null) {
			return true;
		}
		// Defaults to main, so a pid missing from the list or a null process name leaves it true.
		isMainProcess = true;
		for (int i = 0; i < processInfos.size(); ++i) {
			if (processInfos.get(i).pid == myPid) {
				String name = processInfos.get(i).processName;
				if(name == null) break;
				// sub-processes are named "<package>:<suffix>"
				if (name.contains(":")){
					isMainProcess = false;
				}
				break;
			}
		}
		return isMainProcess;
	}

}
