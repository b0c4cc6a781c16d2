/*
 * Turns the plugin SDK's single-plugin check and download callbacks for the scan plugin into a
 * three-method ResultListener that reports the check, download and install outcomes as booleans.
 * When a new version is found it is downloaded at once, without asking the user. After
 * installation the plugin is preloaded through RePlugin on an IO thread, and the install result is
 * delivered on the main thread. The listener is held weakly, and each callback re-reads the
 * reference, so once the listener is collected every event is only logged.
 */
package com.aldelin.pat.replugin.callback;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleCheckCallback;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleDownloadCallback;
import com.aldelin.appcloud.plugin.sdk.download.IDownloadSingleEngine;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class ScanPluginCallback implements PluginSingleCheckCallback, PluginSingleDownloadCallback {

    private static final String TAG = "ScanPluginCallback";
    /**
     * Weak so this callback does not keep the listener alive; getResultListener returns null once
     * the listener has been collected.
     */
    private WeakReference<ResultListener> mListenerRef;

    public ScanPluginCallback(ResultListener resultListener) {
        mListenerRef = new WeakReference<ResultListener>(resultListener);
    }

    @Override
    public void onCheckStart() {
        Log.e(TAG, "============扫码插件开始检查更新============");
    }

    @Override
    public boolean hasNewVersion(Plugin update, IDownloadSingleEngine downloadSingleEngine) {
        Log.e(TAG, "============扫码插件有新版本============");
        // The download starts before the listener is told, and it starts even when no listener
        // remains.
        downloadSingleEngine.startSingleDownload(update);

        ResultListener listener = getResultListener();
        if (listener == null) {
            return true;
        }
        listener.onCheckResult(true, true);

        // Returns true on every path, including when the listener is gone, because the download
        // has already been started above.
        return true;
    }

    @Override
    public void noUpdate() {
        Log.e(TAG, "============扫码插件已经是最新版本============");
        ResultListener listener = getResultListener();
        if (listener == null) {
            return;
        }
        // A successful check with nothing new reports (true, false), and a failed check reports
        // (false, false), so hasNewVersion only has meaning when checkSucc is true.
        listener.onCheckResult(true, false);
    }

    @Override
    public void onCheckError(Throwable throwable) {
        Log.e(TAG, "============扫码插件检查更新失败============");
        //检查更新失败
        ResultListener listener = getResultListener();
        if (listener == null) {
            return;
        }
        listener.onCheckResult(false, false);
    }

    @Override
    public void onDownloadStart(Plugin update) {
        Log.e(TAG, "扫码插件开始下载============" + update.getPackageName());
    }

    @Override
    public void onDownloadComplete(Plugin update) {
        Log.e(TAG, "扫码插件下载完成============" + update.getPackageName());
        ResultListener listener = getResultListener();
        if (listener == null) {
            return;
        }
        listener.onDownloadResult(true);
    }

    @Override
    public void onInstallComplete(PluginInfo plugin) {
        // A null PluginInfo returns without notifying the listener, so in that case no install
        // result is ever reported.
        if (plugin == null) {
            return;
        }
        Log.e(TAG, "扫码插件安装完成============" + plugin.getName());
        Log.e(TAG, "开始解压扫码插件==============" + plugin.getPackageName());
        // 在 IO 线程预加载插件，结果回到主线程通知
        Observable.create(observableEmitter -> {
            // Runs on the io scheduler. This preload's boolean, not the install callback itself,
            // decides whether install success is reported.
            boolean isSuccess = RePlugin.preload(plugin.getPackageName());
            observableEmitter.onNext(isSuccess);
            observableEmitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    boolean isSuccess = (boolean) o;
                    if (isSuccess) {
                        Log.e(TAG, "扫码插件解压完成==============" + plugin.getPackageName());
                        // The listener is looked up again on the main thread because it may have
                        // been collected while the preload ran.
                        if (getResultListener() == null) {
                            return;
                        }
                        getResultListener().onInstallResult(true);
                    } else {
                        Log.e(TAG, "扫码插件解压失败==============" + plugin.getPackageName());
                        if (getResultListener() == null) {
                            return;
                        }
                        getResultListener().onInstallResult(false);
                    }
                });


    }

    @Override
    public void onInstallError() {
        Log.e(TAG, "============扫码插件安装失败============");
        ResultListener listener = getResultListener();
        if (listener == null) {
            return;
        }
        listener.onInstallResult(false);
    }

    @Override
    public void onDownloadProgress(Plugin downloadInfo, long current, long total) {
        // Integer percent through float division: 512 of 2048 bytes gives 0.25 * 100 = 25.
        int progress = (int) (current * 1f / total * 100);
        Log.e(TAG, "扫码插件正在下载(" + progress + "%)============" + downloadInfo.getPackageName());
    }

    @Override
    public void onDownloadError(Throwable throwable) {
        Log.e(TAG, "============扫码插件下载失败============");
        ResultListener listener = getResultListener();
        if (listener == null) {
            return;
        }
        listener.onDownloadResult(false);
    }

    /**
     * Null-safe on both the reference and its referent, so callers need only one null check.
     */
    private ResultListener getResultListener() {
        return mListenerRef == null ? null : mListenerRef.get();
    }

    /**
     * onInstallResult reached through a successful install arrives on the main thread after the
     * preload. The other calls run on whatever thread invoked the matching SDK callback.
     */
    public interface ResultListener {
        /***
         * 检查结果
         * @param checkSucc 检查是否成功
         * @param hasNewVersion 是否有新版本
         */
        void onCheckResult(boolean checkSucc, boolean hasNewVersion);

        void onDownloadResult(boolean downloadSucc);

        void onInstallResult(boolean installSucc);

    }
}
