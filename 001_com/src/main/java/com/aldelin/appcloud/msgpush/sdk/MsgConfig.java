/*
 * Single shared holder for the push client's settings: context, socket address, access
 * credentials, app key, user, listeners and HTTP endpoints. Callers configure it through chained
 * setters and read it back through getters. The endpoint getters choose between two schemes. When
 * apiUrl is non-empty they build the URL from apiUrl plus a fixed path, using the token variant
 * when a token is set. Otherwise they return the full URL set explicitly. isReady reports whether
 * the fields it requires are filled.
 */
package com.aldelin.appcloud.msgpush.sdk;

import android.content.Context;

import com.aldelin.appcloud.msgpush.sdk.bean.UserInfo;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectErrorListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IDisConnectListener;
import com.aldelin.appcloud.msgpush.sdk.listener.IRequestListener;

/**
 * Description: 配置项
 * - getGetMyRoomsUrl
 * - getSendUrl
 * - getBindThirdUserUrl
 */

public class MsgConfig {
    /**
     * Created lazily in getInstance. Setters that return instance hand back this shared object.
     */
    private static MsgConfig instance;

    /**
     * Fixed paths appended to apiUrl. The ByToken variants replace the plain ones whenever a
     * non-empty token is set.
     */
    public static final String sendMsgUrl = "/api/sendMessage";
    public static final String sendMsgByTokenUrl = "/api/sendMessageByToken";
    public static final String getOfflineMsgsByUrl = "/api/getOfflineMsgs";
    public static final String getOfflineMsgsByTokenUrl = "/api/getOfflineMsgsByToken";
    public static final String bindJPushUserUrl = "/api/bindUser";

    private Context context;
    private IConnectListener connectListener;
    private IDisConnectListener disConnectListener;
    private IConnectErrorListener connectErrorListener;

    /**
     * 绑定用户信息监听事件
     */
    private IRequestListener<Void> bindUserListener;

    /**
     * socket链接地址  必填
     */
    private String socketUrl;

    public String getSocketUrl() {
        return socketUrl;
    }

    /**
     * With socketUrl "S", keys "A" and "B", app key "K" and user id "U", this builds
     * "S?accessKey=A&accessSecret=B&appKey=K&clientType=mobile&clientId=U". The clientId pair is
     * added only when the user id is non-empty. Values are appended as-is.
     */
    public String getSocketUrl4Params() {
        StringBuilder socketUrl = new StringBuilder();
        socketUrl.append(this.socketUrl);
        socketUrl.append("?accessKey=");
        socketUrl.append(accessKey);
        socketUrl.append("&accessSecret=");
        socketUrl.append(accessSecret);
        socketUrl.append("&appKey=");
        socketUrl.append(appKey);
        socketUrl.append("&clientType=");
        socketUrl.append("mobile");
        if (userInfo != null && userInfo.getUserId() != null && userInfo.getUserId().length() > 0) {
            socketUrl.append("&clientId=");
            socketUrl.append(userInfo.getUserId());
        }

        return socketUrl.toString();
    }

    public MsgConfig setSocketUrl(String socketUrl) {
        this.socketUrl = socketUrl;
        return instance;
    }

    /**
     * Delegates to getBindJPushUserUrl, so a non-empty apiUrl takes precedence over the value
     * stored by setBindThirdUserUrl.
     */
    public String getBindThirdUserUrl() {
        return getBindJPushUserUrl();
    }

    /**
     * 绑定用户所属的后台接口地址
     *
     * @param bindThirdUserUrl
     * @return
     */
    public MsgConfig setBindThirdUserUrl(String bindThirdUserUrl) {
        this.bindThirdUserUrl = bindThirdUserUrl;
        return instance;
    }

    private String bindThirdUserUrl;

    /**
     * 消息发送地址 必填
     */
    private String sendUrl;

    /**
     * Delegates to getSendMsgUrl, so the stored sendUrl is returned only when apiUrl is empty.
     */
    public String getSendUrl() {
        return getSendMsgUrl();
    }

