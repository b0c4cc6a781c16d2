/*
 * Launches QRScanActivity through AbilityManager's startActivityForResult, tagged "scanCode", and
 * passes the caller's listener along with that tag.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.h5container.ability.AbilityManager;
import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.ability.QRScanActivity;

public class QRScanProvider {


    private static volatile QRScanProvider instance;

    public static QRScanProvider getInstance() {
        if (instance == null) {
            synchronized (QRScanProvider.class) {
                if (instance == null) {
                    instance = new QRScanProvider();
                }
            }
        }
        return instance;
    }

    public QRScanProvider() {
    }

    public void startQRScan(Context context, OnMessagePostListener handler) {
        Intent intent = new Intent(context, QRScanActivity.class);
        // The given context is used only to build the Intent; the launch itself goes through
        // AbilityManager.
        AbilityManager.getInstance().startActivityForResult(intent, "scanCode", handler);
    }

}
