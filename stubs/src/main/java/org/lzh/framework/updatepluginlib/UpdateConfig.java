/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): the parts of one update flow (what to ask, how to parse, decide, notify, download,
 * check and install). The fork adds the diff-patch entity and notifier and the event callback.
 */
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.aldelin.UpgradeEventCallback;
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
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

public class UpdateConfig {
    private static UpdateConfig sDefault;
    private CheckEntity checkEntity;
    private CheckEntity diffPatchCheckEntity;
    private UpdateParser updateParser;
    private Class<? extends CheckWorker> checkWorker;
    private Class<? extends DownloadWorker> downloadWorker;
    private CheckCallback checkCallback;
    private DownloadCallback downloadCallback;
    private CheckNotifier checkNotifier;
    private CheckNotifier checkPatchNotifier;
    private DownloadNotifier downloadNotifier;
    private UpdateStrategy updateStrategy;
    private InstallStrategy installStrategy;
    private UpdateChecker updateChecker;
    private FileCreator fileCreator;
    private FileChecker fileChecker;
    private InstallNotifier installNotifier;
    private UpgradeEventCallback upgradeEventCallback;

    /** The app's shared config. */
    public static synchronized UpdateConfig getConfig() {
        if (sDefault == null) sDefault = new UpdateConfig();
        return sDefault;
    }

    /** A config of its own (e.g. for patches). */
    public static UpdateConfig createConfig() {
        return new UpdateConfig();
    }

    public UpdateConfig setCheckEntity(CheckEntity checkEntity) {
        this.checkEntity = checkEntity;
        return this;
    }

    public CheckEntity getCheckEntity() {
        return checkEntity;
    }

    public UpdateConfig setDiffPatchCheckEntity(CheckEntity diffPatchCheckEntity) {
        this.diffPatchCheckEntity = diffPatchCheckEntity;
        return this;
    }

    public CheckEntity getDiffPatchCheckEntity() {
        return diffPatchCheckEntity;
    }

    public UpdateConfig setUpdateParser(UpdateParser updateParser) {
        this.updateParser = updateParser;
        return this;
    }

    public UpdateParser getUpdateParser() {
        return updateParser;
    }

    public UpdateConfig setCheckWorker(Class<? extends CheckWorker> checkWorker) {
        this.checkWorker = checkWorker;
        return this;
    }

    public Class<? extends CheckWorker> getCheckWorker() {
        return checkWorker;
    }

    public UpdateConfig setDownloadWorker(Class<? extends DownloadWorker> downloadWorker) {
        this.downloadWorker = downloadWorker;
        return this;
    }

    public Class<? extends DownloadWorker> getDownloadWorker() {
        return downloadWorker;
    }

    public UpdateConfig setCheckCallback(CheckCallback checkCallback) {
        this.checkCallback = checkCallback;
        return this;
    }

    public CheckCallback getCheckCallback() {
        return checkCallback;
    }

    public UpdateConfig setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
        return this;
    }

    public DownloadCallback getDownloadCallback() {
        return downloadCallback;
    }

    public UpdateConfig setCheckNotifier(CheckNotifier checkNotifier) {
        this.checkNotifier = checkNotifier;
        return this;
    }

    public CheckNotifier getCheckNotifier() {
        return checkNotifier;
    }

    public UpdateConfig setCheckPatchNotifier(CheckNotifier checkPatchNotifier) {
        this.checkPatchNotifier = checkPatchNotifier;
        return this;
    }

    public CheckNotifier getCheckPatchNotifier() {
        return checkPatchNotifier;
    }

    public UpdateConfig setDownloadNotifier(DownloadNotifier downloadNotifier) {
        this.downloadNotifier = downloadNotifier;
        return this;
    }

    public DownloadNotifier getDownloadNotifier() {
        return downloadNotifier;
    }

    public UpdateConfig setUpdateStrategy(UpdateStrategy updateStrategy) {
        this.updateStrategy = updateStrategy;
        return this;
    }

    public UpdateStrategy getUpdateStrategy() {
        return updateStrategy;
    }

    public UpdateConfig setInstallStrategy(InstallStrategy installStrategy) {
        this.installStrategy = installStrategy;
        return this;
    }

    public InstallStrategy getInstallStrategy() {
        return installStrategy;
    }

    public UpdateConfig setUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
        return this;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    public UpdateConfig setFileCreator(FileCreator fileCreator) {
        this.fileCreator = fileCreator;
        return this;
    }

    public FileCreator getFileCreator() {
        return fileCreator;
    }

    public UpdateConfig setFileChecker(FileChecker fileChecker) {
        this.fileChecker = fileChecker;
        return this;
    }

    public FileChecker getFileChecker() {
        return fileChecker;
    }

    public UpdateConfig setInstallNotifier(InstallNotifier installNotifier) {
        this.installNotifier = installNotifier;
        return this;
    }

    public InstallNotifier getInstallNotifier() {
        return installNotifier;
    }

    public UpdateConfig setUpgradeEventCallback(UpgradeEventCallback upgradeEventCallback) {
        this.upgradeEventCallback = upgradeEventCallback;
        return this;
    }

    public UpgradeEventCallback getUpgradeEventCallback() {
        return upgradeEventCallback;
    }
}
