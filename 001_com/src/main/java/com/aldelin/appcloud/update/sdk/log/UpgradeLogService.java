/*
 * Receives upgrade event reports as intents and turns each into an EventUtil call that queues the
 * event for writing. The static helpers build an explicit intent with an action and extras and
 * start this service. onStartCommand, running on the main thread, matches the action and reads the
 * extras back with the same keys. Patch actions are dropped when their patch version is 0 or
 * missing. The service cannot be bound and is started sticky.
 */
package com.aldelin.appcloud.update.sdk.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.aldelin.appcloud.update.sdk.AppUpgradeConfig;

public class UpgradeLogService extends Service {

    private static final String TAG = UpgradeLogService.class.getSimpleName();

    /**
     * Each action name links a helper to a branch of onStartCommand; an action with no matching
     * branch is ignored there.
     */
    public static String ACTION_EVENT_DOWNLOAD = "action_event_download";
    public static String ACTION_EVENT_INSTALL = "action_event_install";
    public static String ACTION_EVENT_DOWNLOAD_ERROR = "action_event_download_error";
    public static String ACTION_EVENT_INSTALL_ERROR = "action_event_install_error";

    public static String ACTION_EVENT_PATCH_DOWNLOAD = "action_event_patch_download";
    public static String ACTION_EVENT_PATCH_INSTALL = "action_event_patch_install";
    public static String ACTION_EVENT_PATCH_DOWNLOAD_ERROR = "action_event_patch_dowload_error";
    public static String ACTION_EVENT_PATCH_INSTALL_ERROR = "action_event_patch_install_error";

    /**
     * These strings are extra keys, not values. onStartCommand's local variables of the same names
     * shadow them, hence the qualified UpgradeLogService references.
     */
    public static String PATH = "path";
    public static String ErrorReason = "error_reason";

    public static String packageName = "package_name";
    public static String packageVersion = "package_version";
    public static String patchVersion = "patch_version";

    public UpgradeLogService() {
    }


    //下载事件
    public static void startService4DownloadEvent(String packageName, int packageVersion) {
        // Without a context no intent can be built, so the event is dropped silently.
        if (AppUpgradeConfig.getContext() == null) return;
        try {
            Intent it = new Intent(AppUpgradeConfig.getContext(), UpgradeLogService.class);
            it.setAction(ACTION_EVENT_DOWNLOAD);
            it.putExtra(UpgradeLogService.packageName, packageName);
            it.putExtra(UpgradeLogService.packageVersion, packageVersion);
            // Any Throwable from building or starting the intent is swallowed, so reporting never
            // fails the caller, but that event is then lost.
            AppUpgradeConfig.getContext().startService(it);
        } catch (Throwable t) {
        }
    }

    //下载事件
    public static void startService4DownloadEvent4Patch(String packageName, int packageVersion, int patchVersion) {
        if (AppUpgradeConfig.getContext() == null) return;
        try {
            Intent it = new Intent(AppUpgradeConfig.getContext(), UpgradeLogService.class);
            it.setAction(ACTION_EVENT_PATCH_DOWNLOAD);
            it.putExtra(UpgradeLogService.packageName, packageName);
            it.putExtra(UpgradeLogService.packageVersion, packageVersion);
            // onStartCommand drops this event if the patch version reads back as 0 or less.
            it.putExtra(UpgradeLogService.patchVersion, patchVersion);
            AppUpgradeConfig.getContext().startService(it);
        } catch (Throwable t) {
        }
    }

    //安装事件
    public static void startService4InstallEvent(String packageName, int packageVersion) {
        // The handler turns this into a type 3 install event with patch version 0.
        if (AppUpgradeConfig.getContext() == null) return;
        try {
            Intent it = new Intent(AppUpgradeConfig.getContext(), UpgradeLogService.class);
            it.setAction(ACTION_EVENT_INSTALL);
            it.putExtra(UpgradeLogService.packageName, packageName);
            it.putExtra(UpgradeLogService.packageVersion, packageVersion);
            AppUpgradeConfig.getContext().startService(it);
        } catch (Throwable t) {
        }
    }

