/*
 * Holds the app's update settings in a single process-wide instance that is created lazily.
 * Callers set the dispatch URL, the app key, a BaseCheckWorker and optional workers, callbacks,
 * notifiers and strategies through setters that return the shared instance, so the calls can be
 * chained. getConfig then copies these values into the update library's UpdateConfig, and it uses
 * the BaseCheckWorker both for the check entities and as the result parser. isReady gates that
 * step by requiring a context, a non-empty dispatch URL and a non-empty app key, so
 * createDefaultConfig must run first to store the static context that isReady and isDev need.
 */
package com.aldelin.appcloud.update.sdk;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;
import com.aldelin.appcloud.update.sdk.custom.BaseCheckWorker;
import com.aldelin.appcloud.update.sdk.impl.AppUpgradeEventCallback;

import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.base.DownloadWorker;
import org.lzh.framework.updatepluginlib.base.FileChecker;
import org.lzh.framework.updatepluginlib.base.FileCreator;
import org.lzh.framework.updatepluginlib.base.InstallNotifier;
import org.lzh.framework.updatepluginlib.base.InstallStrategy;
import org.lzh.framework.updatepluginlib.base.RestartHandler;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

/**
 * 更新的自定义配置类
 */
public class AppUpgradeConfig {

    private static final String VERSION_NAME = "1.0.0";
    /**
     * 固定的版本号，不可以修改
     */
    private static final int VERSION_CODE = 1;

    /**
     * Content provider URI that isDev queries; the row whose name is is_dev decides its result.
     */
    private static final String CONTENT_URL = "content://com.aldelin.appcloud.dev.tools/config";

    /**
     * Static, so it is shared across the process and set only by createDefaultConfig; while it is
     * null, isReady returns false and isDev falls into its catch and returns false.
     */
    private static Context mCcontext;
    public String urlDispatch;
    public String appKey;
    public String urlEventReport;
    /**
     * isReady does not check it and getConfig does not copy it into UpdateConfig; here it is only
     * stored and returned.
     */
    private String areaCode;
    /**
     * Optional, because isReady does not require it, unlike urlDispatch.
     */
    public String urlDiffPatchDispatch;

    /**
     * baseCheckWorker
     */
    private BaseCheckWorker baseCheckWorker;

    /**
     * CheckMessageTask
     */
    private CheckNotifier checkNotifier;
    /**
     * Notifier for the diff patch check, which getConfig passes to setCheckPatchNotifier
     * separately from checkNotifier.
     */
    private CheckNotifier checkPatchNotifier;

    /**
     * DownloadMessageTask
     */
    private DownloadNotifier downloadNotifier;
    private DownloadCallback downloadCallback;

    private CheckCallback checkCallback;

    /**
     * Stored as classes rather than instances, and getConfig hands these classes to UpdateConfig
     * unchanged.
     */
    private Class<? extends CheckWorker> checkWorker;
    private Class<? extends DownloadWorker> downloadWorker;

    /**
     * PluginStrategy
     */
    private UpdateStrategy updateStrategy;
    private InstallStrategy installStrategy;
    private UpdateChecker updateChecker;
    private FileCreator fileCreator;
    private FileChecker fileChecker;
    private InstallNotifier installNotifier;
    /**
     * getConfig does not set it; AppUpgradeManager.createUpdateBuilder applies it to the builder,
     * and only when it is non-null.
     */
    private RestartHandler restartHandler;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile AppUpgradeConfig instance;

    /**
     * Static default of 9999, shared by every caller; setRandomRange can change it without any
     * bounds check.
     */
    private static int randomRange = 9999;//随机时间范围

    /**
     * Private, so objects come only from getInstance, which keeps the setters' return value of
     * instance equal to this.
     */
    private AppUpgradeConfig() {
    }

    /**
     * 创建默认的自定义升级配置，只能在主进程中调用
     *
     * @param context
     * @param worker
     * @return
     * @throws Exception
     */
    public static AppUpgradeConfig createDefaultConfig(Context context, BaseCheckWorker worker) throws Exception {
        // Stored before the process check, so the context stays set even when the check below
        // throws.
        AppUpgradeConfig.mCcontext = context;
        // Throws unless DeviceCommonUtil.isCurrProcss accepts the application context; in that
        // case the worker is not installed.
        if (!DeviceCommonUtil.isCurrProcss(context.getApplicationContext())) {
            throw new Exception("You must init UpdateCustomerConfig in Host!");
        }
        // Creates the singleton if needed and installs the worker; the assignment stores the same
        // object again, because setBaseCheckWorker returns instance.
        instance = getInstance().setBaseCheckWorker(worker);
        return instance;
    }

