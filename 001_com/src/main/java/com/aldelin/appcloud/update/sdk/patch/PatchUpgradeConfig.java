package com.aldelin.appcloud.update.sdk.patch;

import android.content.Context;

import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;
import com.aldelin.appcloud.update.sdk.custom.BaseCheckWorker;
import com.aldelin.appcloud.update.sdk.patch.impl.PatchDefaultInstallStrategy;
import com.aldelin.appcloud.update.sdk.patch.impl.PatchUpgradeEventCallback;

import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.base.DownloadWorker;
import org.lzh.framework.updatepluginlib.base.RestartHandler;

/**
 * Settings of the patch check (the app's patch dispatch API): like AppUpgradeConfig, with a flow of
 * its own that installs the downloaded patch through Tinker.
 */
public class PatchUpgradeConfig {
    private static volatile PatchUpgradeConfig instance;
    private static Context context;

    private String urlDispatch;
    private String appKey;
    private String urlEventReport;
    private BaseCheckWorker baseCheckWorker;
    private Class<? extends CheckWorker> checkWorker;
    private Class<? extends DownloadWorker> downloadWorker;
    private CheckCallback checkCallback;
    private RestartHandler restartHandler;
    private IPatchResultCallBack patchResultCallBack;

    public static PatchUpgradeConfig getInstance() {
        if (instance == null) {
            synchronized (PatchUpgradeConfig.class) {
                if (instance == null) {
                    instance = new PatchUpgradeConfig();
                }
            }
        }
        return instance;
    }

    public static PatchUpgradeConfig createDefaultConfig(Context ctx, BaseCheckWorker worker) {
        context = ctx;
        return getInstance().setBaseCheckWorker(worker);
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDev() {
        return AppUpgradeConfig.isDev();
    }

    public static int getRandomRange() {
        return AppUpgradeConfig.getRandomRange();
    }

    public boolean isReady() {
        return context != null && urlDispatch != null && urlDispatch.length() > 0 && appKey != null && appKey.length() > 0;
    }

    /** A flow of its own (not the app's shared config): check, download, then Tinker. */
    protected final UpdateConfig getConfig() {
        return UpdateConfig.createConfig()
                .setCheckEntity(baseCheckWorker.getEntity())
                .setUpdateParser(baseCheckWorker)
                .setCheckWorker(checkWorker)
                .setDownloadWorker(downloadWorker)
                .setCheckCallback(checkCallback)
                .setInstallStrategy(new PatchDefaultInstallStrategy())
                .setUpgradeEventCallback(new PatchUpgradeEventCallback());
    }

    public PatchUpgradeConfig setBaseCheckWorker(BaseCheckWorker baseCheckWorker) {
        this.baseCheckWorker = baseCheckWorker;
        return this;
    }

    public BaseCheckWorker getBaseCheckWorker() {
        return baseCheckWorker;
    }

    public PatchUpgradeConfig setDispatchUrl(String urlDispatch) {
        this.urlDispatch = urlDispatch;
        return this;
    }

    public String getDispatchUrl() {
        return urlDispatch;
    }

    public PatchUpgradeConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public PatchUpgradeConfig setEventReportUrl(String urlEventReport) {
        this.urlEventReport = urlEventReport;
        return this;
    }

    public String getUrlEventReport() {
        return urlEventReport;
    }

    public PatchUpgradeConfig setCheckWorker(Class<? extends CheckWorker> checkWorker) {
        this.checkWorker = checkWorker;
        return this;
    }

    public PatchUpgradeConfig setDownloadWorker(Class<? extends DownloadWorker> downloadWorker) {
        this.downloadWorker = downloadWorker;
        return this;
    }

    public PatchUpgradeConfig setCheckCallback(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
        return this;
    }

    public RestartHandler getRestartHandler() {
        return restartHandler;
    }

    public PatchUpgradeConfig setRestartHandler(RestartHandler restartHandler) {
        this.restartHandler = restartHandler;
        return this;
    }

    public IPatchResultCallBack getPatchResultCallBack() {
        return patchResultCallBack;
    }

    public PatchUpgradeConfig setPatchResultCallBack(IPatchResultCallBack patchResultCallBack) {
        this.patchResultCallBack = patchResultCallBack;
        return this;
    }
}
