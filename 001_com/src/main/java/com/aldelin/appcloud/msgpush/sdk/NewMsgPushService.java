/*
 * Attaches lifecycle handlers to the manager's singleton socket, and rebuilds or tears that socket
 * down. It keeps no socket of its own: each method fetches the current one through
 * MsgPushManager.getInstance().getSocket(), and each handler reports back to that singleton. On
 * connect, the flag is set, saved listeners go back on and the JPush-aware connect listener runs;
 * disconnect and error events clear the flag.
 */
package com.aldelin.appcloud.msgpush.sdk;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class NewMsgPushService {

    /**
     * 监听connect事件
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // The flag is set first, so a connect listener that calls login or sendMsg already
            // sees the connection as up.
            MsgPushManager.getInstance().setConnect(true);
            MsgPushManager.getInstance().reRegListeners();

            if (MsgPushManager.getInstance().getConnectListener() != null) {
                MsgPushManager.getInstance().getConnectListener().call(args);
            }
        }
    };

    /**
     * 监听disconnect事件
     */
    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            MsgPushManager.getInstance().setConnect(false);
            if (MsgPushManager.getInstance().getDisConnectListener() != null) {
                MsgPushManager.getInstance().getDisConnectListener().call(args);
            }
        }
    };

    /**
     * 监听connect_error connect_timeout事件
     */
    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // The caller's error listener runs before the flag is cleared.
            MsgPushManager.getInstance().onConnectError(args);
            MsgPushManager.getInstance().setConnect(false);
        }
    };


    protected void initSocket() {
        Socket mSocket = MsgPushManager.getInstance().getSocket();
        //如果socket 不为null则添加就监听
        if (mSocket != null) {
            // subscriptions socket
            mSocket.on("connect", onConnect);
            mSocket.on("disconnect", onDisconnect);
            mSocket.on("connect_error", onConnectError);
            // A timeout goes through the same handler as a connect error.
            mSocket.on("connect_timeout", onConnectError);
            //连接socket
            mSocket.connect();
        }
    }

    /**
     * 重新连接
     */
    protected void reConnect() {
        Socket mSocket = MsgPushManager.getInstance().getSocket();
        if (mSocket != null) {
            //关闭之前的监听数据
            mSocket.off("connect", onConnect);
            mSocket.off("disconnect", onDisconnect);
            mSocket.off("connect_error", onConnectError);
            mSocket.off("connect_timeout", onConnectError);
            //关闭通道
            mSocket.disconnect();
        }
        try {
            //重新创建
            mSocket = MsgPushManager.getInstance().createSocket();
            if (mSocket != null) {
                //再次初始化
                initSocket();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开连接
     */
    protected void disconnect() {
        Socket mSocket = MsgPushManager.getInstance().getSocket();
        if (mSocket != null) {
            //执行离开并且断开的方法 相当于退出登录
            mSocket.emit("leaveAndDisConnect", "");
            MsgPushManager.getInstance().logout();

            //关闭通道释放资源
            mSocket.disconnect();
            mSocket.off("connect", onConnect);
            mSocket.off("disconnect", onDisconnect);
            mSocket.off("connect_error", onConnectError);
            mSocket.off("connect_timeout", onConnectError);
            MsgPushManager.getInstance().doDisConnect();
        }
    }


    protected void onDestroy() {
        disconnect();
    }

}
