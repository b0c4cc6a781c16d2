/*
 * Binds, as a process-wide singleton, to the APIService by explicit action and package, then keeps
 * the returned APIInterface proxy and a connected flag. Connect and disconnect events are relayed
 * to a single optional listener. Callers set the listener and then call connect. getBinder returns
 * null until onServiceConnected has run. If already connected, connect skips binding and simply
 * notifies the listener again.
 */
package com.aldelin.pat.publicapi;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.aldelin.pat.APIInterface;

public class RemoteBinderManager {
    private static final String TAG = "RemoteBinderManager";
    @SuppressLint("StaticFieldLeak")
    private static volatile RemoteBinderManager sInstance;
    private Context mContext;
    private APIInterface mBinder;
    ServiceConnectListener serviceConnectListener;

    public boolean isServiceConnected() {
        return isServiceConnected;
    }

    private boolean isServiceConnected;

    public APIInterface getBinder() {
        return mBinder;
    }

    private RemoteBinderManager(Context context) {
        mContext = context;
    }

    /**
     * Only the context given on the first call is stored; bindService is later called on it.
     */
    public static RemoteBinderManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RemoteBinderManager.class) {
                if (sInstance == null) {
                    sInstance = new RemoteBinderManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any previous listener, as only one is held, and returns this so connect can be
     * chained.
     */
    public RemoteBinderManager setServiceConnectListener(ServiceConnectListener connectListener) {
        serviceConnectListener = connectListener;
        return this;
    }

    public void connect() {
        if (isServiceConnected) {
            Log.e(TAG, "远程aidl服务已存在");
            if (serviceConnectListener != null) {
                serviceConnectListener.onConnect();
            }
            return;
        }
        Intent service = new Intent();
        service.setAction("com.aldelin.pat.publicapi.service.APIService");
        service.setPackage("com.aldelin.pat");
        // Binding is asynchronous: this returns at once, and the proxy arrives later through
        // mBinderPoolConnection; BIND_AUTO_CREATE starts the service if it is not running.
        mContext.bindService(service, mBinderPoolConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mBinderPoolConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw IBinder into an APIInterface proxy that APIManager calls
            // through getBinder.
            mBinder = APIInterface.Stub.asInterface(service);
            isServiceConnected = true;
            Log.e(TAG, "远程aidl服务已连接");
            if (serviceConnectListener != null) {
                serviceConnectListener.onConnect();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mBinder keeps its last value here; APIManager checks isServiceConnected rather than
            // the binder before each call.
            isServiceConnected = false;
            Log.e(TAG, "远程aidl服务已断开");
            if (serviceConnectListener != null) {
                serviceConnectListener.onDisConnect();
            }
        }
    };

    public interface ServiceConnectListener {
        void onConnect();

        void onDisConnect();
    }

}
