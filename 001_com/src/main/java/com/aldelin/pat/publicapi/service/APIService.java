/*
 * Exposes the APIInterface stub to bound clients. Each incoming call looks up a CommonActionImpl
 * handler by action name in ServiceManager and throws RemoteException when none is registered.
 * doWork posts the handler call to the main thread and returns at once. getData runs on the binder
 * thread and returns the handler's value. getDataAsync passes the client's listener to the
 * handler, which reports the result later. onStartCommand returns START_STICKY, so a started
 * instance is recreated by the system after being killed.
 */
package com.aldelin.pat.publicapi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.aldelin.lib.util.ThreadTaskUtils;
import com.aldelin.pat.APIInterface;
import com.aldelin.pat.AsyncDataListener;
import com.aldelin.pat.publicapi.CommonActionImpl;

import java.util.Map;

public class APIService extends Service {

    private static final String TAG = "actionName";
    private static final String MSG = "actionName";

    @Override
    public IBinder onBind(Intent intent) {
        return apiInterface;
    }

    APIInterface.Stub apiInterface = new APIInterface.Stub() {

        @Override
        public void doWork(String actionName, Map params) throws RemoteException {
            CommonActionImpl bindStub = ServiceManager.get(actionName);
            if (bindStub == null) {
                throw new RemoteException(TAG + actionName + MSG);
            }
            // Posting means the caller gets no result or exception from the handler; the work runs
            // on the main thread after this call returns.
            ThreadTaskUtils.postOnMainThread(() -> bindStub.doWork(params));
        }

        @Override
        public String getData(String actionName, Map params) throws RemoteException {
            CommonActionImpl bindStub = ServiceManager.get(actionName);
            if (bindStub == null) {
                throw new RemoteException(TAG + actionName + MSG);
            }
            return bindStub.getData(params);
        }

        @Override
        public void getDataAsync(String actionName, Map params, AsyncDataListener asyncDataListener) throws RemoteException {
            CommonActionImpl bindStub = ServiceManager.get(actionName);
            if (bindStub == null) {
                throw new RemoteException(TAG + actionName + MSG);
            }
            // The handler owns the listener from here and must call onResult itself; nothing
            // reports a result for it.
            bindStub.getDataAsync(params, asyncDataListener);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
