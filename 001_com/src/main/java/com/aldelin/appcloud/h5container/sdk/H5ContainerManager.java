/*
 * Acts as a process-wide singleton front end for the H5 container. Init stores the context, builds
 * the cache directories and configures the ability layer, then unpacks the bundled asset data and
 * sets the static inited flag. After init, rule lookups, install, uninstall and app-info calls
 * pass to one H5DataHelper, while refresh, download and periodic check calls go to the
 * DispatchServer singleton. The inited flag gates refreshPlugins, refreshPartialPlugins and
 * forceUpdatePlugins, so init has to run before them. Waiting dialogs are kept per Activity class
 * name in a concurrent map that showWaiting and hideWaiting share.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.AbilitySets;
import com.aldelin.appcloud.h5container.sdk.base.BaseActivity;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.h5container.sdk.callback.H5AppIntegrityCheckCallback;
import com.aldelin.appcloud.h5container.sdk.callback.H5ContainerInitListener;
import com.aldelin.appcloud.h5container.sdk.helper.H5DataHelper;
import com.aldelin.appcloud.h5container.sdk.helper.H5PageLauncher;
import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;
import com.aldelin.appcloud.h5container.sdk.upgrade.DispatchServer;
import com.aldelin.appcloud.h5container.sdk.utils.BridgeUtil;
import com.aldelin.appcloud.h5container.sdk.utils.FileLog;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;
import com.aldelin.appcloud.h5container.sdk.utils.H5ZipUtil;
import com.aldelin.appcloud.h5container.sdk.view.WaitingDialog;
import com.aldelin.appcloud.library.deviceutils.DeviceLog;
import com.aldelin.appcloud.library.deviceutils.ThreadUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.AUTHORTOKEN_APPKEY;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.AUTHORTOKEN_APPSECRET;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.AUTHORTOKEN_APPSECRETURL;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.AUTHORTOKEN_NAME;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.AUTHORTOKEN_TOKENURL;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.H5APP_APPS_CACHE_PATH;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.H5APP_APPS_FILECACHE_PATH;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.H5APP_CACHE_PATH;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.H5APP_CACHE_PATH_INNER;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.URL_DISPATCH;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.URL_REPORT;
import static com.aldelin.appcloud.h5container.sdk.H5ContainerConfig.isUseX5;

public class H5ContainerManager {

    //测试打开true
    public static boolean IS_DEBUG = false;
    public static final String TAG = H5ContainerManager.class.getName();

    /**
     * Set true at the end of initData, which can be before the asset unpack finishes when that
     * unpack runs on a worker thread, so it means init has run, not that data is ready;
     * isDataInited reports readiness.
     */
    static boolean inited = false;

    /**
     * Created lazily by getInstance on first call; the private constructor means this is the only
     * way to get a manager.
     */
    private static H5ContainerManager instance;

    /**
     * Keyed by the Activity's class name, so there is at most one tracked dialog per activity
     * class, and hideWaiting must be given that same name.
     */
    protected ConcurrentHashMap<String, WaitingDialog> waitingDialogMap = new ConcurrentHashMap<>();
    /**
     * Every rule, install and app-info method below delegates to this one helper, so they all
     * share its state.
     */
    H5DataHelper mDataHelper = new H5DataHelper();

    /**
     * Static and overwritten by each three-argument init call (null from the one- and two-argument
     * overloads) and by setInitListener.
     */
    static H5ContainerInitListener initListener;

    public static H5ContainerManager getInstance() {

        if (instance == null) {
            instance = new H5ContainerManager();
            FileLog.d("H5ContainerManager getInstance");
        }

        return instance;
    }
    private H5ContainerManager(){

    }

    private Context context;

    /**
     * @param application
     */
    public void attachBaseContext(Application application) {
        // Goes through init(Context), so the authorities passed to the ability layer are the
        // application's package name.
        init(application);
    }

    /**
     * 初始化 信息解析
     */
    public void prepareData() {

        // Already being inited only raises an error to the listener; execution still goes on into
        // initData and unpacks the assets again.
        if (inited && null != initListener) {
            initListener.onError("H5ContainerManager has been inited!");
        }

        initData();

    }

    /**
     * 初始化h5目录
     * @param context
     */
    public void initCachePath(Context context) {
        // With a null context the base paths keep their earlier static values and only the apps
        // and fileCache sub-paths are rebuilt; for example an external cache dir of /x/cache gives
        // /x/cache/h5apps/apps/ and /x/cache/h5apps/fileCache/.
        if (context != null) {
            H5APP_CACHE_PATH_INNER = context.getCacheDir() + File.separator + "h5apps/";
            H5APP_CACHE_PATH = context.getExternalCacheDir() + File.separator + "h5apps/";
        }
        H5APP_APPS_CACHE_PATH = H5APP_CACHE_PATH + "apps" + File.separator;
        H5APP_APPS_FILECACHE_PATH = H5APP_CACHE_PATH + "fileCache" + File.separator;
        // The result of mkdirs is not checked, and any exception is only printed, so init
        // continues even if the directories cannot be created.
        try {
            File file = new File(H5APP_APPS_CACHE_PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File cacheFile = new File(H5APP_APPS_FILECACHE_PATH);
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化账户拦截器等能力
     * @param context
     */
    public void init(Context context) {
        init(context, context.getApplicationContext().getPackageName());
    }

    /**
     * @param context
     * @param  filePkg 包名
     */
    public void init(Context context, String filePkg) {
        init(context, filePkg, null);
    }

    /**
     * 完善配置信息
     * @param context
     */
    public void init(Context context, String authorities, H5ContainerInitListener listener) {

        // An Activity context is refused: the exception is thrown and caught at once only to print
        // a stack trace, and the method returns with no listener stored and nothing initialised.
        if (context instanceof Activity){

            try {
                throw new Exception("init method param couldn't use Activity");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        initListener = listener;
        // Order matters: initAbility reads H5APP_CACHE_PATH, which initCachePath sets, and
        // prepareData comes last because it marks the manager inited.
        updateContent(context);
        initCachePath(context);
        initAbility(context, authorities);
        prepareData();
    }

    /**
     * 异步初始化H5ContainerManager
     *
     * @param context  上下文对象
     * @param callback 初始化结束回调
     */
    public void asyncInit(Context context, H5ContainerInitListener callback) {
        // Hands the whole init to a ContainerInitTask posted through HandlerUtil2, so this call
        // returns before init is done and completion is reported through the callback.
        HandlerUtil2.postDaemon(new ContainerInitTask(this, context, callback));
    }

    public void setInitListener(H5ContainerInitListener listener) {
        initListener = listener;
        // A listener set after init and data loading have both finished is told at once, since the
        // normal finish notification has already fired.
        if(inited && mDataHelper.isDataInited()){
            initListener.initFinished();
        }
    }

    private void initAbility(Context context) {
        // Uses the package name from the application info as the authorities.
        initAbility(context, context.getApplicationInfo().packageName);
    }

    private void initAbility(Context context, String authorities) {
        // 设置能力缓存地址
        AbilitySets.setAbilityCachePath(H5APP_CACHE_PATH);
        // 初始化ability
        AbilityManager.getInstance().init(context, authorities, H5ContainerConfig.getFileProviderAuthorities());
        AbilityManager.getInstance().setAuthorTokenConfig(context, AUTHORTOKEN_APPSECRETURL, AUTHORTOKEN_TOKENURL, AUTHORTOKEN_APPKEY
                , AUTHORTOKEN_APPSECRET, AUTHORTOKEN_NAME);
    }

    public Context getContext(){
        return context;
    }

    private void updateContent(Context context) {
        this.context = context;
    }


    /**
     * 设置debug模式
     * @param debug
     */
    public static void setDebuggingEnabled(boolean debug) {
        // One flag drives both file logging and WebView remote debugging;
        // WebView.setWebContentsDebuggingEnabled needs API 19, hence the early return below it.
        IS_DEBUG = debug;
        FileLog.openDebug(debug);
        FileLog.openFileSave(debug);
        if(android.os.Build.VERSION.SDK_INT < 19)
            return;
        try {
            android.webkit.WebView.setWebContentsDebuggingEnabled(debug);
        }catch (Throwable e){
            if(IS_DEBUG)
                e.printStackTrace();
        }
        // Catching Throwable lets this run without a crash when the X5 WebView classes cannot be
        // loaded; the error is printed only in debug mode.
        try {
            com.tencent.smtt.sdk.WebView.setWebContentsDebuggingEnabled(debug);
        }catch (Throwable e){
            if(IS_DEBUG)
                e.printStackTrace();
        }
    }

    public ConcurrentHashMap<String, String> getRulesMap() {
        return mDataHelper.getRulesMap();
    }

    /**
     * 显示等待对话框
     * @param mActivity
     */
    public void showWaiting(Context mActivity) {
        // Only Activities that are not finishing get a dialog; a new dialog is made only when none
        // is stored for the class or the stored one is no longer showing, and it replaces the map
        // entry.
        if(!(mActivity instanceof Activity))
            return;
        if (null != mActivity && !((Activity)mActivity).isFinishing()) {
            String key = mActivity.getClass().getName();
            WaitingDialog waitingDialog = waitingDialogMap.get(key);
            if ((waitingDialog == null) || (!waitingDialog.isShowing())) {
                waitingDialog = new WaitingDialog(mActivity);
                waitingDialog.show();
                waitingDialogMap.put(key, waitingDialog);
            }
        }
    }

    public void hideWaiting(String activityClassName) {
        // The entry is removed only when a showing dialog is dismissed; a stored dialog that is
        // not showing stays in the map until showWaiting replaces it.
        WaitingDialog waitingDialog = waitingDialogMap.get(activityClassName);
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            waitingDialogMap.remove(activityClassName);
        }
    }
    /**
     * 处理资产文件
     */
    public void initData() {
        initData(false);
    }

    public void initData(boolean isForceOverWrite) {
        // Steps run in order: asset data, optional X5 init, main handler setup, then the inited
        // flag; because the asset step may go to a worker thread, inited can be true while
        // isDataInited is still false.
        initAssetsData(isForceOverWrite);
        if (isUseX5) {
            X5Manager.getInstance().initX5();
        }
        HandlerUtil2.initMainHandler();
        inited = true;
        FileLog.d("H5ContainerManager initData ");
    }

    /**
     * 初始化资产数据，主线程中调用时转到子线程执行
     */
    public void initAssetsData(boolean isForceOverWrite) {
        // On the main thread the work is handed to a DataInitTask on a worker thread; on any other
        // thread it runs here synchronously and then posts the finish notice to the UI thread with
        // zero delay, only when a listener is set.
        if (BridgeUtil.isMainThread()) {
            ThreadUtil.executThread(new DataInitTask(this, isForceOverWrite));
        } else {
            mDataHelper.initData(isForceOverWrite);
            if (initListener != null) {
                ThreadUtil.executeDelayedToUI(new NotifyInitFinishedTask(this), 0);
            }
        }
    }


    public boolean isX5Initialized() {
        return X5Manager.getInstance().isX5Ready();
    }


    public boolean isDataInited() {
        return mDataHelper.isDataInited();
    }

    public void addRule(String url, String h5VersionName) {
        mDataHelper.addRule(url, h5VersionName);
    }

    public void rmRule(String url) {
        mDataHelper.rmRule(url);
    }


    public String getRule(String pkgName) {
        return mDataHelper.getRule(pkgName);
    }


    public boolean containsKey(String url) {
        return mDataHelper.containsKey(url);
    }


    public String getContainsKey(String url) {
        return mDataHelper.getHitKey(url);
    }

    public String getUrlDispatch() {
        // When the dispatch URL has not been configured, an exception is logged for its stack
        // trace, but null is still returned, so callers have to handle null.
        if (URL_DISPATCH == null) {
            DeviceLog.e("", new Exception("You must set checkerUrl by H5ContainerConfig.setDispatchUrl(dispatchUrl, reportUrl) first!"));
        }
        return URL_DISPATCH;
    }

    public String getUrlReport() {
        if (URL_REPORT == null) {
            DeviceLog.e("", new Exception("You must set checkerUrl by H5ContainerConfig.setDispatchUrl(dispatchUrl, reportUrl) first!"));
        }
        return URL_REPORT;
    }

    /**
     * 从H5应用下载完成回调中调用
     *
     * @param upgradeInfo       新版本信息
     * @param downloadedPath    新版本zip包路径
     * @param checkCallback     检测zip包完整性回调
     * @return
     */
    public H5AppData installH5App(H5UpgradeInfo upgradeInfo, String downloadedPath, H5AppIntegrityCheckCallback checkCallback) {
        // upgradeInfo is read for the log line before the helper call, so it must be non-null;
        // checkCallback may be null through the two-argument overload.
        FileLog.d("install H5App " + upgradeInfo.getPackageName() + ":" + upgradeInfo.getVersionName() + " ");
        return mDataHelper.installH5App(upgradeInfo, downloadedPath, checkCallback);
    }

    public H5AppData installH5App(H5UpgradeInfo upgradeInfo, String downloadedPath) {
        return installH5App(upgradeInfo, downloadedPath, null);
    }

    /**
     * 卸载targetAppName目录下的插件
     *
     * @param targetAppName 应用名称
     * @return
     */
    public boolean uninstallApp(String targetAppName) {
        FileLog.d("uninstallApp");
        return mDataHelper.uninstallApp(targetAppName);
    }

    public List<H5AppBaseData> listInstalledAppBaseInfo() {
        return mDataHelper.listInstalledAppBaseInfo();
    }

    /**
     * 获取已经安装的H5App的基本信息
     *
     * @param pkgName
     * @return
     */
    public H5AppBaseData getH5Info(String pkgName) {
        return mDataHelper.getH5Info(pkgName);
    }

    /**
     * 在打开一个动态插件的时候，根据包名返回插件的入口地址。
     *
     * @param pkgName
     * @return
     */
    public String getPluginEnterUrl(String pkgName) {
        // The plugin's rules are loaded into the shared common-app rules map only when an entry
        // URL exists; an unknown package returns null and leaves that map as it was, and
        // onCloseApp clears it again.
        String url = mDataHelper.getPluginEnterUrl(pkgName);
        if (url == null) {
            return null;
        }
        mDataHelper.setCommonAppRulesMap(pkgName);
        return url;
    }

    /**
     * check if the app is installing/updating/upgrading
     * @param pkgName
     * @return
     */
    public boolean isAppInstalling(String pkgName) {
        return mDataHelper.isAppInstalling(pkgName);
    }

    /**
     * @param pkgName
     * 在打开动态插件之前调用，相当于getPluginEnterUrl(String pkgName)
     */
    public String prepareLoadApp(String pkgName) {
        return getPluginEnterUrl(pkgName);
    }

    /**
     * 在关闭动态插件的时候使用。
     * 如果打开的是动态插件，请在关闭时调用此方法，清除此应用插件产生的脏数据。
     * 和prepareLoadApp结合使用
     */
    public void onCloseApp() {
        clearPluginRulesMap();
    }

    public void clearPluginRulesMap() {
        mDataHelper.clearCommonAppRulesMap();
    }

    /**
     * 如果用户的url是相对地址，则把url替换成完整地址。
     */
    public String genRemoteUrl(String url) {
        return mDataHelper.genRemoteUrl(url);
    }


    /**
     * 开启定时任务
     */
    public void startCheckTask(long period) {
        DispatchServer.getInstance().startCheckTask(period);
    }

    /**
     * 重新开启定时任务
     */
    public void restartCheckTask(long period) {
        DispatchServer.getInstance().restartCheckTask(period);
    }

    /**
     * 关闭定时任务
     */
    public void stopCheckTask() {
        DispatchServer.getInstance().stopCheckTask();
    }

    /**
     * 刷新插件信息
     */
    public void refreshPlugins() {
        // Before init there is no cached data to compare against, so the request is skipped and
        // only an error is logged.
        if (!inited) {
            Log.e(TAG, "未初始化，请确认！");
            return;
        }
        DispatchServer.getInstance().request();
        FileLog.d("refreshPlugins");
    }

    /**
     * 下载插件
     *
     * @param h5UpgradeInfo
     * @param downloadCallback
     */
    public void downloadPlugin(H5UpgradeInfo h5UpgradeInfo, H5AppDownloadCallback downloadCallback) {
        DispatchServer.getInstance().startDownload(h5UpgradeInfo, downloadCallback);
        FileLog.d("downloadPlugin " + h5UpgradeInfo.getPackageName() +", "+h5UpgradeInfo.getSrc());
    }

    /**
     * 发起dispatch请求，更新此列表中包名的plugins
     *
     * @param packageNames
     */
    public void refreshPartialPlugins(String... packageNames) {
        if (!inited) {
            Log.e(TAG, "未初始化，请确认！");
            return;
        }
        // Builds upgrade entries only for the named packages and sends just that subset in the
        // dispatch request.
        List<H5UpgradeInfo> updatePlugins = H5Util.getPartialPlugins(packageNames);
        DispatchServer.getInstance().requestUpdatePlugins(updatePlugins);
    }

    /**
     * 刷新插件信息，version值改为0和初始版本相同，强制刷新这些包名的包
     *
     * @param packageNames
     */
    public void forceUpdatePlugins(String... packageNames) {
        if (!inited) {
            Log.e(TAG, "未初始化，请确认！");
            return;
        }
        List<H5UpgradeInfo> updatePlugins = H5Util.getPartialPlugins(packageNames);
        // Resetting each entry to version name "0" and code 0 reports these packages as being at
        // their initial version, so the dispatch request sends them again whatever version is
        // installed.
        for (H5UpgradeInfo data : updatePlugins) {
            data.setVersionName("0");
            data.setVersionCode(0);
        }
        DispatchServer.getInstance().requestUpdatePlugins(updatePlugins, true);
    }

    /**
     * 检测版本与完整性
     *
     * @param targetAppId
     */
    public void checkH5Integrity(String targetAppId, H5AppIntegrityCheckCallback callback) {
        // Looks in the unpacked app folder; for id demo this reads <apps cache>/demo/pkg.json and
        // checks the unzipped files against it, synchronously on the calling thread; a null
        // callback means the result is discarded.
        String zipWork = H5APP_APPS_CACHE_PATH + targetAppId;
        String pkgJsonPath = zipWork + File.separator + "pkg.json";
        H5AppData h5AppInfo = mDataHelper.parseData(pkgJsonPath);
        boolean checkResult = H5ZipUtil.checkUnZipFiles(zipWork, h5AppInfo);
        if (callback != null) {
            callback.onH5AppCheckFinished(checkResult, targetAppId, H5DataHelper.isRemoteInstallApp(targetAppId));
        }
    }

    /**
     * 从assets中重新安装本地插件
     *
     * @param targetAppId
     */
    public void reInstallLocalPlugin(String targetAppId, H5AppIntegrityCheckCallback callback) {
        String zipWork = H5APP_APPS_CACHE_PATH + targetAppId;
        String pkgJsonPath = zipWork + File.separator + "pkg.json";

        try {
            // Uses the context stored by init and matches asset names by substring, so an id of
            // pay would reinstall both pay.zip and payroll.zip from the h5apps assets; a listing
            // failure is only printed.
            for (String filename : context.getAssets().list("h5apps")) {
                if (filename.contains(targetAppId)) {
                    mDataHelper.installAssetsApps(filename, zipWork, pkgJsonPath, targetAppId, callback);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置H5App的Activity页面类
     *
     * @param activityClass
     */
    public void setH5AppPageClass(Class<? extends BaseActivity> activityClass) {
        H5PageLauncher.setPageClass(activityClass);
    }

    /**
     * 更新某个应用的host
     *
     * @param targetAppId
     * @param host
     * @return
     */
    public boolean updateH5AppHost(String targetAppId, String host) {
        // The host is set on the stored app record, and that whole record is then written back
        // through the helper; the result tells whether the write succeeded.
        H5AppData data = mDataHelper.getH5Info(targetAppId);
        data.setHost(host);

        return mDataHelper.updateLocalAppInfo(data);
    }

    /**
     * 返回当前是否正在dispatch请求
     *
     * @return
     */
    public boolean isRequesting() {
        return DispatchServer.getInstance().isRequesting();
    }

    /**
     * 修改fileProvider的authorities
     */
    public void setH5FileProviderAuthorities(String authorities) {
        // Both the container config and the AbilityManager are updated so the two layers use the
        // same FileProvider authorities.
        H5ContainerConfig.setH5FileProviderAuthorities(authorities);
        AbilityManager.setFileProviderAuthorities(authorities);
    }
}
