/*
 * Keeps one process-wide instance that records which caller should receive a scan result, then
 * opens PluginStarterActivity to run the scan. Each start method stores one callback, either a
 * native AsyncDataListener or an H5 SupportHandler<String>, and nulls the other, so after any
 * start call at most one getter returns non-null. Because the fields are overwritten on every
 * start, a second start before the first result is read replaces the first caller's callback. ID
 * scans choose online recognition or local scanning from the server config at call time, and
 * clearListeners drops both callbacks.
 */
package com.aldelin.pat.replugin;

import android.content.Context;

import com.aldelin.appcloud.h5container.sdk.expand.SupportHandler;
import com.aldelin.pat.AsyncDataListener;
import com.aldelin.pat.ui.activity.PluginStarterActivity;
import com.aldelin.pat.uitls.ServerConfigManager;

import org.jacoco.agent.rt.internal_8ff85ea.Offline;

public final class PluginStarterManager {
    private static transient boolean[] $jacocoData;
    private SupportHandler<String> mH5ResultListener;
    private AsyncDataListener mResultListener;
    /**
     * Volatile is needed for the double-checked locking below, so that another thread never sees a
     * reference to a partly constructed instance.
     */
    private volatile static PluginStarterManager sInstance;

    private PluginStarterManager() {
        boolean[] $jacocoInit = $jacocoInit();
        $jacocoInit[0] = true;
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static PluginStarterManager getInstance() {
        boolean[] $jacocoInit = $jacocoInit();
        if (sInstance != null) {
            $jacocoInit[1] = true;
        } else {
            synchronized (PluginStarterManager.class) {
                $jacocoInit[2] = true;
                if (sInstance != null) {
                    $jacocoInit[3] = true;
                } else {
                    $jacocoInit[4] = true;
                    sInstance = new PluginStarterManager();
                    $jacocoInit[5] = true;
                }
            }
            $jacocoInit[6] = true;
        }
        PluginStarterManager pluginStarterManager = sInstance;
        $jacocoInit[8] = true;
        return pluginStarterManager;
    }

    /*二维码扫描是原生*/
    public void startQrCodeScanPage(Context context, AsyncDataListener listener) {
        boolean[] $jacocoInit = $jacocoInit();
        // Nulling the H5 handler means only the native listener is registered for this scan, even
        // if an earlier H5 scan left its handler set.
        this.mH5ResultListener = null;
        this.mResultListener = listener;
        $jacocoInit[9] = true;
        PluginStarterActivity.start(context, PluginStarterActivity.Type.qrcodeScan);
        $jacocoInit[10] = true;
    }

    /*证件扫描*/
    public void startIdCodeScanPage(Context context, boolean head, AsyncDataListener listener) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mH5ResultListener = null;
        this.mResultListener = listener;
        $jacocoInit[11] = true;
        // The server config is read on every call, so a config change takes effect on the next
        // scan. head is passed on unchanged in both modes.
        if (ServerConfigManager.getServerConfig().isOnlineRecognition()) {
            $jacocoInit[12] = true;
            PluginStarterActivity.start(context, PluginStarterActivity.Type.onlineOcr, head);
            $jacocoInit[13] = true;
        } else {
            PluginStarterActivity.start(context, PluginStarterActivity.Type.idScan, head);
            $jacocoInit[14] = true;
        }
        $jacocoInit[15] = true;
    }

    /*二维码扫描是H5*/
    public void startQrCodeScanH5Page(Context context, SupportHandler<String> handler) {
        boolean[] $jacocoInit = $jacocoInit();
        // This mirrors the native variants: the native listener is cleared so that only the H5
        // handler stays registered.
        this.mResultListener = null;
        this.mH5ResultListener = handler;
        $jacocoInit[16] = true;
        PluginStarterActivity.start(context, PluginStarterActivity.Type.qrcodeScan);
        $jacocoInit[17] = true;
    }

    /*证件扫描H5*/
    public void startIdCodeScanH5Page(Context context, boolean head, SupportHandler<String> handler) {
        boolean[] $jacocoInit = $jacocoInit();
        this.mResultListener = null;
        this.mH5ResultListener = handler;
        $jacocoInit[18] = true;
        // This uses the same per-call choice as startIdCodeScanPage, with the same head value
        // forwarded.
        if (ServerConfigManager.getServerConfig().isOnlineRecognition()) {
            $jacocoInit[19] = true;
            PluginStarterActivity.start(context, PluginStarterActivity.Type.onlineOcr, head);
            $jacocoInit[20] = true;
        } else {
            PluginStarterActivity.start(context, PluginStarterActivity.Type.idScan, head);
            $jacocoInit[21] = true;
        }
        $jacocoInit[22] = true;
    }

    public AsyncDataListener getResultListener() {
        boolean[] $jacocoInit = $jacocoInit();
        AsyncDataListener asyncDataListener = this.mResultListener;
        $jacocoInit[23] = true;
        return asyncDataListener;
    }

    public SupportHandler<String> getH5ResultListener() {
        boolean[] $jacocoInit = $jacocoInit();
        SupportHandler<String> supportHandler = this.mH5ResultListener;
        $jacocoInit[24] = true;
        return supportHandler;
    }

    /**
     * Both references are dropped so that the long-lived singleton does not keep the last caller's
     * callback reachable after the scan.
     */
    public void clearListeners() {
        boolean[] $jacocoInit = $jacocoInit();
        this.mResultListener = null;
        this.mH5ResultListener = null;
        $jacocoInit[25] = true;
    }

    /**
     * Fetches the probe array once, caches it in the static field and returns the cached array on
     * later calls.
     */
    private static boolean[] $jacocoInit() {
        boolean[] $jacocoData = PluginStarterManager.$jacocoData;
        if ($jacocoData != null) {
            return $jacocoData;
        }
        boolean[] probes = Offline.getProbes(-4191768626768139505L, "com/aldelin/pat/replugin/PluginStarterManager", 26);
        PluginStarterManager.$jacocoData = probes;
        return probes;
    }
}
