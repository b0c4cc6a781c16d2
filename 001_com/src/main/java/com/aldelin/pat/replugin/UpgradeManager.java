/*
 * Configures and triggers upgrade checks for loaded plugins, through PluginManager and
 * PluginConfig, and for the host app, through AppUpgradeConfig and AppUpgradeManager. init must
 * run first. It writes plugin keys, URLs and default callbacks, initializes PluginManager, builds
 * the default app-upgrade config, and then starts the event log monitor. The later check methods
 * replace callbacks held in those static config objects before each request, so the most recent
 * check decides which callbacks receive the next plugin or app result.
 */
package com.aldelin.pat.replugin;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.appcloud.lib.common.utils.ToastUtils;
import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.PluginManager;
import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.AppUpgradeManager;
import com.aldelin.appcloud.update.sdk.impl.AllDialogShowStrategy;
import com.aldelin.appcloud.update.sdk.impl.DefaultAppCheckwork;
import com.aldelin.appcloud.update.sdk.impl.HttpDefaultCheckWorker;
import com.aldelin.lib.util.TQLogUtils;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.replugin.callback.AppAutoUpdateChecker;
import com.aldelin.pat.replugin.callback.AppCheckCallback;
import com.aldelin.pat.replugin.callback.AppDownloadNotifier;
import com.aldelin.pat.replugin.callback.AppDownloadWorker;
import com.aldelin.pat.replugin.callback.AppInstallNotifier;
import com.aldelin.pat.replugin.callback.DefaultPluginCheckCallback;
import com.aldelin.pat.replugin.callback.IUpgradeCallBack;
import com.aldelin.pat.replugin.callback.PluginDownloadDefaultCallback;
import com.aldelin.pat.replugin.callback.PluginUpdateCallback;
import com.aldelin.pat.replugin.callback.PluginWithProgressEntity;
import com.aldelin.pat.replugin.callback.SinglePluginCheckCallback;
import com.aldelin.pat.replugin.callback.SinglePluginDownloadCallback;
import com.aldelin.pat.replugin.callback.UpdateNotifier;
import com.aldelin.pat.replugin.callback.UpdatePatchNotifier;
import com.aldelin.pat.replugin.config.RepluginConfigs;
import com.aldelin.pat.uitls.GlobalActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.lzh.framework.updatepluginlib.flow.DefaultCheckCallback;
import org.lzh.framework.updatepluginlib.flow.DefaultDownloadCallback;
import org.lzh.framework.updatepluginlib.impl.DefaultInstallStrategy;
import org.lzh.framework.updatepluginlib.impl.DefaultUpdateChecker;

/**
 * ClassName: UpgradeManager.java <br>
 * Description: 升级相关配置 <br>
 */
