/*
 * Maintains the WebSocket link to the signaling server and routes messages both ways. connect
 * builds the URL from SDKCache.options and opens a WebSocketChannelClient. That client calls back
 * into the four onWebSocket methods, which move mConnectionState and notify the listener. Outgoing
 * messages from sendInvite, sendReply, close and the bound RoomSessionController all pass through
 * send, which wraps them in a type/data envelope. Incoming text is parsed in onWebSocketMessage
 * and handed to onMessageReceive, which handles Peers itself and forwards other types to the
 * controllers that observe them. init should run before connect, because registration and every
 * outgoing message use mUid.
 */
package com.aldelin.rtc.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.SDKCache;
import com.aldelin.rtc.sdk.SDKOptions;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.SessionController;
import com.aldelin.rtc.sdk.core.base.SigMessageType;
import com.aldelin.rtc.sdk.core.websocket.WebSocketChannelClient;

/**
 * 信令管理类
 * 管理着 与 信令服务器之间的连接 通信，并将收到的信令分发给各 SessionController
 */

public class Signaling extends Connector implements WebSocketChannelClient.WebSocketChannelEvents {
    private final String TAG = "Signaling";

    // 当前登录用户的 Uid
    String mUid;
    // 用户登录后获取的 Token
    String mToken = "tokenABCD123TQ";
    // 信令服务连接操作的控制类
    private WebSocketChannelClient wsClient;

    // 信令逻辑回调的主线程 Handler
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    // 多人视频会话控制器
    private RoomSessionController roomSessionController = new RoomSessionController(uiHandler);

    /**
     * Dispatch list for onMessageReceive; a non-Peers message reaches only the controllers listed
     * here.
     */
    private SessionController[] mControllers;

    // 初始化 Signaling 信令服务类
    public Signaling() {
        // Routing the controller's outgoing messages through this::send gives them the same
        // envelope, the added from field and the OPEN-state check.
        roomSessionController.bindSendFunc(this::send);
        mControllers = new SessionController[]{
                roomSessionController
        };

    }

    public void init(String uid, String token) {
        mUid = uid;
        mToken = token;
    }

    @Override
    public void connect() {
        // Calls made while a connection is open or pending are ignored; from CLOSED or ERROR a
        // fresh client is built.
        if (mConnectionState != ConnectionState.OPEN
                && mConnectionState != ConnectionState.CONNECTING) {
            mConnectionState = ConnectionState.CONNECTING;
            String wsUrl = getWebSocketUrl(SDKCache.options);

            // A client left from an earlier attempt is disconnected before the field is
            // overwritten by the new one.
            if (wsClient != null)
                wsClient.disconnect(true);
            wsClient = new WebSocketChannelClient(this);
            wsClient.connect(wsUrl, null);
            Log.d(TAG, "connect to " + wsUrl);
        }
    }

    @Override
    public void close() {
        Log.d(TAG, "Disconnect. Room state: " + mConnectionState);
        // Bye goes out only while OPEN, and before the disconnect below, because send drops
        // messages in any other state.
        if (mConnectionState == ConnectionState.OPEN) {
            Log.d(TAG, "Closing room.");

            send(SigMessageType.Bye, new JSONObject());

        }
        // The state becomes CLOSED here without notifying the listener; notification happens only
        // in the onWebSocket callbacks.
        mConnectionState = ConnectionState.CLOSED;
        if (wsClient != null) {
            wsClient.disconnect(true);
        }
    }

    @Override
    public void onDestroy() {
    }

    private String getWebSocketUrl(SDKOptions SDKOptions) {
        String url;
        String schema = SDKOptions.openSSL ? "wss" : "ws";
        url = schema + "://"
                + SDKOptions.serverIp
                + (SDKOptions.serverPort > 0 ? (":" + SDKOptions.serverPort) : "")
                + SDKOptions.signalingUrl;
        return url;
    }

