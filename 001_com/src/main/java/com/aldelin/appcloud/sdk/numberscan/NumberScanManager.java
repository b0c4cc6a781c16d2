package com.aldelin.appcloud.sdk.numberscan;

import android.content.Context;

/**
 * Stand-in for the number-scan (OCR) module, which this build leaves out (its host flag
 * useNumberScan is off): it has no engine, so a scan reads nothing and never answers.
 */
public class NumberScanManager {
    private static final NumberScanManager INSTANCE = new NumberScanManager();

    public static NumberScanManager getInstance() {
        return INSTANCE;
    }

    public void initSDK(Context context) {
    }

    public void startScan(Context context, ScanType scanType, boolean autoClose, NumberScanCallBack callBack) {
    }
}
