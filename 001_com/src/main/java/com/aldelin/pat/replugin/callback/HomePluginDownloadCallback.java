/*
 * Follows the home plugin through download, install and preload, and reports each stage to a
 * weakly held listener. Download completion and failure go to onDownloadResult, and install
 * outcomes go to onInstallResult. After a successful install, that result arrives only once
 * RePlugin.preload has run on an io thread and its boolean has been delivered on the main thread.
 * Install completion, install error and download error each hand PluginConfig new
 * SinglePluginCheckCallback and SinglePluginDownloadCallback instances. Download completion does
 * not.
 */
package com.aldelin.pat.replugin.callback;

import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.appcloud.plugin.sdk.base.PluginSingleDownloadCallback;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * 首页插件更新回调示例
 *
 */
public class HomePluginDownloadCallback implements PluginSingleDownloadCallback {
    private static final String TAG = "HomePluginDownload";
    private WeakReference<HomePluginDownloadListener> mWeakRefDownloadListener;

    public HomePluginDownloadCallback(HomePluginDownloadListener listener) {
        mWeakRefDownloadListener = new WeakReference<>(listener);
    }

    @Override
    public void onDownloadStart(Plugin plugin) {
        Log.e(TAG, "首页插件开始下载============" + plugin.getPackageName());
    }

    @Override
    public void onDownloadComplete(Plugin plugin) {
        Log.e(TAG, "首页插件下载完成============" + plugin.getPackageName());
        // A finished download reports only onDownloadResult(true); install success is reported
        // later and separately, through onInstallComplete.
        HomePluginDownloadListener downloadListener = getDownloadListener();
        if (downloadListener == null) {
            return;
        }
        downloadListener.onDownloadResult(true);
    }

    @Override
    public void onInstallComplete(final PluginInfo pluginInfo) {
        //通知其他插件回调节点，此处跟其他插件更新后的时序是固定的
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        PluginConfig.setPluginSingleDownloadCallback(new SinglePluginDownloadCallback());
        // The callbacks are replaced before this check, so a null pluginInfo still swaps them, but
        // no preload runs and no listener is told anything.
        if (pluginInfo == null) {
            return;
        }
        Log.e(TAG, "首页插件安装完成============" + pluginInfo.getName());
        Log.e(TAG, "开始解压首页插件==============" + pluginInfo.getPackageName());
        //在io线程预加载插件，结果回到主线程处理
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // preload runs synchronously inside the emitter, which is why the chain subscribes on
            // Schedulers.io(); its boolean is the only value emitted.
            boolean preloaded = RePlugin.preload(pluginInfo.getPackageName());
            emitter.onNext(preloaded);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // This runs on the main thread. If the listener was collected in the meantime,
                    // the log line is still written but no result is delivered.
                    if (result) {
                        Log.e(TAG, "首页插件解压完成==============" + pluginInfo.getPackageName());
                        if (getDownloadListener() == null) {
                            return;
                        }
                        getDownloadListener().onInstallResult(true);
                    } else {
                        Log.e(TAG, "首页插件解压失败==============" + pluginInfo.getPackageName());
                        if (getDownloadListener() == null) {
                            return;
                        }
                        getDownloadListener().onInstallResult(false);
                    }
                });
    }

    @Override
    public void onInstallError() {
        Log.e(TAG, "============首页插件安装失败============");
        // The callbacks are swapped before the listener check, so the swap happens even when no
        // listener remains.
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        PluginConfig.setPluginSingleDownloadCallback(new SinglePluginDownloadCallback());
        HomePluginDownloadListener downloadListener = getDownloadListener();
        if (downloadListener == null) {
            return;
        }
        downloadListener.onInstallResult(false);
    }

    @Override
    public void onDownloadProgress(Plugin plugin, long bytesReceived, long totalBytes) {
        // Multiplying by 1.0f makes the division floating point; long division would give 0 until
        // the download finished. Example: 512 of 2048 bytes gives 0.25, so percent is 25. If
        // totalBytes is 0, the ratio is Infinity, or NaN when bytesReceived is also 0, and the int
        // cast turns these into Integer.MAX_VALUE or 0.
        float ratio = (bytesReceived * 1.0f / totalBytes);
        int percent = (int) (ratio * 100);
        Log.e(TAG, "首页插件正在下载(" + percent + "%)============" + plugin.getPackageName());
    }

    @Override
    public void onDownloadError(Throwable throwable) {
        Log.e(TAG, "============首页插件下载失败============");
        //通知其他插件回调节点，此处跟其他插件更新后的时序是固定的
        PluginConfig.setPluginSingleCheckCallback(new SinglePluginCheckCallback());
        PluginConfig.setPluginSingleDownloadCallback(new SinglePluginDownloadCallback());
        //自己的错误回调
        HomePluginDownloadListener downloadListener = getDownloadListener();
        if (downloadListener == null) {
            return;
        }
        // Only onDownloadResult(false) is reported here; onInstallResult is not called on this
        // path.
        downloadListener.onDownloadResult(false);
    }

    private HomePluginDownloadListener getDownloadListener() {
        if (mWeakRefDownloadListener == null) {
            return null;
        }
        return mWeakRefDownloadListener.get();
    }

    /**
     * onDownloadResult covers the download stage, and onInstallResult covers install plus preload.
     */
    public interface HomePluginDownloadListener {
        void onDownloadResult(boolean success);

        void onInstallResult(boolean success);
    }
}
