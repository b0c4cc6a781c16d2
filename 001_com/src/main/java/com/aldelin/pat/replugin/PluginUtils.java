/*
 * Starts activities and services that live inside RePlugin plugins, and reports failures as toasts
 * and log lines instead of throwing. launchPlugin rejects an empty package name and calls
 * UpgradeManager.checkSinglePlugin when the plugin is not running. It then takes one of three
 * paths: launch directly when the plugin is not installed or its dex is already extracted;
 * otherwise show a spinner while RePlugin.preload runs on an io thread, and launch on the main
 * thread only if preload returns true. Every launch goes through launchActivity.
 * launchPluginService builds the intent the same way but starts a service with no install or
 * preload checks.
 */
package com.aldelin.pat.replugin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;
import com.aldelin.appcloud.plugin.sdk.util.StringUtil;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.GlobalActivityManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class PluginUtils {
    private static transient boolean[] $jacocoData;
    private static final String TAG = "PluginUtils";

    private PluginUtils() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * 启动一个带参数的插件
     *
     * @param context     上下文
     * @param packageName 插件包名称
     * @param launchPage  需要跳转的插件页面
     * @param extraInfo   跳转携带的数据
     */
    public static void launchPlugin(Context context, String packageName, String launchPage, Bundle extraInfo) {
        boolean[] $jacocoInit = $jacocoInit();
        // An empty name stops here with a toast and a log line. No plugin state is queried.
        if (StringUtil.isEmpty(packageName)) {
            $jacocoInit[1] = true;
            ToastUtils.showToast(context, context.getResources().getString(R.string.plugin_info_error_tip));
            $jacocoInit[2] = true;
            Log.e(TAG, ":pluginPkName is null");
            $jacocoInit[3] = true;
            return;
        }
        // This check only decides whether the upgrade check runs. A running plugin skips it and
        // goes straight to the install checks below.
        if (RePlugin.isPluginRunning(packageName)) {
            $jacocoInit[4] = true;
        } else {
            $jacocoInit[5] = true;
            Intent intent = RePlugin.createIntent(packageName, launchPage);
            if (extraInfo == null) {
                $jacocoInit[6] = true;
            } else {
                $jacocoInit[7] = true;
                intent.putExtras(extraInfo);
                $jacocoInit[8] = true;
            }
            UpgradeManager.checkSinglePlugin(packageName);
            $jacocoInit[9] = true;
        }
        // Not-installed is tested first, so isPluginDexExtracted is only asked about installed
        // plugins. A plugin that is not installed still goes to launchActivity rather than ending
        // here.
        if (!RePlugin.isPluginInstalled(packageName)) {
            $jacocoInit[10] = true;
            launchActivity(context, packageName, launchPage, extraInfo);
            $jacocoInit[22] = true;
        } else if (!RePlugin.isPluginDexExtracted(packageName)) {
            $jacocoInit[12] = true;
            // The dialog is attached to the foreground activity that GlobalActivityManager
            // returns, not to the passed context.
            ProgressDialog progressDialog = new ProgressDialog(GlobalActivityManager.getInstance().foregroundActivity());
            $jacocoInit[13] = true;
            // Outside touches are ignored so that the dialog stays up until preload returns.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            $jacocoInit[14] = true;
            progressDialog.setMessage(context.getResources().getString(R.string.plugin_info_zip_error_tip));
            $jacocoInit[15] = true;
            progressDialog.setCanceledOnTouchOutside(false);
            $jacocoInit[16] = true;
            progressDialog.show();
            $jacocoInit[17] = true;
            // 在后台线程中预加载插件，完成后回到主线程启动
            Observable<Boolean> observable = Observable.create((ObservableEmitter<Boolean> emitter) -> {
                boolean[] $jacocoInit2 = $jacocoInit();
                // preload's boolean is emitted as the only item, and onComplete then ends the
                // stream after that one value.
                emitter.onNext(RePlugin.preload(packageName));
                $jacocoInit2[54] = true;
                emitter.onComplete();
                $jacocoInit2[55] = true;
            });
            $jacocoInit[18] = true;
            // subscribeOn runs the preload on the io pool. observeOn delivers the result on the
            // main thread, where the dialog can be dismissed and the activity started.
            Observable<Boolean> subscribeOn = observable.subscribeOn(Schedulers.io());
            $jacocoInit[19] = true;
            Observable<Boolean> observeOn = subscribeOn.observeOn(AndroidSchedulers.mainThread());
            Consumer<Boolean> consumer = result -> {
                boolean[] $jacocoInit2 = $jacocoInit();
                // The dialog may already be closed, for example if it was cancelled with the back
                // key, so dismiss is called only while it is showing.
                if (!progressDialog.isShowing()) {
                    $jacocoInit2[47] = true;
                } else {
                    $jacocoInit2[48] = true;
                    progressDialog.dismiss();
                    $jacocoInit2[49] = true;
                }
                // A false result only closes the dialog. Nothing is launched and no message is
                // shown.
                if (!result) {
                    $jacocoInit2[50] = true;
                } else {
                    $jacocoInit2[51] = true;
                    launchActivity(context, packageName, launchPage, extraInfo);
                    $jacocoInit2[52] = true;
                }
                $jacocoInit2[53] = true;
            };
            $jacocoInit[20] = true;
            observeOn.subscribe(consumer);
            $jacocoInit[21] = true;
        } else {
            $jacocoInit[11] = true;
            launchActivity(context, packageName, launchPage, extraInfo);
            $jacocoInit[22] = true;
        }
        $jacocoInit[23] = true;
    }

    /**
     * An empty page name produces a toast built from the package name. Otherwise, any exception
     * while building or starting the intent is caught and becomes a log line plus a toast naming
     * package and page, so callers never receive a launch failure.
     */
    private static void launchActivity(Context context, String packageName, String lanchPage, Bundle extraInfo) {
        boolean[] $jacocoInit = $jacocoInit();
        if (!StringUtil.isEmpty(lanchPage)) {
            $jacocoInit[24] = true;
            try {
                Intent intent = RePlugin.createIntent(packageName, lanchPage);
                // Null extras are skipped, so the intent carries only what RePlugin.createIntent
                // put in it.
                if (extraInfo == null) {
                    $jacocoInit[27] = true;
                } else {
                    $jacocoInit[28] = true;
                    intent.putExtras(extraInfo);
                    $jacocoInit[29] = true;
                }
                // Required when the context is not an Activity, such as an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                $jacocoInit[30] = true;
                RePlugin.startActivity(context, intent);
                $jacocoInit[31] = true;
            } catch (Exception e) {
                $jacocoInit[32] = true;
                Log.e(TAG, "插件" + packageName + ":" + lanchPage + ":启动失败");
                $jacocoInit[33] = true;
                ToastUtils.showToast(context, context.getResources().getString(R.string.plugin_lanch_name_error_tip) + packageName + ":" + lanchPage + context.getResources().getString(R.string.plugin_lanch_error_tip));
                $jacocoInit[34] = true;
                $jacocoInit[35] = true;
                return;
            }
        } else {
            $jacocoInit[25] = true;
            // For packageName "demo" the toast reads "Plugin:demo" followed directly by the
            // resource text, with no separator added.
            ToastUtils.showToast(context, "Plugin:" + packageName + context.getResources().getString(R.string.plugin_no_launch_error_tip));
            $jacocoInit[26] = true;
        }
        $jacocoInit[35] = true;
    }

    /**
     * Handles services the same way launchActivity handles activities, but uses
     * PluginServiceClient.startService and makes no running, install or dex checks first. An empty
     * launchPage gives a toast built from the service-specific resource string.
     */
    public static void launchPluginService(Context context, String packageName, String launchPage, Bundle extraInfo) {
        boolean[] $jacocoInit = $jacocoInit();
        if (!StringUtil.isEmpty(launchPage)) {
            $jacocoInit[36] = true;
            try {
                Intent intent = RePlugin.createIntent(packageName, launchPage);
                if (extraInfo == null) {
                    $jacocoInit[39] = true;
                } else {
                    $jacocoInit[40] = true;
                    intent.putExtras(extraInfo);
                    $jacocoInit[41] = true;
                }
                // Unlike launchActivity, no NEW_TASK flag is added, because that flag applies only
                // to activity starts.
                PluginServiceClient.startService(context, intent);
                $jacocoInit[42] = true;
            } catch (Exception e) {
                $jacocoInit[43] = true;
                Log.e(TAG, "插件服务" + packageName + ":" + launchPage + ":启动失败");
                $jacocoInit[44] = true;
                ToastUtils.showToast(context, context.getResources().getString(R.string.plugin_lanch_name_error_tip) + packageName + ":" + launchPage + context.getResources().getString(R.string.plugin_lanch_error_tip));
                $jacocoInit[45] = true;
                $jacocoInit[46] = true;
                return;
            }
        } else {
            $jacocoInit[37] = true;
            ToastUtils.showToast(context, "Plugin:" + packageName + context.getResources().getString(R.string.plugin_no_service_error_tip));
            $jacocoInit[38] = true;
        }
        $jacocoInit[46] = true;
    }

    /**
     * Uses the same lazy, cached probe lookup as in PluginStarterManager, sized for this class's
     * probes.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoData = PluginUtils.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] probes = Offline.getProbes(-1614234552774029029L, "com/aldelin/pat/replugin/PluginUtils", 56);
        PluginUtils.$jacocoData = probes;
        return probes;
    }
}
