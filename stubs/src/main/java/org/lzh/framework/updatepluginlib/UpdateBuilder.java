/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): runs one config's flow. check() asks the server off the main thread, parses the
 * answer and lets the UpdateChecker decide; a newer version goes to the CheckNotifier's dialog
 * (or straight to the download), the download to the DownloadWorker with progress to the
 * DownloadNotifier's and the host's callbacks, the file to the md5 check and then (after the
 * InstallNotifier's dialog unless the strategy installs at once) to the InstallStrategy.
 * Callbacks and dialogs run on the main thread; events go to the config's UpgradeEventCallback.
 */
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;

import org.lzh.framework.updatepluginlib.aldelin.UpgradeEventCallback;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.base.CheckNotifier;
import org.lzh.framework.updatepluginlib.base.DownloadCallback;
import org.lzh.framework.updatepluginlib.base.DownloadNotifier;
import org.lzh.framework.updatepluginlib.base.InstallNotifier;
import org.lzh.framework.updatepluginlib.base.RestartHandler;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.flow.DefaultCheckCallback;
import org.lzh.framework.updatepluginlib.flow.DefaultDownloadCallback;
import org.lzh.framework.updatepluginlib.impl.DefaultInstallStrategy;
import org.lzh.framework.updatepluginlib.impl.DefaultUpdateChecker;
import org.lzh.framework.updatepluginlib.model.CheckEntity;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.util.ActivityManager;
import org.lzh.framework.updatepluginlib.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateBuilder {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final UpdateConfig config;
    private RestartHandler restartHandler;
    private ScheduledExecutorService daemon;

    private UpdateBuilder(UpdateConfig config) {
        this.config = config;
    }

    public static UpdateBuilder create(UpdateConfig config) {
        return new UpdateBuilder(config);
    }

    public static UpdateBuilder create() {
        return create(UpdateConfig.getConfig());
    }

    /** A failed check is tried again after the handler's retry time. */
    public UpdateBuilder setRestartHandler(RestartHandler restartHandler) {
        this.restartHandler = restartHandler;
        return this;
    }

    public UpdateConfig getConfig() {
        return config;
    }

    public CheckCallback getCheckCallback() {
        return config.getCheckCallback() == null ? new DefaultCheckCallback() : config.getCheckCallback();
    }

    /** Checks every seconds seconds (the first at once) until stopDaemon. */
    public synchronized void checkWithDaemon(long seconds) {
        stopDaemon();
        daemon = Executors.newSingleThreadScheduledExecutor();
        daemon.scheduleAtFixedRate(this::check, 0, Math.max(1, seconds), TimeUnit.SECONDS);
    }

    public synchronized void stopDaemon() {
        if (daemon != null) {
            daemon.shutdownNow();
            daemon = null;
        }
    }

    public void check() {
        final CheckCallback callback = getCheckCallback();
        Utils.getMainHandler().post(callback::onCheckStart);
        EXECUTOR.execute(() -> {
            try {
                CheckEntity entity = config.getCheckEntity();
                if (entity == null || config.getCheckWorker() == null || config.getUpdateParser() == null) {
                    throw new IllegalStateException("check entity, worker and parser must be set");
                }
                String response = config.getCheckWorker().newInstance().check(entity);
                final Update update = config.getUpdateParser().parse(response);
                Utils.getMainHandler().post(() -> onChecked(callback, update));
            } catch (final Exception e) {
                Utils.getMainHandler().post(() -> onCheckFailed(callback, e));
            }
        });
    }

    /** The config's checker, else the default one (version code above the app's). */
    public UpdateChecker getUpdateChecker() {
        return config.getUpdateChecker() == null ? new DefaultUpdateChecker() : config.getUpdateChecker();
    }

    private void onChecked(CheckCallback callback, Update update) {
        boolean newer;
        try {
            newer = update != null && getUpdateChecker().check(update);
        } catch (Exception e) {
            onCheckFailed(callback, e);
            return;
        }
        if (!newer) {
            callback.noUpdate();
            return;
        }
        onNewer(callback, update);
    }

    /** Tells the callback of a newer version, then shows the check dialog or downloads. */
    public void onNewer(CheckCallback callback, Update update) {
        callback.hasUpdate(update);
        event("checked", update.getVersionCode(), null);
        UpdateStrategy strategy = config.getUpdateStrategy();
        CheckNotifier notifier = config.getCheckNotifier();
        Activity top = ActivityManager.get().topActivity();
        if ((strategy == null || strategy.isShowUpdateDialog(update)) && notifier != null && top != null) {
            notifier.setUpdate(update, this);
            notifier.show(top);
        } else {
            download(update);
        }
    }

    private void onCheckFailed(CheckCallback callback, Throwable e) {
        callback.onCheckError(e);
        if (restartHandler != null) {
            Utils.getMainHandler().postDelayed(this::check, restartHandler.getRetryTime() * 1000);
        }
    }

    /** Downloads the update's file, checks it and hands it on to be installed. */
    public void download(final Update update) {
        final File file = config.getFileCreator() != null ? config.getFileCreator().create(update)
                : new File(context().getCacheDir(), "update_" + update.getVersionCode() + ".apk");
        DownloadCallback ui = null;
        UpdateStrategy strategy = config.getUpdateStrategy();
        DownloadNotifier notifier = config.getDownloadNotifier();
        Activity top = ActivityManager.get().topActivity();
        if ((strategy == null || strategy.isShowDownloadDialog()) && notifier != null && top != null) {
            notifier.setUpdate(update, this);
            ui = notifier.create(update, top);
        }
        final DownloadCallback callbacks = new Callbacks(config.getDownloadCallback(), ui);
        event("downloading", update.getVersionCode(), null);
        EXECUTOR.execute(() -> {
            try {
                if (!(file.exists() && fileMatches(update, file))) {
                    Utils.getMainHandler().post(callbacks::onDownloadStart);
                    org.lzh.framework.updatepluginlib.base.DownloadWorker worker = config.getDownloadWorker().newInstance();
                    worker.setCallback(callbacks);
                    worker.download(update.getUpdateUrl(), file);
                    if (!fileMatches(update, file)) {
                        throw new IllegalStateException("the downloaded file's md5 is not " + update.getMd5());
                    }
                }
                event("downloaded", update.getVersionCode(), null);
                Utils.getMainHandler().post(() -> onDownloaded(update, file, callbacks));
            } catch (final Exception e) {
                file.delete();
                event("downloaded", update.getVersionCode(), String.valueOf(e.getMessage()));
                Utils.getMainHandler().post(() -> callbacks.onDownloadError(e));
            }
        });
    }

    private void onDownloaded(Update update, File file, DownloadCallback callbacks) {
        callbacks.onDownloadComplete(file);
        callbacks.postForInstall(file);
        UpdateStrategy strategy = config.getUpdateStrategy();
        InstallNotifier notifier = config.getInstallNotifier();
        Activity top = ActivityManager.get().topActivity();
        if (strategy != null && !strategy.isAutoInstall() && notifier != null && top != null) {
            notifier.setUpdate(update, this, file);
            notifier.show(top);
        } else {
            install(update, file);
        }
    }

    public void install(Update update, File file) {
        event("install", update.getVersionCode(), null);
        (config.getInstallStrategy() == null ? new DefaultInstallStrategy() : config.getInstallStrategy())
                .install(context(), file.getAbsolutePath(), update);
    }

    private boolean fileMatches(Update update, File file) throws Exception {
        if (config.getFileChecker() != null) {
            return config.getFileChecker().check(update, file);
        }
        return update.getMd5() == null || update.getMd5().isEmpty() || update.getMd5().equalsIgnoreCase(md5(file));
    }

    /** The file's md5 as 32 hex digits. */
    public static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private void event(String type, int versionCode, String errMsg) {
        UpgradeEventCallback callback = config.getUpgradeEventCallback();
        if (callback != null) {
            callback.doEvent(type, versionCode, errMsg);
        }
    }

    static Context context() {
        return ActivityThread.currentApplication();
    }

    /** The host's and the notifier's download callbacks, called on the main thread. */
    private static final class Callbacks implements DownloadCallback {
        private final DownloadCallback[] all;

        Callbacks(DownloadCallback host, DownloadCallback ui) {
            all = new DownloadCallback[]{host == null ? new DefaultDownloadCallback() : host, ui == null ? new DefaultDownloadCallback() : ui};
        }

        public void onDownloadStart() {
            for (DownloadCallback c : all) c.onDownloadStart();
        }

        public void onDownloadComplete(File file) {
            for (DownloadCallback c : all) c.onDownloadComplete(file);
        }

        public void onDownloadProgress(final long current, final long total) {
            Utils.getMainHandler().post(() -> {
                for (DownloadCallback c : all) c.onDownloadProgress(current, total);
            });
        }

        public void onDownloadError(Throwable t) {
            for (DownloadCallback c : all) c.onDownloadError(t);
        }

        public void postForInstall(File file) {
            for (DownloadCallback c : all) c.postForInstall(file);
        }
    }
}
