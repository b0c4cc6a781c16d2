package com.aldelin.appcloud.sdk.numberscan;

import android.graphics.Bitmap;

public interface NumberScanCallBack {
    void onSuccess(String number, Bitmap bitmap);

    void onResult(String number);
}