    //安装事件
    public static void startService4InstallEvent4Patch(String packageName, int packageVersion, int patchVersion) {
        if (AppUpgradeConfig.getContext() == null) return;
        try {
            Intent it = new Intent(AppUpgradeConfig.getContext(), UpgradeLogService.class);
            it.setAction(ACTION_EVENT_PATCH_INSTALL);
            it.putExtra(UpgradeLogService.packageName, packageName);
            it.putExtra(UpgradeLogService.packageVersion, packageVersion);
            it.putExtra(UpgradeLogService.patchVersion, patchVersion);
            // A patch install with patchVersion 2 is queued; one sent with 0 is skipped by the
            // handler.
            AppUpgradeConfig.getContext().startService(it);
        } catch (Throwable t) {
        }
    }


    /**
     * Only the path and reason are sent, with no package version extra. The handler therefore
     * reads version 0 and stores the path in the package name field; for example, reason "disk
     * full" becomes errmsg install:disk full.
     */
    public static void startService4InstallErr(String path, String errorReason) {
        if (AppUpgradeConfig.getContext() == null) return;
        try {
            Intent it = new Intent(AppUpgradeConfig.getContext(), UpgradeLogService.class);
            it.setAction(ACTION_EVENT_INSTALL_ERROR);
            it.putExtra(UpgradeLogService.PATH, path);
            it.putExtra(UpgradeLogService.ErrorReason, errorReason);
            AppUpgradeConfig.getContext().startService(it);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is reached only through
        // startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d(TAG, "onStartCommand");
        // Under START_STICKY the system may recreate the service after killing it and call this
        // with a null intent, which only logs.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_EVENT_DOWNLOAD.equals(action)) {
                String packageName = intent.getStringExtra(UpgradeLogService.packageName);
                // A missing int extra reads as the default 0.
                int packageVersion = intent.getIntExtra(UpgradeLogService.packageVersion, 0);
                EventUtil.eventDownload(packageName, packageVersion);
            } else if (ACTION_EVENT_PATCH_DOWNLOAD.equals(action)) {
                String packageName = intent.getStringExtra(UpgradeLogService.packageName);
                int packageVersion = intent.getIntExtra(UpgradeLogService.packageVersion, 0);
                int patchVersion = intent.getIntExtra(UpgradeLogService.patchVersion, 0);
                // A patch download whose extra is absent reads 0 here and is not queued.
                if (patchVersion > 0) {
                    EventUtil.eventDownload4Patch(packageName, packageVersion, patchVersion);
                }
            } else if (ACTION_EVENT_INSTALL.equals(action)) {
                String packageName = intent.getStringExtra(UpgradeLogService.packageName);
                int packageVersion = intent.getIntExtra(UpgradeLogService.packageVersion, 0);
                EventUtil.eventInstall(packageName, packageVersion);
            } else if (ACTION_EVENT_PATCH_INSTALL.equals(action)) {
                String packageName = intent.getStringExtra(UpgradeLogService.packageName);
                int packageVersion = intent.getIntExtra(UpgradeLogService.packageVersion, 0);
                int patchVersion = intent.getIntExtra(UpgradeLogService.patchVersion, 0);
                if (patchVersion > 0) {
                    EventUtil.eventInstall4Patch(packageName, packageVersion, patchVersion);
                }
            } else if (ACTION_EVENT_INSTALL_ERROR.equals(action)) {
                String path = intent.getStringExtra(UpgradeLogService.PATH);
                int packageVersion = intent.getIntExtra(UpgradeLogService.packageVersion, 0);
                String errorReason = intent.getStringExtra(UpgradeLogService.ErrorReason);
                // The path goes in as the package name, and a null reason is stored as
                // install:null.
                EventUtil.eventErrorInstall(path, packageVersion, errorReason);
            } else if (ACTION_EVENT_PATCH_INSTALL_ERROR.equals(action)) {
                String path = intent.getStringExtra(UpgradeLogService.PATH);
                int packageVersion = intent.getIntExtra(UpgradeLogService.packageVersion, 0);
                int patchVersion = intent.getIntExtra(UpgradeLogService.patchVersion, 0);
                String errorReason = intent.getStringExtra(UpgradeLogService.ErrorReason);
                // Same guard as the other patch branches: patch version 0 or less is not queued.
                if (patchVersion > 0) {
                    EventUtil.eventErrorInstall4Patch(path, packageVersion, patchVersion, errorReason);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. Nothing here
        // stops the service, so it stays running once started.
        return START_STICKY;
    }

}
