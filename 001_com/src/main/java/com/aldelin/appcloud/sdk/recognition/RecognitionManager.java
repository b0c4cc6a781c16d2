package com.aldelin.appcloud.sdk.recognition;

import android.content.Context;

import com.aldelin.appcloud.sdk.recognition.base.RecognitionCallback;

/**
 * Stand-in for the ID-card recognition module, which this build leaves out (its host flag
 * useRecognition is off): every recognition ends with an error.
 */
public class RecognitionManager {
    private static final RecognitionManager INSTANCE = new RecognitionManager();

    public static RecognitionManager getInstance() {
        return INSTANCE;
    }

    public void getResultByCamera(Context context, int cardType, RecognitionCallback callback) {
        callback.onRecognitionError(new UnsupportedOperationException("ID card recognition is not part of this build"));
    }
}
