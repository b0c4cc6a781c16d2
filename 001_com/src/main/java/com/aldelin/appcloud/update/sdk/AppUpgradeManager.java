/*
 * Runs update checks for the host process by building the update library's UpdateBuilder from
 * AppUpgradeConfig and caching it in a singleton. Callers get the manager through
 * getInstance(Context), which applies the same process check as the config. They then call
 * checkForUpdate for a one-off check, or startCheckTask and stopCheckTask for the periodic daemon.
 * Each entry point first requires AppUpgradeConfig.isReady; the builder is created on first use
 * and replaced only by reBuild, so config changes made later take effect only after reBuild.
 */
package com.aldelin.appcloud.update.sdk;

import android.content.Context;
import android.util.Log;

import com.aldelin.appcloud.library.deviceutils.DeviceCommonUtil;

import org.lzh.framework.updatepluginlib.UpdateBuilder;

public class AppUpgradeManager {

    private static volatile AppUpgradeManager instance;
    /**
     * Builder made from the config as it was when the builder was created; getUpdateBuider reuses
     * it until reBuild replaces it.
     */
    private UpdateBuilder updateBuider;
    //最少检测间隔时间(秒为单位单位:1小时)
    public static final long MinintervalTime = 3600L;
    private String TAG = AppUpgradeManager.class.getSimpleName();

    private AppUpgradeManager() {
    }

    /**
     * Throws a checked Exception when DeviceCommonUtil.isCurrProcss rejects the application
     * context; otherwise returns the shared manager.
     */
    public static AppUpgradeManager getInstance(Context context) throws Exception {
        if (!DeviceCommonUtil.isCurrProcss(context.getApplicationContext())) {
            throw new Exception("You must init HostUpdateManager in Host!");
        }
        return getInstance();
    }

    private static AppUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (AppUpgradeManager.class) {
                if (instance == null) {
                    instance = new AppUpgradeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测应用更新
     */
    public void checkForUpdate() throws Exception {
        // A readiness failure surfaces as a checked Exception, while a RuntimeException from
        // building or checking, such as a missing BaseCheckWorker, is only printed.
        if (!AppUpgradeConfig.getInstance().isReady()) {
            throw new Exception("必须设置dispatchUrl和appKey");
        }
        try {
            getUpdateBuider().check();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保持至少一个小时更新检查（单位:秒）
     *
     * @param mTime 更新检查间隔时间（秒为单位）
     */
    public void startCheckTask(long mTime) throws Exception {
        if (!AppUpgradeConfig.getInstance().isReady()) {
            throw new Exception("必须设置dispatchUrl和appKey");
        }
        // Below the minimum, for example 600 seconds, only an error is logged, and the daemon
        // still starts with 600.
        if (mTime < MinintervalTime) {
            Log.e(TAG, "应用检测升级间隔时间不能小于1个小时");
        }
        try {
            getUpdateBuider().checkWithDaemon(mTime);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止更新检查定时任务
     */
    public void stopCheckTask() throws Exception {
        if (!AppUpgradeConfig.getInstance().isReady()) {
            throw new Exception("必须设置dispatchUrl和appKey");
        }
        try {
            getUpdateBuider().stopDaemon();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取升级配置（单例）
     *
     * @return
     * @throws RuntimeException
     */
    public UpdateBuilder getUpdateBuider() throws RuntimeException {
        if (!AppUpgradeConfig.getInstance().isReady()) {
            throw (new RuntimeException("必须设置dispatchUrl和appKey"));
        }
        try {
            // Built once; setter calls on AppUpgradeConfig made afterwards do not reach this
            // builder until reBuild.
            if (updateBuider == null) {
                updateBuider = createUpdateBuilder();
            }
        } catch (RuntimeException e) {
            throw e;
        }
        return updateBuider;
    }

    /**
     * 强制修改配置参数时，必须reBuild才有效
     *
     * @throws RuntimeException
     */
    public void reBuild() throws RuntimeException {
        if (!AppUpgradeConfig.getInstance().isReady()) {
            throw (new RuntimeException("必须设置dispatchUrl和appKey"));
        }
        try {
            updateBuider = createUpdateBuilder();
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * 创建升级配置
     *
     * @return
     */
    private UpdateBuilder createUpdateBuilder() throws RuntimeException {
        // Fails when no BaseCheckWorker is set, since getConfig reads its check entities.
        if (AppUpgradeConfig.getInstance() == null || AppUpgradeConfig.getInstance().getBaseCheckWorker() == null) {
            throw new RuntimeException("You must implements BaseCheckWorker first!");
        }
        //设置重启处理
        if (AppUpgradeConfig.getInstance().getRestartHandler() != null) {
            return UpdateBuilder.create(AppUpgradeConfig.getInstance().getConfig())
                    .setRestartHandler(AppUpgradeConfig.getInstance().getRestartHandler());
        } else {
            return UpdateBuilder.create(AppUpgradeConfig.getInstance().getConfig());
        }
    }

}
