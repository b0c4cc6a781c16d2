/*
 * Process-wide entry point that owns one OkHttpClient and one Signaling connection and routes room
 * requests through the Signaling's RoomSessionController. init must run first: it stores the
 * context, user and options in SDKCache and only then calls getInstance, whose constructor reads
 * SDKCache.userInfo. connect registers a one-shot callback that the constructor's connection-state
 * listener fires and then discards on the next state change. The room methods forward to the
 * controller and wrap the caller's listener so that a null listener is tolerated; joinRoom needs
 * an open connection.
 */
package com.aldelin.rtc.sdk;

import android.content.Context;

import com.aldelin.rtc.sdk.auth.RtcUserInfo;
import com.aldelin.rtc.sdk.core.RoomSessionController;
import com.aldelin.rtc.sdk.core.Signaling;
import com.aldelin.rtc.sdk.core.base.Connector;
import com.aldelin.rtc.sdk.core.base.OnSessionObserveListener;
import com.aldelin.rtc.sdk.core.base.RoomSession;
import com.aldelin.rtc.sdk.utils.SSLSocketClient;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RtcClient {

    public static final String TAG = "RTC Client";

    OkHttpClient okHttpClient;//okhttp 客户端
    Signaling signaling;//信令相关

    /**
     * Held softly and used for at most one state change; if the garbage collector clears it first,
     * no callback fires.
     */
    SoftReference<Connector.OnConnectCallback> callbackRef;//用户连接回调

    public static RtcClient getInstance() {
        return RtcClient.RtcClientHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public static void init(Context context, RtcUserInfo userInfo, SDKOptions sdkOptions) {
        SDKCache.config(context, userInfo, sdkOptions);
        // The constructor already ran Signaling.init with the same values; calling init again with
        // another user re-inits the existing Signaling without rebuilding the client.
        RtcClient.getInstance().getSignaling().init(SDKCache.userInfo.getUid(), SDKCache.userInfo.getToken());
    }

    private RtcClient(){
        // Requests through this client give up after 10 seconds to connect, read or write, and a
        // failed connection is not retried automatically.
        okHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), new SSLSocketClient.TrustAllCerts())
                .hostnameVerifier(new SSLSocketClient.TrustAllHostnameVerifier())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();

        signaling = new Signaling();
        signaling.init(SDKCache.userInfo.getUid(), SDKCache.userInfo.getToken());
        // The listener is registered once, here, and reports every state change of this Signaling
        // to whichever callback connect last stored.
        signaling.setOnConnectionStateChangeListener(connectionState -> {
            switch (connectionState) {
                case OPEN:
                    // The get and isEnqueued checks skip the call when the soft reference has
                    // already been cleared.
                    if (callbackRef != null && callbackRef.get() != null && !callbackRef.isEnqueued()) {
                        callbackRef.get().onConnectSuccess();
                    }
                    break;
                case ERROR:
                    if (callbackRef != null && callbackRef.get() != null && !callbackRef.isEnqueued()) {
                        callbackRef.get().onConnectFailed();
                    }
                    break;
                // A close counts as a failed connect, the same as ERROR, so a waiting caller never
                // gets success after a close.
                case CLOSED:
                    if (callbackRef != null && callbackRef.get() != null && !callbackRef.isEnqueued()) {
                        callbackRef.get().onConnectFailed();
                    }
                    break;
                default:
                    break;
            }

            // 状态变化后回调只使用一次
            if (callbackRef != null) {
                callbackRef.clear();
                callbackRef = null;
            }
        });
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Signaling getSignaling() {
        return signaling;
    }

    public void connect() {
        connect(null);
    }

    public void connect(Connector.OnConnectCallback connectCallback) {
        // When already open, the callback runs at once on the caller's thread and is never stored.
        if (signaling.mConnectionState ==  Connector.ConnectionState.OPEN) {
            if (connectCallback != null) {
                connectCallback.onConnectSuccess();
            }
            return;
        } else {
            // This replaces any pending callback, so an earlier caller still waiting is never
            // notified; a null callback is wrapped too and simply fills the slot with nothing to
            // call.
            callbackRef = new SoftReference<>(connectCallback);
        }

        // A connect already under way is not restarted; the callback just stored is served by that
        // attempt's outcome.
        if (signaling.mConnectionState == Connector.ConnectionState.CONNECTING) {
            return ;
        } else {
            signaling.connect();
        }
    }

    public void close() {
        signaling.close();
    }

    public void addSessionObserve(String sessionId, OnSessionObserveListener observeListener) {

    }


    public void createRoom(RoomSessionController.OnRequestCallback<RoomSession> listener) {
        signaling.getRoomSessionController().createRoom( SDKCache.userInfo.getUid(),new RoomSessionController.OnRequestCallback<RoomSession>() {
            @Override
            public void onSuccess(RoomSession room) {
                if (listener != null) {
                    listener.onSuccess(room);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }

            @Override
            public void onException(Throwable exception) {
            	if (listener != null) {
                    listener.onException(exception);
                }
            }
        });
    }

    public void deleteRoom(RoomSession room, RoomSessionController.OnRequestCallback<RoomSession> listener) {
        signaling.getRoomSessionController().deleteRoom(room, new RoomSessionController.OnRequestCallback<RoomSession>() {
            @Override
            public void onSuccess(RoomSession room) {
                if (listener != null) {
                    listener.onSuccess(room);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            	if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }

            @Override
            public void onException(Throwable exception) {
            	if (listener != null) {
                    listener.onException(exception);
                }
            }
        });
    }

    /**
     * 查找房间是否存在
     */
    public void findRoom(String roomId, RoomSessionController.OnRequestCallback<Void> listener) {
        signaling.getRoomSessionController().findRoom(roomId, new RoomSessionController.OnRequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (listener != null) {
                    // The result type is Void, so the caller always receives null here; reaching
                    // onSuccess is itself the answer that the room exists.
                    listener.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onFailed(code, msg);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (listener != null) {
                    listener.onException(exception);
                }
            }
        });
    }

    /**
     * build room session
     */
    public RoomSession newRoomSession(String roomId) {
        RoomSession roomSession = new RoomSession(roomId);
        roomSession.setUid(SDKCache.userInfo.getUid());
        // The session id joins uid and room id with a hyphen; for uid u7 and room 42 it is u7-42.
        roomSession.setSessionId(SDKCache.userInfo.getUid() + "-" + roomId);
        return roomSession;
    }


    public void joinRoom(RoomSession room) {

        // When the connection is not open, the join is dropped with no callback or error.
        if (signaling.mConnectionState ==  Connector.ConnectionState.OPEN) {
            signaling.getRoomSessionController().join(room);
        }
    }

    public void leaveRoom(RoomSession room) {
        if (room != null) {
            // The room is marked as left before the controller's leave, then closed; an exception
            // from close is only printed, so leaveRoom does not throw it.
            room.setLeft(true);
            signaling.getRoomSessionController().leave(room);
            try {
                room.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * join video channel
     */
    public void joinChannel(String targetUid) {

    }


    /**
     * The holder defers construction until getInstance first loads it, and JVM class
     * initialization creates the instance exactly once, even across threads.
     */
    private static class RtcClientHolder {
        private static final RtcClient INSTANCE = new RtcClient();
    }

}
