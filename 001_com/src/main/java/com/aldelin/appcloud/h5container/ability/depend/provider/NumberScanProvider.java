/*
 * Starts number scanning in the NumberScanManager SDK, choosing the scan type from the int in
 * ScanInfo and forwarding scanned numbers to the caller's listener. init hands the SDK the
 * application Context rather than the caller's.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;
import android.graphics.Bitmap;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.model.ScanInfo;
import com.aldelin.appcloud.sdk.numberscan.NumberScanCallBack;
import com.aldelin.appcloud.sdk.numberscan.NumberScanManager;
import com.aldelin.appcloud.sdk.numberscan.ScanType;

public class NumberScanProvider {

    private static volatile NumberScanProvider instance;

    public static NumberScanProvider getInstance() {
        if(instance == null){
            synchronized (NumberScanProvider.class){
                if(instance == null){
                    instance = new NumberScanProvider();
                }
            }
        }
        return instance;
    }
    public NumberScanProvider() {
    }

    public void init(Context context){
        NumberScanManager.getInstance().initSDK(context.getApplicationContext());
    }

    /**
     * The SDK's onSuccess becomes the listener's onResult with the number only, dropping the
     * bitmap, while the SDK's own onResult calls become onProgress.
     */
    public void startScanCode(Context context,final ScanInfo scanInfo,final OnMessagePostListener handler){

        final ScanType scanType = getValue(scanInfo.getScanType());
        NumberScanManager.getInstance().startScan(context, scanType, scanInfo.isAutoClose(), new NumberScanCallBack() {
            @Override
            public void onSuccess(String number, Bitmap bitmap) {
                handler.onResult(number);
            }

            @Override
            public void onResult(String number) {
              handler.onProgress(number);
            }
        });

    }

    /**
     * Compares the int with each ScanType's value in turn; a value matching none of PHONE_NUMBER,
     * IDCARD_NUMBER or LICENSE_NUMBER yields DEFAULT.
     */
    private ScanType getValue(int scanType){
        if(scanType == ScanType.PHONE_NUMBER.getValue()){
            return ScanType.PHONE_NUMBER;
        }else if(scanType == ScanType.IDCARD_NUMBER.getValue()){
            return ScanType.IDCARD_NUMBER;
        }else if(scanType == ScanType.LICENSE_NUMBER.getValue()){
            return ScanType.LICENSE_NUMBER;
        }else{
            return ScanType.DEFAULT;
        }
    }

}
