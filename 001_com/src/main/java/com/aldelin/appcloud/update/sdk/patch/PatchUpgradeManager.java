/*
 * Drives hot-fix patch updates through a lazily created singleton that sets up the TinkerPatch SDK
 * and caches an UpdateBuilder built from PatchUpgradeConfig. That builder runs a one-off check
 * with checkForUpdate, or a repeating one with startCheckTask and stopCheckTask. A static map
 * links a downloaded patch's MD5 to the version code the server sent. The install strategy fills
 * the map before handing the file to Tinker, and the patch-result callback reads and removes the
 * entry, keeping the result only when that code is newer than the one saved in PatchCodeSp.
 * PatchUpgradeConfig must be ready and hold a BaseCheckWorker before any check method is called,
 * or those methods throw.
 */
package com.aldelin.appcloud.update.sdk.patch;

import android.content.Context;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.aldelin.appcloud.update.sdk.patch.model.TqPatchResult;
import com.aldelin.appcloud.update.sdk.util.StringUtil;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.lzh.framework.updatepluginlib.UpdateBuilder;

public class PatchUpgradeManager {
    private String TAG = PatchUpgradeManager.class.getSimpleName();
    private UpdateBuilder updateBuider;
    public static Context patchSdkContext;
    private static volatile PatchUpgradeManager instance = null;
    /**
     * Equals 60 * 60 = 3600; startCheckTask compares its interval against this value.
     */
    public final static long MinintervalTime = 60 * 60l;
    /**
     * Entries live only from install until the patch-result callback removes them, so the map
     * normally holds at most the patches currently being applied.
     */
    private static ConcurrentMap<String, Integer> PatchVersionCodeMap = new ConcurrentHashMap<>();

