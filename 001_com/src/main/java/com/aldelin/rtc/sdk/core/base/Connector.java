/*
 * Shared connection-state base: subclasses implement connect, close and onDestroy, set
 * mConnectionState as the link changes and report it through onChangeNotifyWithSafe to the single
 * registered OnConnectionStateChangeListener.
 */
package com.aldelin.rtc.sdk.core.base;

/**
 * 连接服务 建立连接要抽象的功能
 */

public abstract class Connector {
    /**
     * Starts as CLOSED, so the first connect in Signaling goes ahead.
     */
    public ConnectionState mConnectionState = ConnectionState.CLOSED;
    public OnConnectionStateChangeListener mOnConnectionStateChangeListener;


    public OnConnectionStateChangeListener getOnConnectionStateChangeListener() {
        return mOnConnectionStateChangeListener;
    }

    public void setOnConnectionStateChangeListener(OnConnectionStateChangeListener onConnectionStateChangeListener) {
        mOnConnectionStateChangeListener = onConnectionStateChangeListener;
    }

    public enum ConnectionState {
        CONNECTING, // 正在连接
        OPEN, // 已连接服务器
        CLOSED, //服务关闭
        ERROR//服务出错
    }

    public abstract void connect();

    public abstract void close();

    public abstract void onDestroy();

    /**
     * Does nothing when no listener is set; setting a listener replaces the previous one.
     */
    public void onChangeNotifyWithSafe(ConnectionState connectionState) {
        if (mOnConnectionStateChangeListener != null)
            mOnConnectionStateChangeListener.onChange(connectionState);
    }


    public interface OnConnectionStateChangeListener {
        void onChange(ConnectionState connectionState);
    }

    public interface OnConnectCallback {
        void onConnectSuccess();

        void onConnectFailed();
    }
}