    /**
     * 获取自定义配置(单例)
     *
     * @return
     */
    public static AppUpgradeConfig getInstance() {
        // The first check skips the lock once the object exists; the second check inside the lock
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppUpgradeConfig.class) {
                if (instance == null) {
                    instance = new AppUpgradeConfig();
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        return mCcontext;
    }

    /**
     * 获取包含参数配置的升级配置
     *
     * @return
     */
    protected final UpdateConfig getConfig() {
        // Fills the object the library returns instead of building a new one, so each call
        // overwrites every setting below with this instance's current values, passing null for any
        // field that was never set.
        UpdateConfig config = UpdateConfig.getConfig();
        //检测的实体类
        CheckEntity entity = getBaseCheckWorker().getEntity();
        config.setCheckEntity(entity);
        //差量包检测的实体类
        CheckEntity PatchEntity = getBaseCheckWorker().getDiffPatchEntity();
        // Both check entities come from the same worker, and the next step also registers that
        // worker as the result parser.
        config.setDiffPatchCheckEntity(PatchEntity);
        //检测结果解析器
        config.setUpdateParser(getBaseCheckWorker());
        //自定义检测实现
        config.setCheckWorker(getCheckWorker());
        //自定义下载实现
        config.setDownloadWorker(getDownloadWorker());
        //设置全局检测回调
        config.setCheckCallback(getCheckCallback());
        //设置全局下载回调
        config.setDownloadCallback(getDownloadCallback());
        //设置检测通知
        config.setCheckNotifier(getCheckNotifier());
        //设置检测补丁通知
        config.setCheckPatchNotifier(getCheckPatchNotifier());
        //设置下载通知
        config.setDownloadNotifier(getDownloadNotifier());
        //设置更新策略
        config.setUpdateStrategy(getUpdateStrategy());
        //设置安装策略
        config.setInstallStrategy(getInstallStrategy());
        //检测更新的过程中每一步操作的拦截器
        config.setUpdateChecker(getUpdateChecker());
        //设置apk，patch目录生成器
        config.setFileCreator(getFileCreator());
        //设置apk，patch文件的检测器
        config.setFileChecker(getFileChecker());
        //安装通知
        config.setInstallNotifier(getInstallNotifier());
        //自定义事件上传
        config.setUpgradeEventCallback(new AppUpgradeEventCallback());
        // A new AppUpgradeEventCallback is attached on each call, and the restart handler is left
        // for the caller to apply.
        return config;
    }

    /**
     * 获取解析器
     *
     * @return
     */
    public BaseCheckWorker getBaseCheckWorker() {
        return baseCheckWorker;
    }

    /**
     * 设置检测和嵌入式更新派发服务地址
     *
     * @param urlDispatch
     * @return
     */
    public AppUpgradeConfig setDispatchUrl(String urlDispatch) {
        // Like the other chaining setters, this returns the shared instance, which equals this
        // because objects come only from getInstance.
        this.urlDispatch = urlDispatch;
        return instance;
    }

    /**
     * 差量包检测派发地址
     *
     * @param urlDiffPatchDispatch
     * @return
     */
    public AppUpgradeConfig setDiffPatchDispatchUrl(String urlDiffPatchDispatch) {
        this.urlDiffPatchDispatch = urlDiffPatchDispatch;
        return instance;
    }

    /**
     * 获取差量检测Url地址
     *
     * @return
     */
    public String getDiffPatchDispatchUrl() {
        return urlDiffPatchDispatch;
    }

    /**
     * 获取检测和嵌入式更新派发服务地址
     *
     * @return
     */
    public String getDispatchUrl() {
        return urlDispatch;
    }

    public String getUrlEventReport() {
        return urlEventReport;
    }

    /**
     * 设置事件上报链接
     *
     * @param urlEventReport
     * @return
     */
    public AppUpgradeConfig setEventReportUrl(String urlEventReport) {
        this.urlEventReport = urlEventReport;
        return instance;
    }

    /**
     * 设置应用唯一标识
     *
     * @param appKey
     * @return
     */
    public AppUpgradeConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return instance;
    }

