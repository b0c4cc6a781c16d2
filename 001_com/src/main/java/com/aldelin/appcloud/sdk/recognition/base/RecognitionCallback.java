/* Part of the plain stand-in for a module this build switches off (see README). */
package com.aldelin.appcloud.sdk.recognition.base;

import kernal.idcard.android.ResultMessage;

public interface RecognitionCallback {
    void onRecognitionStart();

    void onResult(ResultMessage resultMessage);

    void onRecognitionFinish();

    void onRecognitionError(Exception e);
}