    public MsgConfig setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
        return instance;
    }

    /**
     * appKey
     */
    private String appKey;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static MsgConfig getInstance() {
        if (instance == null) {
            instance = new MsgConfig();
        }
        return instance;
    }

    /**
     * Requires a context plus non-empty socketUrl, sendUrl and appKey. It checks the raw sendUrl
     * field, so setting only apiUrl doesn't make the config ready.
     */
    public boolean isReady() {
        if (context == null || socketUrl == null || socketUrl.length() <= 0 ||
                sendUrl == null || sendUrl.length() <= 0 ||
                appKey == null || appKey.length() <= 0) {
            return false;
        }
        return true;
    }

    public String getAppKey() {
        return appKey;
    }

    public MsgConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return instance;
    }

    private String accessKey;
    private String accessSecret;

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Returns this, which is the same object as instance when the config was obtained through
     * getInstance.
     */
    public MsgConfig setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        return this;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public MsgConfig setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
        return this;
    }

    /**
     * session group name
     */
    private String clientNameSpace;

    public String getClientNameSpace() {
        return clientNameSpace;
    }

    public MsgConfig setClientNameSpace(String clientNameSpace) {
        this.clientNameSpace = clientNameSpace;
        return instance;
    }


    public IConnectErrorListener getConnectErrorListener() {
        return connectErrorListener;
    }

    public MsgConfig setConnectErrorListener(IConnectErrorListener connectErrorListener) {
        this.connectErrorListener = connectErrorListener;
        return instance;
    }

    public IConnectListener getConnectListener() {
        return connectListener;
    }

    public MsgConfig setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
        return instance;
    }

    public IDisConnectListener getDisConnectListener() {
        return disConnectListener;
    }

    public MsgConfig setDisConnectListener(IDisConnectListener disConnectListener) {
        this.disConnectListener = disConnectListener;
        return instance;
    }

    public IRequestListener<Void> getBindUserListener() {
        return bindUserListener;
    }

    /**
     * 绑定用户信息
     *
     * @param listener
     * @return
     */
    public MsgConfig setBindUserListener(IRequestListener<Void> listener) {
        this.bindUserListener = listener;
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public MsgConfig setContext(Context context) {
        this.context = context;
        return instance;
    }

    /**
     * 获取房间成员列表接口地址
     */
    private String getRoomMembersUrl;

    /**
     * 设置房间成员列表数据地址
     *
     * @param getRoomMembersUrl
     * @return
     */
    public MsgConfig setGetRoomMembersUrl(String getRoomMembersUrl) {
        this.getRoomMembersUrl = getRoomMembersUrl;
        return instance;
    }

    public String getGetRoomMembersUrl() {
        return getRoomMembersUrl;
    }


    /**
     * 获取我加入的房间列表接口地址
     */
    private String getMyRoomsUrl;

    public MsgConfig setGetMyRoomsUrl(String getMyRoomsUrl) {
        this.getMyRoomsUrl = getMyRoomsUrl;
        return instance;
    }

    public String getGetMyRoomsUrl() {
        return getMyRoomsUrl;
    }

    private UserInfo userInfo;

    public MsgConfig setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        return this;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    private String apiUrl;

    public MsgConfig setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return instance;
    }

    private String token;

    public MsgConfig setToken(String token) {
        this.token = token;
        return instance;
    }

    /**
     * 获取消息绑定服务地址
     * @return
     */
    public String getBindJPushUserUrl() {
        // With apiUrl "A" this gives "A/api/bindUser". With an empty or null apiUrl it returns
        // bindThirdUserUrl, which may be null.
        if (this.apiUrl == null || this.apiUrl.length() == 0) {
            return bindThirdUserUrl;
        } else {
            return this.apiUrl + bindJPushUserUrl;
        }
    }

    /**
     * 获取消息发送服务地址
     * @return
     */
    public String getSendMsgUrl() {
        // With apiUrl "A" and a token set this gives "A/api/sendMessageByToken", and without a
        // token "A/api/sendMessage". With no apiUrl the stored sendUrl is returned.
        if (this.apiUrl == null || this.apiUrl.length() == 0) {
            return sendUrl;
        } else {
            String urlPath = sendMsgUrl;
            if (this.token != null && this.token.length() > 0) {
                urlPath = sendMsgByTokenUrl;
            }
            return this.apiUrl + urlPath;
        }
    }

    /**
     * 获取离线消息地址
     * @return
     */
    public String getGetOfflineMsgsByUrl() {
        // There is no stored fallback here, so the result is null whenever apiUrl is empty. With
        // apiUrl "A" and a token it is "A/api/getOfflineMsgsByToken".
        if (this.apiUrl == null || this.apiUrl.length() == 0) {
           return null;
        } else {
            String urlPath = getOfflineMsgsByUrl;
            if (this.token != null && this.token.length() > 0) {
                urlPath = getOfflineMsgsByTokenUrl;
            }
            return this.apiUrl + urlPath;
        }
    }


    /**
     * 创建socket服务的模式，视服务端的配置要求而定
     */
    private String[] transports;

    public String[] getTransports() {
        return transports;
    }

    /**
     * 设置创建socket服务的模式
     * @param transports
     */
    public void setTransports(String[] transports) {
        // Unlike most setters this returns void, so it can't be chained. The array is stored as
        // given.
        this.transports = transports;
    }

    /**
     * socket 断开重新链接次数，默认是100次
     */
    private int reconnectionAttempts = 100;

    /**
     * 获取断开重新链接次数
     * @return
     */
    public int getReconnectionAttempts() {
        return this.reconnectionAttempts;
    }

    /**
     * 设置断开重新链接次数
     * @param reconnectionAttempts
     */
    public void setReconnectionAttempts(int reconnectionAttempts) {
        this.reconnectionAttempts = reconnectionAttempts;
    }
}
