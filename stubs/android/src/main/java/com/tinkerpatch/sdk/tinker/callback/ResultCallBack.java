/*
 * Stand-in for the TinkerPatch SDK's patch result callback (com.tinkerpatch.sdk), which no registry
 * serves; it carries Tinker's own PatchResult.
 */
package com.tinkerpatch.sdk.tinker.callback;

import com.tencent.tinker.lib.service.PatchResult;

public interface ResultCallBack {
    void onPatchResult(PatchResult patchResult);
}
