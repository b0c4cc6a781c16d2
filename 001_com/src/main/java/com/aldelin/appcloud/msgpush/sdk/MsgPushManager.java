/*
 * Keeps one shared Socket.IO connection to a push server, with the config that drives it, and
 * binds the JPush registration id over HTTP once the socket connects. init builds the socket from
 * the config and hands it to NewMsgPushService. That service attaches connect, disconnect and
 * error handlers, which call back into this singleton to update the isConnect flag and put saved
 * event listeners back. Listeners added through registerMessageObserver are kept in listenerMap by
 * event name so reRegListeners can attach them again after a reconnect. Sending and JPush binding
 * run as HTTP requests on ThreadUtil threads, and onDestroy or disconnect tear the socket down and
 * clear isInited so init can build it again.
 */
package com.aldelin.appcloud.msgpush.sdk;

import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.aldelin.appcloud.msgpush.sdk.bean.MessageInfo;
import com.aldelin.appcloud.msgpush.sdk.bean.UserInfo;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IDisConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.ILoginListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IMsgListener;
import com.aldelin.appcloud.msgpush.sdk.listener.ISendListener;
import com.aldelin.appcloud.msgpush.sdk.util.ClientNameSpaceUtil;
import com.aldelin.appcloud.msgpush.sdk.util.HttpUtil;
import com.aldelin.appcloud.msgpush.sdk.util.MessageUtil;
import com.aldelin.appcloud.msgpush.sdk.util.ThreadUtil;
import com.aldelin.messagecenter.api.Result;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 消息推送管理类
 */
public class MsgPushManager {

    private static MsgPushManager instance;
    /**
     * Set only by the lifecycle handlers through setConnect, so it can lag behind isConnect(),
     * which asks the live socket; login and sendMsg test this flag, while reconnectInner tests
     * both.
     */
    private boolean isConnect = false;//用户标识判断是否连接
    /**
     * Maps an event name to the Emitter.Listener that wraps the caller's IMsgListener;
     * regListenerInner removes the old entry before putting the new one, so each event keeps one
     * listener.
     */
    private ConcurrentMap<String, Emitter.Listener> listenerMap = new ConcurrentHashMap<>();//监听map
    private Socket mSocket;//socket
    private MsgConfig msgConfig;
    NewMsgPushService newMsgPushService;
    /**
     * Becomes true only after the socket is created and initSocket has run without throwing;
     * onDestroy and disconnect set it back to false.
     */
    private boolean isInited = false;
    private boolean isDoneConnect = false;
    private boolean isActive;

    Gson gson = new Gson();

    /**
     * Lazily creates the singleton; NewMsgPushService's handlers reach the manager only through
     * this method.
     */
    public static MsgPushManager getInstance() {
        if (instance == null) {
            instance = new MsgPushManager();
        }
        return instance;
    }

    /**
     * The extra lock on the concurrent map keeps puts and removes from interleaving with the loops
     * in reRegListeners and doDisConnect, which hold the same lock.
     */
    private void putListenerMap(String evenType, Emitter.Listener listener) {
        if (listenerMap != null) {
            synchronized (listenerMap) {
                listenerMap.put(evenType, listener);
            }
        }
    }

    private void rmListenerMap(String evenType) {
        if (listenerMap != null) {
            synchronized (listenerMap) {
                listenerMap.remove(evenType);
            }
        }
    }

    /**
     * 注册服务
     *
     * @param msgConfig 推送配置
     */
    public void init(MsgConfig msgConfig) {
        // A missing or not-ready config returns quietly and leaves any earlier state as it was.
        if (msgConfig == null || !msgConfig.isReady()) return;
        //如果ConnectListener为null，设置默认的连接监听
        if (msgConfig.getConnectListener() == null) {
            // The default only marks the connection as up; getConnectListener wraps whatever
            // listener is set here so it runs after JPush setup on each connect.
            msgConfig.setConnectListener(args -> {
                setConnect(true);
            });
        }
        // The new config is stored before reConnect because createSocket reads the URL from
        // msgConfig; for example, if the socket is connected to URL A and init gets URL B, the old
        // socket is closed and a new one opens to B.
        if (isInited &&
                isConnect() &&
                this.msgConfig != null &&
                !(this.msgConfig.getSocketUrl().equals(msgConfig.getSocketUrl()))) {
            this.msgConfig = msgConfig;
            newMsgPushService.reConnect();
            return;
        }
        // A repeat init with the same URL, or while not connected, only swaps the config; the
        // existing socket keeps its old URL until the next reconnect.
        if(isInited) {
            this.msgConfig = msgConfig;
            return;
        }else {
            if (listenerMap == null) {
                listenerMap = new ConcurrentHashMap<>();
            }
            this.msgConfig = msgConfig;
            try {
                // createSocket must run before initSocket, which picks the socket up through
                // getSocket; if either throws, isInited stays false and the error is rethrown
                // unchecked.
                mSocket = createSocket();
                newMsgPushService = new NewMsgPushService();
                newMsgPushService.initSocket();
                isInited = true;
            } catch (Exception e) {
                isInited = false;
                throw new RuntimeException(e);
            }
        }
    }

