package com.aldelin.appcloud.update.sdk.patch;

import com.aldelin.appcloud.update.sdk.patch.model.TqPatchResult;

/**
 * The host's callback for the result of applying a patch.
 */
public interface IPatchResultCallBack {
    void onPatchResult(TqPatchResult result);
}
