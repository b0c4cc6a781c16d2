package com.aldelin.pat.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.appcloud.h5container.ability.OnMessagePostListener;
import com.aldelin.appcloud.h5container.ability.depend.DependManager;
import com.aldelin.appcloud.h5container.sdk.expand.SupportHandler;
import com.aldelin.pat.AsyncDataListener;
import com.aldelin.pat.publicapi.ResponseCode;
import com.aldelin.pat.replugin.PluginStarterManager;

/**
 * A screen without a face that starts a scan module (QR code, ID card, online OCR) for a caller of
 * PluginStarterManager, and hands the module's answer (or why there is none, e.g. the module is
 * off in this build) to that caller's listener before it closes.
 */
public class PluginStarterActivity extends Activity {

    public enum Type {
        qrcodeScan, idScan, onlineOcr
    }

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_HEAD = "head";

    public static void start(Context context, Type type) {
        start(context, type, false);
    }

    /** head: the side of the ID card with the photo. */
    public static void start(Context context, Type type, boolean head) {
        Intent intent = new Intent(context, PluginStarterActivity.class);
        intent.putExtra(EXTRA_TYPE, type.name());
        intent.putExtra(EXTRA_HEAD, head);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnMessagePostListener listener = new OnMessagePostListener() {
            @Override
            public void onFailed(Object message) {
                answer(ResponseCode.FAIL, String.valueOf(message), false);
            }

            @Override
            public void onResult(Object message) {
                answer(ResponseCode.SUCCESS, String.valueOf(message), false);
            }

            @Override
            public void onCancel() {
                answer(ResponseCode.FAIL, "cancel", true);
            }
        };
        try {
            if (Type.valueOf(getIntent().getStringExtra(EXTRA_TYPE)) == Type.qrcodeScan) {
                DependManager.getInstance().getQRScanProvider().startQRScan(this, listener);
            } else {
                DependManager.getInstance().getRecognitionProvider().startRecognition(this, listener);
            }
        } catch (Exception e) {
            listener.onFailed(e.getMessage());
        }
    }

    private void answer(int code, String result, boolean cancelled) {
        PluginStarterManager manager = PluginStarterManager.getInstance();
        AsyncDataListener listener = manager.getResultListener();
        SupportHandler<String> h5Listener = manager.getH5ResultListener();
        manager.clearListeners();
        try {
            if (listener != null) {
                listener.onResult(code, result);
            } else if (h5Listener != null) {
                if (cancelled) {
                    h5Listener.onCancel();
                } else if (code == ResponseCode.SUCCESS) {
                    h5Listener.onSucees(result);
                } else {
                    h5Listener.onFail(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