    /**
     * Empty MD5s and codes below 1 are never stored, so a lookup result of 0 always means there is
     * no mapping. A second put for the same MD5 overwrites the earlier code.
     */
    public static void putPatchVersionCode(String md5, int versionCode) {
        if (StringUtil.isEmpty(md5) || versionCode < 1) {
            return;
        }
        try {
            PatchVersionCodeMap.put(md5, versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for an empty or unknown MD5; the result callback needs a code above 0 to accept a
     * patch.
     */
    public static int getPatchVersionCode(String md5) {
        if (StringUtil.isEmpty(md5)) {
            return 0;
        }
        try {
            Integer code = PatchVersionCodeMap.get(md5);
            return code == null ? 0 : code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * Called after every processed patch result, whether it was accepted or not, so a stale code
     * cannot be reused for the same MD5.
     */
    public static void rmPatchVersionCode(String md5) {
        if (StringUtil.isEmpty(md5)) {
            return;
        }
        try {
            PatchVersionCodeMap.remove(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private PatchUpgradeManager() {
    }

    /**
     * Overwrites the static context on every call, even when the instance already exists, so the
     * last caller's context is the one kept.
     */
    public static PatchUpgradeManager getInstance(Context paramContext) throws Exception {
        patchSdkContext = paramContext;
        return getInstance();
    }

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the inner check stops two threads from each creating one.
     */
    private static PatchUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (PatchUpgradeManager.class) {
                if (instance == null) {
                    instance = new PatchUpgradeManager();

                }
            }
        }
        return instance;
    }

    /**
     * 初始化TinkerPatch，并设置补丁结果与回退回调
     */
    public void initTinkerSdk(ApplicationLike tinkerApplicationLike) {
        // A null ApplicationLike leaves TinkerPatch uninitialised, so no result or rollback
        // callback is ever registered.
        if (null == tinkerApplicationLike) {
            return;
        }
        TinkerPatch.init(tinkerApplicationLike)
                .reflectPatchLibrary()
                .fetchPatchUpdate(false)
                .setPatchRestartOnSrceenOff(false)
                .setFetchPatchIntervalByHours(-1)
                .setPatchResultCallback(new ResultCallBack() {
                    @Override
                    public void onPatchResult(PatchResult patchResult) {
                        String md5 = patchResult.patchVersion;
                        // With an empty patchVersion, no lookup happens and isSuccess stays as
                        // Tinker reported it.
                        if (!StringUtil.isEmpty(md5)) {
                            int code = PatchUpgradeManager.getPatchVersionCode(md5);
                            // Example: PatchCodeSp holds 5 and the map gives 6 for a successful
                            // patch, so the patch is accepted and 6 is saved. A mapped code of 5
                            // or 0 turns even a successful Tinker result into a failure, so a
                            // patch that is the same or older is never recorded.
                            if (patchResult.isSuccess && code > 0 && code > PatchCodeSp.getInstance().getCurrentPatchCode()) {
                                //成功
                                patchResult.isSuccess = true;
                                PatchCodeSp.getInstance().setCurrentPatchCode(code);
                            } else {
                                //失败
                                patchResult.isSuccess = false;
                            }
                            PatchUpgradeManager.rmPatchVersionCode(md5);
                        }

                        // The app callback is optional. It receives a TqPatchResult copied from
                        // Tinker's result, including the isSuccess value that may have been
                        // overridden above.
                        IPatchResultCallBack patchResultCallBack = PatchUpgradeConfig.getInstance().getPatchResultCallBack();
                        if (null != patchResultCallBack) {
                            TqPatchResult tqPatchResult = new TqPatchResult();
                            tqPatchResult.costTime = patchResult.costTime;
                            tqPatchResult.e = patchResult.e;
                            tqPatchResult.isSuccess = patchResult.isSuccess;
                            tqPatchResult.patchVersion = patchResult.patchVersion;
                            tqPatchResult.rawPatchFilePath = patchResult.rawPatchFilePath;
                            patchResultCallBack.onPatchResult(tqPatchResult);
                        }
                    }
                })
                .setPatchRollbackOnScreenOff(true)
                // patch rollback 的时候回调
                .setPatchRollBackCallback(new RollbackCallBack() {

                    @Override
                    public void onPatchRollback() {
                        Log.d("patch", "RollbackCallBack callback here");
                    }
                });
    }


    //    检查补丁包更新
    public void checkForUpdate() throws Exception {
        // A config that is not ready raises a checked exception. RuntimeExceptions from building
        // the builder or from the check are only printed, so the caller sees no error.
        if (!PatchUpgradeConfig.getInstance().isReady()) {
            throw new Exception("必须设置dispatchUrl和appKey");
        }
        try {
            getUpdateBuider().check();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void startCheckTask(long mTime) throws Exception {
        if (!PatchUpgradeConfig.getInstance().isReady()) {
            throw new Exception("必须设置dispatchUrl和appKey");
        }
        // An interval below the minimum is only logged; checkWithDaemon still receives the
        // interval unchanged.
        if (mTime < MinintervalTime) {
            Log.e(TAG, "补丁包检测升级间隔时间不能小于1个小时");
        }
        try {
            getUpdateBuider().checkWithDaemon(mTime);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stopCheckTask() throws Exception {
        if (!PatchUpgradeConfig.getInstance().isReady()) {
            throw new Exception("必须设置dispatchUrl和appKey");
        }
        try {
            getUpdateBuider().stopDaemon();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    /**
     * The builder is created on the first successful call and reused after that, so later changes
     * to PatchUpgradeConfig do not reach a builder that already exists.
     */
    public UpdateBuilder getUpdateBuider() throws RuntimeException {
        if (!PatchUpgradeConfig.getInstance().isReady()) {
            throw new RuntimeException("必须设置dispatchUrl和appKey");
        }
        try {
            if (updateBuider == null) {
                updateBuider = createUpdateBuilder();
            }
        } catch (RuntimeException e) {
            throw e;
        }
        return updateBuider;
    }


    /**
     * Fails unless a BaseCheckWorker is configured; a restart handler is attached only when the
     * config supplies one.
     */
    private UpdateBuilder createUpdateBuilder() throws RuntimeException {
        if (PatchUpgradeConfig.getInstance() == null || PatchUpgradeConfig.getInstance().getBaseCheckWorker() == null) {
            throw new RuntimeException("You must implements BaseCheckWorker first!");
        }
        if (PatchUpgradeConfig.getInstance().getRestartHandler() != null) {
            return UpdateBuilder.create(PatchUpgradeConfig.getInstance().getConfig()).setRestartHandler(PatchUpgradeConfig.getInstance().getRestartHandler());
        } else {
            return UpdateBuilder.create(PatchUpgradeConfig.getInstance().getConfig());
        }
    }

}