    /**
     * Outside OPEN the message is logged and then dropped without error. The caller's msg is
     * changed in place: from is set to mUid before it is nested as data, so the sent form is
     * {"type": title, "data": {..., "from": mUid}}.
     */
    public void send(SigMessageType type, JSONObject msg) {
        Log.e(TAG, "-------------- Send Message -- Type:" + type.getTitle());
        Log.e(TAG, msg.toString());
        if (mConnectionState == ConnectionState.OPEN) {
            JSONObject json = new JSONObject();

            try {
                json.put("type", type.getTitle());
                msg.put("from", mUid);
                json.put("data", msg);

                wsClient.send(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Peers only logs the member count. Every other type goes to each controller whose observed
     * list contains it, and the inner break stops a controller from getting the same message twice
     * if its list repeats a type.
     */
    public void onMessageReceive(SigMessageType type, JSONObject msg) {
        switch (type) {
            case Peers:
                try {
                    JSONArray members = msg.getJSONArray("peers");
                    Log.w(TAG, "更新在线成员信息：当前在线人数：" + members.size());

                    break;
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            default:
                // 分发给观察该消息类型的 SessionController
                for (SessionController sessionController : mControllers) {
                    for (SigMessageType msgType : sessionController.getObservingMsgType()) {
                        if (msgType.equals(type)) {
                            sessionController.onMessage(type, msg);
                            break;
                        }
                    }
                }
                break;
        }

    }

    public void sendInvite(String uid, String roomId) {
        // Only both values empty is rejected; an invite with just a uid or just a roomId is still
        // sent.
        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(roomId))
            throw new RuntimeException("targetUid 和 roomId 不能同时为空");

        JSONObject json = new JSONObject();
        try {
            json.put("roomId", roomId);
            json.put("roomPwd", "room-password");
            json.put("from", mUid);
            json.put("to", uid);
            // 房间创建者与被邀请者之间的 sessionId
            json.put("sessionId", mUid + "-" + roomId + "-" + uid);
            send(SigMessageType.Invite, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply goes to the inviter, whose uid starts the sessionId that sendInvite made.
     */
    public void sendReply(String sessionId, boolean accept) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("accept", accept);
            jsonObject.put("from", mUid);
            // Everything before the first '-' becomes the recipient, so "u1-r9-u2" gives "u1". A
            // sessionId with no '-' makes indexOf return -1 and substring throw
            // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
            jsonObject.put("to", sessionId.substring(0, sessionId.indexOf('-')));
            send(SigMessageType.Reply, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RoomSessionController getRoomSessionController() {
        return roomSessionController;
    }

    @Override
    public void onWebSocketMessage(String msg) {
        // Messages are accepted only after the client reports REGISTERED; earlier ones are logged
        // and discarded.
        if (wsClient.getState() != WebSocketChannelClient.WebSocketConnectionState.REGISTERED) {
            Log.e(TAG, "Got WebSocket message in non registered state.");
            return;
        }
        try {
            JSONObject json = JSONObject.parseObject(msg);
            String type = json.getString("type");
            if (TextUtils.isEmpty(type))
                return;
            Log.e(TAG, "-------------- Receive Message From WebSocket -------------");
            Log.e(TAG, msg);
            // 将处理交给 onMessageReceive
            SigMessageType stype = SigMessageType.get(type);
            onMessageReceive(stype, json.getJSONObject("data"));

            switch (stype) {
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "SigMessage 处理异常 :" + msg, e);
        }
    }

    @Override
    public void onWebSocketOpen() {
        // The state is OPEN before register is called, so send works from here on; register
        // receives whatever mUid holds.
        mConnectionState = ConnectionState.OPEN;
        // 尝试注册
        wsClient.register(mUid);
        onChangeNotifyWithSafe(mConnectionState);
    }

    @Override
    public void onWebSocketClose() {
        // Close and error only record the state and notify; nothing reconnects here, but connect
        // accepts both CLOSED and ERROR.
        mConnectionState = ConnectionState.CLOSED;
        onChangeNotifyWithSafe(mConnectionState);
    }

    @Override
    public void onWebSocketError(String description) {
        mConnectionState = ConnectionState.ERROR;
        onChangeNotifyWithSafe(mConnectionState);
    }
}