public final class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    /**
     * Shared static list; the getter returns this same mutable instance rather than a copy, and no
     * method in this class adds to or removes from it.
     */
    private static List<PluginWithProgressEntity> downloadingPlugin = new ArrayList<>();
    /**
     * Maximum number of dot-separated segments kept when trimming an area code in
     * autoCheckUpgrade.
     */
    private static final int THREE = 3;

    public static List<PluginWithProgressEntity> getDownloadingPlugin() {
        return downloadingPlugin;
    }

    private UpgradeManager() {
    }

    /**
     * 初始化升级配置
     */
    public static void init() {
        // Plugin setup runs first because it ends with PluginManager.init, so that singleton is
        // initialized before startLogMonitor is called on it below.
        initPluginConfig();
        initAppConfig();
        // 上传插件下载/安装事件（其写入线程也由此启动）
        PluginManager.getInstance().startLogMonitor();
    }

    private static void initPluginConfig() {
        RepluginConfigs repluginConfigs = RepluginConfigs.getInstance();
        String pluginAppKey = repluginConfigs.getPluginAppKey();
        String pluginDispatchUrl = repluginConfigs.getPluginDispatchUrl();

        String pluginReportUrl = repluginConfigs.getPluginReportUrl();
        String pluginUpgradeEventUrl = repluginConfigs.getPluginUpgradeEventUrl();
        // Every PluginConfig static setting here is written before PluginManager.init at the end
        // of this method.
        PluginConfig.useOkDownload = true;
        PluginConfig.setAppKey(pluginAppKey);
        PluginConfig.setDispatchUrl(pluginDispatchUrl, pluginReportUrl, repluginConfigs.getPluginSingleDownloadUrl());
        PluginConfig.urlEventReport = pluginUpgradeEventUrl;
        // These four are the startup defaults; autoCheckUpgrade and manualCheckPluginUpgrade later
        // replace only the check and download callbacks, leaving the single-plugin pair set here
        // in place.
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        PluginConfig.setPluginSingleDownloadCallback(new SinglePluginDownloadCallback());
        PluginConfig.setPluginCheckCallback(new DefaultPluginCheckCallback());
        PluginConfig.setPluginDownloadCallback(new PluginDownloadDefaultCallback());
        Log.e(UpgradeManager.class.getSimpleName(), "PluginManager.getInstance().init");
        PluginManager.getInstance().init(App.get());
    }

    private static void initAppConfig() {
        // Any exception here is logged and swallowed, so init still goes on to start the log
        // monitor when app-upgrade setup fails.
        try {
            RepluginConfigs repluginConfigs = RepluginConfigs.getInstance();
            String appKey = repluginConfigs.getAppKey();
            String appDispatchUrl = repluginConfigs.getAppDispatchUrl();
            String patchDispatchUrl = repluginConfigs.getPatchDispatchUrl();
            String appUpgradeEventUrl = repluginConfigs.getAppUpgradeEventUrl();
            AppUpgradeConfig.getInstance()
                    .setAppKey(appKey)
                    .setDispatchUrl(appDispatchUrl)
                    .setDiffPatchDispatchUrl(patchDispatchUrl)
                    .setEventReportUrl(appUpgradeEventUrl);
            // Workers are registered as classes while notifiers, checkers and strategies are
            // passed as instances.
            AppUpgradeConfig.createDefaultConfig(App.get(), new DefaultAppCheckwork())
                    .setCheckWorker(HttpDefaultCheckWorker.class)//检查Worker
                    .setDownloadWorker(AppDownloadWorker.class)//下载Worker
                    .setCheckCallback(new DefaultCheckCallback())//检查通知回调
                    .setCheckNotifier(new UpdateNotifier())//升级检查及提示
                    .setCheckPatchNotifier(new UpdatePatchNotifier())//补丁升级提示
                    .setDownloadNotifier(new AppDownloadNotifier())//下载通知
                    .setInstallNotifier(new AppInstallNotifier())//安装通知
                    .setUpdateChecker(new DefaultUpdateChecker())//检查Checker
                    .setUpdateStrategy(new AllDialogShowStrategy())//升级策略
                    .setDownloadCallback(new DefaultDownloadCallback())//下载通知回调
                    .setInstallStrategy(new DefaultInstallStrategy());//安装策略
        } catch (Exception e) {
            TQLogUtils.e(TAG, e);
        }
    }

    /**
     * 自动检测软件及补丁升级
     */
    public static void autoCheckUpgrade(String areaCode) {
        try {
            // Restores the default callbacks so that callbacks installed by an earlier manual
            // check, which hold its dialog and caller callback, are not reused for this automatic
            // check.
            PluginConfig.setPluginDownloadCallback(new PluginDownloadDefaultCallback());
            PluginConfig.setPluginCheckCallback(new DefaultPluginCheckCallback());
            // A plugin request already in flight only skips the plugin refresh; the app check
            // below still runs.
            if (PluginManager.getInstance().isRequesting()) {
                TQLogUtils.d("正在检测更新或下载中");
            } else {
                PluginManager.getInstance().refreshPlugins();
            }
            if (!TextUtils.isEmpty(areaCode)) {
                String[] areaCodes = areaCode.split("\\.");
                // Worked example: "a.b.c.d.e" splits into 5 parts, so it is cut after its third
                // dot (index 5), giving substring(0, 6) = "a.b.c.". "a.b.c" has 3 parts and is
                // kept whole. A trailing dot adds no part because split drops trailing empty
                // strings, so "a.b.c." is also kept.
                if (areaCodes.length > THREE) {
                    // keep the area code up to and including the third dot
                    int firstPointPosition = getCharacterPosition(areaCode, "\\.", THREE);
                    areaCode = areaCode.substring(0, firstPointPosition + 1);
                }
                // A null or empty area code leaves whatever area code was set earlier unchanged.
                AppUpgradeConfig.getInstance().setAreaCode(areaCode);
            }
            AppAutoUpdateChecker appAutoUpdateChecker = new AppAutoUpdateChecker();
            // Automatic checks run without tips, while manualCheckAppUpgrade sets this to true.
            appAutoUpdateChecker.setShowTips(false);
            AppUpgradeConfig.getInstance().setBaseCheckWorker(appAutoUpdateChecker)
                    .setCheckCallback(new DefaultCheckCallback());
            // The manager is rebuilt after the check worker and callback above are replaced and
            // before checkForUpdate, so the check uses the new setup.
            AppUpgradeManager.getInstance(Utils.getHostContext()).reBuild();
            AppUpgradeManager.getInstance(Utils.getHostContext()).checkForUpdate();
        } catch (Exception e) {
            TQLogUtils.e(TAG, e);
        }
    }


    public static void manualCheckPluginUpgrade() {
        // The empty area code leaves PluginConfig's area code unchanged, and no caller callback is
        // passed.
        manualCheckPluginUpgrade("", null);
    }

    /**
     * 手动检测更新插件
     */
    public static void manualCheckPluginUpgrade(String areaCode, IUpgradeCallBack upgradeCallBack) {
        try {
            if (PluginManager.getInstance().isRequesting()) {
                ToastUtils.showShortToast(R.string.update_checking_tip);
            } else {
                // The dialog is built here but never shown by this method; both callbacks receive
                // it along with upgradeCallBack. If there is no foreground activity, the
                // getResources call below throws, and the catch only logs the error.
                ProgressDialog progressDialog = new ProgressDialog(GlobalActivityManager.getInstance().foregroundActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(GlobalActivityManager.getInstance().foregroundActivity().getResources().getString(R.string.update_checking_tip));
                progressDialog.setCanceledOnTouchOutside(false);
                PluginUpdateCallback pluginUpdateCallback = new PluginUpdateCallback();
                pluginUpdateCallback.setUpgradeCallBack(upgradeCallBack, progressDialog);
                PluginDownloadDefaultCallback pluginDownloadDefaultCallback = new PluginDownloadDefaultCallback();
                pluginDownloadDefaultCallback.setUpgradeCallBack(upgradeCallBack, progressDialog);
                PluginConfig.setPluginDownloadCallback(pluginDownloadDefaultCallback);
                PluginConfig.setPluginCheckCallback(pluginUpdateCallback);
                // Unlike autoCheckUpgrade, this goes to PluginConfig and is not trimmed to three
                // segments.
                if (!TextUtils.isEmpty(areaCode)) {
                    PluginConfig.setAreaCode(areaCode);
                }
                PluginManager.getInstance().refreshPlugins();
            }
        } catch (Exception e) {
            TQLogUtils.e(TAG, e);
        }
    }

    /**
     * 手动检测更新app
     */
    public static void manualCheckAppUpgrade(IUpgradeCallBack upgradeCallBack) {
        try {
            // Manual app checks enable tips, and the caller's callback is wrapped in
            // AppCheckCallback, which replaces the check callback for later checks too.
            AppAutoUpdateChecker appAutoUpdateChecker = new AppAutoUpdateChecker();
            appAutoUpdateChecker.setShowTips(true);
            AppCheckCallback appCheckCallback = new AppCheckCallback();
            appCheckCallback.setUpgradeCallBack(upgradeCallBack);
            AppUpgradeConfig.getInstance().setBaseCheckWorker(appAutoUpdateChecker)
                    .setCheckCallback(appCheckCallback);
            // The manager is rebuilt so that the worker and callback set above are used by this
            // check.
            AppUpgradeManager.getInstance(Utils.getHostContext()).reBuild();
            AppUpgradeManager.getInstance(Utils.getHostContext()).checkForUpdate();
        } catch (Exception e) {
            TQLogUtils.e(TAG, e);
        }
    }

    /**
     * 单独检测插件更新
     *
     * @param pluginPkName 插件包名
     */
    public static void checkSinglePlugin(String pluginPkName) {
        // No callbacks are swapped here, so results go to the single-plugin callbacks registered
        // in initPluginConfig.
        PluginManager.getInstance().checkSinglePlugin(pluginPkName);
    }

    /**
     * Returns the start index of the number-th regex match of charStr in string; charStr is a
     * pattern, so a literal dot must be passed escaped. It needs at least number matches:
     * otherwise the last find fails and start() throws IllegalStateException. autoCheckUpgrade
     * calls it only when there are more than three segments, which means at least three dots.
     */
    private static int getCharacterPosition(String string, String charStr, int number) {
        Matcher slashMatcher = Pattern.compile(charStr).matcher(string);
        int mIdx = 0;
        // The loop stops on the number-th match so that start() reports that match and not the
        // last one found.
        while (slashMatcher.find()) {
            mIdx++;
            if (mIdx == number) {
                break;
            }
        }
        return slashMatcher.start();
    }
}
