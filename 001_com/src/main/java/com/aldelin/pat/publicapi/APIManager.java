/*
 * Forwards named actions with string parameters from the client side to the remote APIInterface
 * binder held by RemoteBinderManager. Each call first checks the connection flag. When the service
 * is not connected, the call logs and returns without effect, and getData returns null. The
 * synchronous calls log and swallow any exception. getDataAsync wraps the listener in an
 * AsyncDataListener stub and reposts each result onto the main looper. RemoteBinderManager.connect
 * must have completed binding before any call here can reach the service.
 */
package com.aldelin.pat.publicapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aldelin.pat.AsyncDataListener;

import java.util.HashMap;

public class APIManager {
    private static final String TAG = "APIManager";
    @SuppressLint("StaticFieldLeak")
    private static volatile APIManager sInstance;
    private static final String MSG = "插件未连接到APIService!";

    /**
     * Double-checked locking on the volatile field yields one instance per process; only the
     * context passed on the first call is kept, and later arguments are ignored.
     */
    public static APIManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (APIManager.class) {
                if (sInstance == null) {
                    sInstance = new APIManager(context);
                }
            }
        }
        return sInstance;
    }

    private Context mContext;

    private APIManager(Context context) {
        mContext = context;
    }

    public void doWork(String actionName, final HashMap<String, String> params) {
        try {
            if (isServiceNotConnect()) {
                return;
            }
            RemoteBinderManager.getInstance(mContext).getBinder().doWork(actionName, params);
        } catch (Exception e) {
            Log.e(TAG, MSG + e.getMessage());
        }
    }

    public String getData(String actionName, final HashMap<String, String> params) {
        try {
            if (isServiceNotConnect()) {
                return null;
            }
            return RemoteBinderManager.getInstance(mContext).getBinder().getData(actionName, params);
        } catch (Exception e) {
            Log.e(TAG, MSG + e.getMessage());
            return null;
        }
    }

    public void getDataAsync(String actionName, final HashMap<String, String> params, final ApiListener apiListener) {
        try {
            if (isServiceNotConnect()) {
                return;
            }
            RemoteBinderManager.getInstance(mContext).getBinder().getDataAsync(actionName, params, new AsyncDataListener.Stub() {
                @Override
                public void onResult(int code, String result) {
                    // AIDL callbacks arrive on a binder thread, so the result is handed to the
                    // main looper before the listener sees it.
                    callBackOnMainThread(code, result, apiListener);
                }
            });
        } catch (Exception e) {
            // A thrown exception is reported as ResponseCode.FAIL with its message; when the
            // service is disconnected, the early return means the listener is never called.
            callBackOnMainThread(ResponseCode.FAIL, e.getMessage(), apiListener);
        }
    }

    private void callBackOnMainThread(int code, String result, ApiListener apiListener) {
        // A new Handler is built per callback; posting to the main looper runs onResult after the
        // current main-thread work finishes.
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(() -> apiListener.onResult(code, result));
    }

    private boolean isServiceNotConnect() {
        if (!RemoteBinderManager.getInstance(mContext).isServiceConnected()) {
            Log.e(TAG, MSG);
            return true;
        }
        return false;
    }
}
