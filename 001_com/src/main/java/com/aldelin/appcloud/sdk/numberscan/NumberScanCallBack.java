/* Part of the plain stand-in for a module this build switches off (see README). */
package com.aldelin.appcloud.sdk.numberscan;

import android.graphics.Bitmap;

public interface NumberScanCallBack {
    void onSuccess(String number, Bitmap bitmap);

    void onResult(String number);
}