    protected Socket createSocket() {
        try {
            IO.Options mOptions = new IO.Options();
            // WebSocket is the only transport used when the config gives none.
            mOptions.transports = (msgConfig.getTransports() != null) ? msgConfig.getTransports() : new String[]{"websocket"};
            mOptions.timeout = 30000;
            // Retries back off from 1 s up to 300 s, with up to 50% random spread, and each
            // connect attempt times out after 30 s.
            mOptions.reconnectionAttempts = validReconnectionAttempts(msgConfig.getReconnectionAttempts());
            mOptions.reconnectionDelay = 1000;
            mOptions.reconnectionDelayMax = 300000;
            mOptions.randomizationFactor = 0.5;
            // The new socket is stored in mSocket as well as returned, so getSocket sees it during
            // reConnect; on failure mSocket becomes null and isConnect() reports false.
            mSocket = IO.socket(msgConfig.getSocketUrl4Params(), mOptions);
            return mSocket;
        } catch (Exception e) {
            mSocket = null;
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps values 1 to 99; anything else becomes 100, e.g. 5 stays 5, while 0, -3 and 250 all
     * give 100.
     */
    private int validReconnectionAttempts(int reconnectionAttempts) {
        return (reconnectionAttempts > 0 && reconnectionAttempts < 100) ? reconnectionAttempts : 100;
    }


    public MsgConfig getMsgConfig() {
        return msgConfig;
    }
    /**
     * 重连
     */
    public void reconnect() {
        reconnect(false);
    }

    /**
     * 重连
     *
     * @param forceConn 是否强制重连
     */
    public void reconnect(boolean forceConn) {
        reconnectInner(forceConn);
    }

    private void reconnectInner(boolean forceConn) {
        if (!isInited || msgConfig == null || !msgConfig.isReady()) {
            Log.i("msgsdk", "重连:reconnectInner:参数为准备好");
            return;
        }
        // Without force, a reconnect is refused when either the flag or the live socket says
        // connected; forceConn true skips this check and always rebuilds the socket.
        if (!forceConn && (isConnect || isConnect())) {
            Log.i("msgsdk", "重连:reconnectInner:已经在连接中，不允许重连");
            return;
        }
        if (newMsgPushService != null) {
            Log.i("msgsdk", "重连:reconnectInner:重连中...");
            newMsgPushService.reConnect();
        }
    }

    protected IConnectListener getConnectListener() {
        // Runs on each connect: starts JPush with debug logging, binds the registration id if
        // JPush already has one, then calls the caller's connect listener with the same args.
        IConnectListener innerListener = args -> {
            //初始化极光推送sdk (开启debug模式可以在控制台看到相关的日志)
            JPushInterface.setDebugMode(true);
            JPushInterface.init(msgConfig.getContext());
            //如果已获取极光注册ID则绑定
            if (JPushInterface.getRegistrationID(msgConfig.getContext()) != null) {
                // loginJPush also rejects an empty id, so a null or blank registration id binds
                // nothing.
                loginJPush(JPushInterface.getRegistrationID(msgConfig.getContext()));
            }

            //回调外部配置的连接监听
            if (msgConfig.getConnectListener() != null) {
                msgConfig.getConnectListener().call(args);
            }
        };
        return innerListener;
    }

    protected IDisConnectListener getDisConnectListener() {
        return msgConfig.getDisConnectListener();
    }

    protected void setConnect(boolean b) {
        isConnect = b;
        isActive = true;
        Log.i("msgsdk", b ? "已经连接" : "已经断开连接");
    }

    public boolean isConnect() {
        // Reflects the live socket, so it can be true before onConnect has set the flag.
        return mSocket != null && mSocket.connected();
    }

    /**
     * Both connect_error and connect_timeout events arrive here.
     */
    protected void onConnectError(Object... args) {
        if (msgConfig.getConnectErrorListener() != null) {
            msgConfig.getConnectErrorListener().call(args);
        }
    }

    protected void destroy() {
        if (mSocket != null) {
            mSocket.close();
        }
    }

    protected Socket getSocket() {
        return mSocket;
    }

    /**
     * 登录
     *
     * @param l 登录回调监听者
     */
    public void login(ILoginListener l) {
        // Does nothing unless the flag says connected, and then l is never called; the server's
        // "login" reply reaches l through a listener kept in listenerMap, which replaces any
        // earlier login listener.
        if (isConnect) {
            regListenerInner("login", new IMsgListener() {
                @Override
                public void call(Object... objects) {
                    l.call(objects);
                }
            });
            mSocket.emit("login",
                    ClientNameSpaceUtil.generateClientId(msgConfig.getClientNameSpace(),
                            getUserInfo().getUserId()));
        }
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        // The user id from the config's UserInfo serves as the user name.
        return getUserInfo().getUserId();
    }

    /**
     * 需要外面直接配置useinfo
     */
    public UserInfo getUserInfo() {
        return msgConfig.getUserInfo();
    }

    /**
     * 已废弃，不执行任何操作
     */
    @Deprecated
    public void regListener(String evenType, IMsgListener l) {
    }

    private void regListenerInner(String evenType, IMsgListener l) {
        // Does nothing before a socket exists, and never touches "connect", whose handler belongs
        // to NewMsgPushService.
        if (mSocket != null && !"connect".equals(evenType)) {
            if (listenerMap == null) {
                listenerMap = new ConcurrentHashMap<>();
            } else {
                rmListenerMap(evenType);
            }
            Emitter.Listener listener = new Emitter.Listener() {
                @Override
                public void call(Object... objects) {
                    l.call(objects);
                }
            };

            putListenerMap(evenType, listener);
            // off(evenType) drops every listener for that event on the socket, so only the newest
            // one stays attached.
            mSocket.off(evenType);
            mSocket.on(evenType, listener);
            Log.i("msgsdk", "regListener:" + evenType + ":" + l);
        }
    }

    /**
     * 重连之后重新关注监听者
     */
    protected void reRegListeners() {
        // Called from onConnect; only events with no listener on the current socket get theirs
        // back, which covers a socket rebuilt by reConnect.
        if (mSocket == null || !mSocket.connected()) return;
        if (listenerMap == null || listenerMap.size() <= 0) {
            return;
        }
        synchronized (listenerMap) {
            try {
                for (Map.Entry<String, Emitter.Listener> saveMap : listenerMap.entrySet()) {
                    String event = saveMap.getKey();
                    Emitter.Listener l = saveMap.getValue();
                    if (!mSocket.hasListeners(event)) {
                        mSocket.off(event);
                        mSocket.on(event, l);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void loginJPush(String registrationId) {
        // Null, empty and whitespace-only ids are rejected.
        if (registrationId == null || registrationId.trim().length() == 0) {
            Log.i("msgsdk", "极光推送的RegisterId不能为空...");
            return;
        }
        // Binding is optional: with no bind URL the call returns without doing anything.
        if (msgConfig == null || msgConfig.getBindThirdUserUrl() == null || msgConfig.getBindThirdUserUrl().trim().length() == 0) {
            return;
        }
        //异步访问
        ThreadUtil.executThread(() -> {
            try {
                HashMap<String, Object> param = new HashMap<>(8);
                param.put("accessKey", msgConfig.getAccessKey());
                param.put("appKey", msgConfig.getAppKey());
                param.put("clientId", msgConfig.getUserInfo().getUserId());
                param.put("thirdUserId", registrationId);
                String url = msgConfig.getBindThirdUserUrl();
                Result mResult = HttpUtil.sendMsg(url, param);
                // A null result counts as code 500. On 200, JPush is resumed if stopped,
                // third-party push is enabled and onSuccess(null) is called; any other code goes
                // to onFailure. Exceptions are only printed, with no listener call.
                int code = (mResult == null ? 500 : (Integer) mResult.get("code"));
                if (code == 200) {
                    if (JPushInterface.isPushStopped(msgConfig.getContext())) {
                        JPushInterface.resumePush(msgConfig.getContext());
                    }
                    //开启第三方托管推送
                    JPushInterface.setThirdPushEnable(msgConfig.getContext(), true);
                    if (msgConfig.getBindUserListener() != null)
                        msgConfig.getBindUserListener().onSuccess(null);
                } else {
                    if (msgConfig.getBindUserListener() != null)
                        msgConfig.getBindUserListener().onFailure(code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 发送消息
     *
     * @param info 消息信息
     * @param l    发送回调监听者
     */
    public void sendMsg(MessageInfo info, ISendListener l) {
        // Runs only when the flag says connected and the send URL is not blank; the MessageInfo is
        // posted over HTTP, not the socket, and l gets the raw Result.
        if (this.isConnect) {
            if (null == msgConfig.getSendUrl() || msgConfig.getSendUrl().trim().length() == 0) {
                return;
            }
            //异步访问
            ThreadUtil.executThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Result mResult = HttpUtil.sendMsg(msgConfig.getSendUrl(), info);
                        if (l != null) {
                            l.call(mResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 判断用户登录状态（根据用户名是否为空）
     */
    public boolean isLogined() {
        // Logged in here only means the configured user id is non-empty; the server is not asked.
        return getUserName() != null && getUserName().length() > 0;
    }

    /**
     * 登出
     */
    public void logout() {
        // Emits the same client id that login sends.
        if (msgConfig != null)
            mSocket.emit("logout",
                    ClientNameSpaceUtil.generateClientId(msgConfig.getClientNameSpace(),
                            getUserInfo().getUserId()));
    }

    /**
     * JPush is switched off first, then all MessageObserve observers are cleared, then the socket
     * is torn down, which also nulls the config and socket through doDisConnect.
     */
    public void onDestroy() {
        if (msgConfig != null) {
            //先禁用极光推送SDK
            JPushInterface.setThirdPushEnable(msgConfig.getContext(), false);
            //停止极光推送(禁用掉极光推送SDK)
            if (!JPushInterface.isPushStopped(msgConfig.getContext())) {
                JPushInterface.stopPush(msgConfig.getContext());
            }
        }
        MessageObserve.getInstance().clearObservers();
        if (newMsgPushService != null) {
            newMsgPushService.onDestroy();
        }
        isInited = false;
        isConnect = false;
    }

    /**
     * Detaches each saved listener and empties the map, then drops the config, socket and service,
     * so init must run again before any call that reads msgConfig.
     */
    public void doDisConnect() {
        if (listenerMap != null) {
            synchronized (listenerMap) {
                try {
                    for (Map.Entry<String, Emitter.Listener> saveMap : listenerMap.entrySet()) {
                        String event = saveMap.getKey();
                        Emitter.Listener listener = saveMap.getValue();
                        mSocket.off(event, listener);
                    }
                    listenerMap.clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        msgConfig = null;
        mSocket = null;
        newMsgPushService = null;
    }

    public void registerMessageObserver(MessageObserve.IMessageObserver messageObserver) {
        registerMessageObserver("message", messageObserver);
    }

    public void registerMessageObserver(String event, MessageObserve.IMessageObserver messageObserver) {
        // Each call replaces the socket listener for the event, which turns the payload into a
        // string with MessageUtil and passes it to the observers MessageObserve holds for that
        // event.
        regListenerInner(event, (objs) -> {
            String msg = MessageUtil.getMessage(objs);
            MessageObserve.getInstance().notifyObserver(event, msg);
        });
        MessageObserve.getInstance().registerObserver(event, messageObserver, true);
    }

    public void unregisterMessageObserver(MessageObserve.IMessageObserver messageObserver) {
        unregisterMessageObserver("message", messageObserver);
    }

    public void unregisterMessageObserver(String event, MessageObserve.IMessageObserver messageObserver) {
        // Only the observer is removed; the socket listener for the event stays attached.
        MessageObserve.getInstance().unregisterObserver(event, messageObserver);
    }

    //启动服务
    private void startService() {
        Intent serviceintent = new Intent(this.msgConfig.getContext(), MsgPushService.class);
        this.msgConfig.getContext().startService(serviceintent);
    }

    /**
     * Same teardown as onDestroy, but JPush keeps running and observers are kept.
     */
    public void disconnect(){
        if (newMsgPushService != null) {
            newMsgPushService.onDestroy();
        }
        isInited = false;
        isConnect = false;
    }

}
