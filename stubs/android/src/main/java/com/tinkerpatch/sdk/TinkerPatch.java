/*
 * Stand-in for the TinkerPatch SDK (com.tinkerpatch.sdk), which no registry serves: the init chain
 * the app calls: init installs the served Tinker for the application, with a result service that
 * hands the result of each patch install to the result callback set; the rest keeps the settings.
 * Patches are fetched by the app's own patch check and handed to Tinker, not to this class.
 */
package com.tinkerpatch.sdk;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

public class TinkerPatch {
    private static TinkerPatch sInstance;

    private final ApplicationLike applicationLike;
    private boolean fetchPatchUpdate;
    private boolean restartOnScreenOff;
    private boolean rollbackOnScreenOff;
    private int fetchIntervalHours;
    private ResultCallBack resultCallBack;
    private RollbackCallBack rollbackCallBack;

    private TinkerPatch(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (sInstance == null) {
            android.app.Application app = applicationLike.getApplication();
            TinkerInstaller.install(applicationLike, new DefaultLoadReporter(app), new DefaultPatchReporter(app),
                    new DefaultPatchListener(app), ResultService.class, new UpgradePatch());
            sInstance = new TinkerPatch(applicationLike);
        }
        return sInstance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch fetchPatchUpdate(boolean immediately) {
        this.fetchPatchUpdate = immediately;
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        this.restartOnScreenOff = restart;
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        this.fetchIntervalHours = hours;
        return this;
    }

    public TinkerPatch setPatchResultCallback(ResultCallBack callback) {
        this.resultCallBack = callback;
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        this.rollbackOnScreenOff = rollback;
        return this;
    }

    public TinkerPatch setPatchRollBackCallback(RollbackCallBack callback) {
        this.rollbackCallBack = callback;
        return this;
    }

    /** Tinker's result service for the patches installed here: reports each result to the result callback. */
    public static class ResultService extends AbstractResultService {
        @Override
        public void onPatchResult(PatchResult result) {
            ResultCallBack callback = sInstance == null ? null : sInstance.resultCallBack;
            if (callback != null) {
                callback.onPatchResult(result);
            }
        }
    }
}
