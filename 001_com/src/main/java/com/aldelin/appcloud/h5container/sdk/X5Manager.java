/*
 * Singleton that starts the X5 web engine for the host context and tracks whether its view
 * initialization succeeded. initX5 starts environment initialization with an X5PreInitCallback,
 * registers a logging TbsEventListener, and starts a core download when one is needed. isX5Ready
 * reads the flag that the callback writes.
 */
package com.aldelin.appcloud.h5container.sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

public class X5Manager {
    /**
     * Stays false until onViewInitFinished reports, so isX5Ready returns false while
     * initialization is still running or if it failed.
     */
    boolean x5Initialized = false;

    private X5Manager() {
    }

    public static X5Manager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final X5Manager instance = new X5Manager();
    }

    public void initX5() {
        Context context = H5ContainerConfig.getHostContext();
        if (null != context) {
            QbSdk.PreInitCallback cb = new X5PreInitCallback(this);
            try {
                QbSdk.initX5Environment(context, cb);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            QbSdk.setTbsListener(new TbsEventListener(this));
            boolean needDownload = TbsDownloader.needDownload(context, TbsDownloader.DOWNLOAD_OVERSEA_TBS);
            Log.e("x5", "needDownload is " + needDownload);
            if (needDownload) {
                TbsDownloader.startDownload(context);
            }
        }
    }

    public boolean isX5Ready() {
        return x5Initialized;
    }
}