    /**
     * 获取应用唯一标识
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Returns void, unlike most setters, so it cannot be chained.
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * 判断参数是否已设置，参数是否已经初始化
     *
     * @return
     */
    public boolean isReady() {
        // Example: with the context stored and appKey set, urlDispatch null gives false, and any
        // non-empty URL makes it true. The event report URL, the diff patch URL and the worker are
        // not checked here.
        if (mCcontext == null || urlDispatch == null || urlDispatch.length() <= 0 ||
                appKey == null || appKey.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 解析器
     *
     * @param baseCheckWorker
     * @return
     */
    public AppUpgradeConfig setBaseCheckWorker(BaseCheckWorker baseCheckWorker) {
        this.baseCheckWorker = baseCheckWorker;
        return instance;
    }

    /**
     * 自定义检测(实现嵌入式升级的版本检测)
     *
     * @return
     */
    public Class<? extends CheckWorker> getCheckWorker() {
        return checkWorker;
    }

    public AppUpgradeConfig setCheckWorker(Class<? extends CheckWorker> checkWorker) {
        this.checkWorker = checkWorker;
        return instance;
    }

    /**
     * 设置全局版本检测回调
     *
     * @return
     */
    public CheckCallback getCheckCallback() {
        return checkCallback;
    }

    public AppUpgradeConfig setCheckCallback(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
        return instance;
    }

    /**
     * 自定义下载实现
     *
     * @return
     */
    public Class<? extends DownloadWorker> getDownloadWorker() {
        return downloadWorker;
    }

    public AppUpgradeConfig setDownloadWorker(Class<? extends DownloadWorker> downloadWorker) {
        this.downloadWorker = downloadWorker;
        return instance;
    }

    /**
     * 下载回调
     *
     * @return
     */
    public DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public AppUpgradeConfig setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return instance;
    }

    /**
     * 用于配置版本检测时的通知样式
     *
     * @return
     */
    public CheckNotifier getCheckNotifier() {
        return checkNotifier;
    }

    public AppUpgradeConfig setCheckNotifier(CheckNotifier checkNotifier) {
        this.checkNotifier = checkNotifier;
        return instance;
    }

    /**
     * 差量包通知
     *
     * @return
     */
    public CheckNotifier getCheckPatchNotifier() {
        return checkPatchNotifier;
    }

    /**
     * 设置差量包通知
     *
     * @param checkPatchNotifier
     * @return
     */
    public AppUpgradeConfig setCheckPatchNotifier(CheckNotifier checkPatchNotifier) {
        this.checkPatchNotifier = checkPatchNotifier;
        return instance;
    }

    /**
     * 用于配置下载时的通知样式
     *
     * @return
     */
    public DownloadNotifier getDownloadNotifier() {
        return downloadNotifier;
    }

    public AppUpgradeConfig setDownloadNotifier(DownloadNotifier downloadNotifier) {
        this.downloadNotifier = downloadNotifier;
        return instance;
    }

    /**
     * 用于配置更新策略
     *
     * @return
     */
    public UpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }

    public AppUpgradeConfig setUpdateStrategy(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
        return instance;
    }

    /**
     * 用于配置安装策略
     *
     * @return
     */
    public InstallStrategy getInstallStrategy() {
        return installStrategy;
    }

    public AppUpgradeConfig setInstallStrategy(InstallStrategy installStrategy) {
        this.installStrategy = installStrategy;
        return instance;
    }

    /**
     * 用于配置重启策略
     * restartHandler默认空
     *
     * @return
     */
    public RestartHandler getRestartHandler() {
        return restartHandler;
    }

    /**
     * Returns void, so it ends a call chain.
     */
    public void setRestartHandler(RestartHandler restartHandler) {
        this.restartHandler = restartHandler;
    }

    /**
     * 检测的拦截器，可以使用它对检测更新的各个环节进行定制和管理
     *
     * @return
     */
    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    public AppUpgradeConfig setUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
        return instance;
    }

    /**
     * 用于配置获取apk，patch文件的管理工具
     *
     * @return
     */
    public FileCreator getFileCreator() {
        return fileCreator;
    }

    public AppUpgradeConfig setFileCreator(FileCreator fileCreator) {
        this.fileCreator = fileCreator;
        return instance;
    }

    /**
     * 用于配置apk，patch文件的检测工具
     *
     * @return
     */
    public FileChecker getFileChecker() {
        return fileChecker;
    }

    public AppUpgradeConfig setFileChecker(FileChecker fileChecker) {
        this.fileChecker = fileChecker;
        return instance;
    }

    /**
     * 用于配置安装时的通知监听
     *
     * @return
     */
    public InstallNotifier getInstallNotifier() {
        return installNotifier;
    }

    public AppUpgradeConfig setInstallNotifier(InstallNotifier installNotifier) {
        this.installNotifier = installNotifier;
        return instance;
    }

    /**
     * get sdk 版本
     */
    public static int getSDKVersion() {
        // Returns the fixed VERSION_CODE, 1.
        return VERSION_CODE;
    }

    /**
     * 是否是开发环境
     *
     * @return
     */
    public static boolean isDev() {
        try {
            Uri uri = Uri.parse(CONTENT_URL);
            String columns[] = new String[]{"code"};
            String selection = "name=?";
            String[] selectionArgs = new String[]{"is_dev"};
            // Asks the provider for the code column of the rows whose name equals is_dev.
            Cursor cursor = mCcontext.getContentResolver().query(uri, columns, selection, selectionArgs, null);
            // A null cursor, as ContentResolver returns when no provider answers the URI, counts
            // as not dev.
            if (cursor == null) {
                return false;
            }
            try {
                // Any row whose first column equals exactly "true" (case-sensitive) gives true; a
                // null value in that column throws, and the outer catch turns that into false.
                while (cursor.moveToNext()) {
                    if (cursor.getString(0).equals("true")) {
                        return true;
                    }
                }
                return false;
            } finally {
                // Runs on every exit from the inner try, including the early return of true, so
                // the cursor is closed each time.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取随机值范围
     *
     * @return
     */
    public static int getRandomRange() {
        return randomRange;
    }

    /**
     * 设置随机值范围
     *
     * @param randomRange 随机值范围
     */
    public static void setRandomRange(int randomRange) {
        // Static, so the new range applies to the whole process; no lower or upper bound is
        // enforced.
        AppUpgradeConfig.randomRange = randomRange;
    }

}
