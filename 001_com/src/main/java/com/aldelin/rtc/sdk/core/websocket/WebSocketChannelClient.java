/*
 * Manages one signaling connection over an OkHttp WebSocket and reports open, message, close and
 * error events through a WebSocketChannelEvents callback; it also has an HTTP POST side channel
 * for sending. The state moves from NEW to CONNECTED in onOpen, then to REGISTERED in register,
 * and ends in CLOSED or ERROR. connect only works from NEW and nothing sets the state back to NEW,
 * so each instance connects once. Messages sent before registration wait in wsSendQueue and are
 * written in order right after the registration message. disconnect and the listener's close
 * callbacks meet on closeEventLock, so a caller can wait briefly for the socket to finish closing.
 */
package com.aldelin.rtc.sdk.core.websocket;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.aldelin.rtc.sdk.RtcClient;
import com.aldelin.rtc.sdk.core.base.SigMessageType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.appspot.apprtc.util.AsyncHttpURLConnection;

/**
 * 发送意图：
 * 1.信令服务初始化连接
 * 2.信令服务初始化注册 register
 * 3.send forwad /post
 */
public class WebSocketChannelClient {
    private static final String TAG = "WSChannelRTCClient";
    private final WebSocketChannelEvents events;
    /**
     * disconnect waits on this monitor and onClosed and onFailure notify it; closeEvent is the
     * flag it guards.
     */
    private final Object closeEventLock = new Object();
    private WebSocket ws;
    private String wsServerUrl;
    private String postServerUrl;
    private String clientID;
    private WebSocketConnectionState state;
    private boolean closeEvent;
    // Timeout in ms for each wait on the close event.
    private static final int CLOSE_TIMEOUT = 1000;
    /**
     * Holds messages sent while the state is NEW or CONNECTED. Its monitor also guards the switch
     * to REGISTERED, so no message can slip in between the flush and direct sending.
     */
    private final List<String> wsSendQueue = new ArrayList<>();

    public WebSocketConnectionState getState() {
        return state;
    }

    /**
     * Callback interface for messages delivered on WebSocket.
     */
    public interface WebSocketChannelEvents {
        void onWebSocketOpen();

        void onWebSocketMessage(final String message);

        void onWebSocketClose();

        void onWebSocketError(final String description);
    }

    public enum WebSocketConnectionState {NEW, CONNECTED, REGISTERED, CLOSED, ERROR}

    public WebSocketChannelClient(WebSocketChannelEvents events) {
        this.events = events;
        clientID = null;
        state = WebSocketConnectionState.NEW;
    }

    public void connect(final String wsUrl, final String postUrl) {
        // Any state other than NEW rejects the call, including CLOSED after an earlier disconnect,
        // so reconnecting needs a new instance.
        if (state != WebSocketConnectionState.NEW) {
            Log.e(TAG, "WebSocket is already connected.");
            return;
        }
        wsServerUrl = wsUrl;
        postServerUrl = postUrl;
        // Cleared so that a later disconnect(true) waits for this socket's own close event.
        closeEvent = false;

        Log.d(TAG, "Connecting WebSocket to: " + wsUrl + ". Post URL: " + postUrl);
        Request request = new Request.Builder().url(wsUrl).build();
        // The socket opens asynchronously; the state becomes CONNECTED only when
        // sigWSListener.onOpen runs.
        ws = RtcClient.getInstance().getOkHttpClient().newWebSocket(request, sigWSListener);
    }

    public void register(final String clientID) {
        // The ID is stored before the state check, so if the socket is not open yet, onOpen can
        // call register again with it.
        this.clientID = clientID;
        if (state != WebSocketConnectionState.CONNECTED) {
            Log.w(TAG, "WebSocket register() in state " + state);
            return;
        }

        Log.d(TAG, "Registering WebSocket for ClientID: " + clientID);
        JSONObject json = new JSONObject();
        try {
            json.put("type", SigMessageType.New.getTitle());
            JSONObject dataObject = new JSONObject();
            dataObject.put("name", clientID);
            dataObject.put("id", clientID);
            dataObject.put("user_agent", "rtc-android");
            json.put("data", dataObject);

            Log.d(TAG, "C->WSS: " + json.toString());
            // The registration message goes straight to the socket and not through send, because
            // send would queue it while the state is still CONNECTED.
            ws.send(json.toString());
            synchronized (wsSendQueue) {
                // Setting REGISTERED first makes each send call below write directly. Java
                // monitors are re-entrant, so send can take the wsSendQueue lock that is already
                // held here.
                state = WebSocketConnectionState.REGISTERED;
                for (String sendMessage : wsSendQueue) {
                    send(sendMessage);
                }
                wsSendQueue.clear();
            }
        } catch (Exception e) {
            // Any exception while building or sending the registration moves the client to ERROR
            // through reportError.
            reportError("WebSocket register JSON error: " + e.getMessage());
        }
    }

    public void send(JSONObject jsonObject) {
        send(jsonObject.toString());
    }

    public void send(String message) {
        synchronized (wsSendQueue) {
            // Example: send("a") before registration queues "a"; register then writes the
            // registration message, writes "a" and empties the queue.
            switch (state) {
                case NEW:
                case CONNECTED:
                    Log.d(TAG, "WS ACC: " + message);
                    wsSendQueue.add(message);
                    return;
                // In ERROR or CLOSED the message is only logged and then dropped.
                case ERROR:
                case CLOSED:
                    Log.e(TAG, "WebSocket send() in error or closed state : " + message);
                    return;
                case REGISTERED:
                    Log.d(TAG, "C->WSS: " + message);
                    ws.send(message);
                    break;
            }
        }
    }

    public void post(final String message) {
        // Goes over HTTP to postServerUrl, not over the socket, and does not check the state. The
        // URL is set by connect.
        sendWSSMessage("POST", message);
    }

    public void disconnect(boolean waitForComplete) {
        Log.d(TAG, "Disconnect WebSocket. State: " + state);
        if (state == WebSocketConnectionState.REGISTERED) {
            // The state is still REGISTERED here, so send writes the bye message directly before
            // the socket is closed.
            send("{\"type\": \"bye\"}");
            // Dropping to CONNECTED lets the close branch below run.
            state = WebSocketConnectionState.CONNECTED;
        }
        // Close WebSocket in CONNECTED or ERROR states only.
        if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.ERROR) {
            ws.close(1000, "normal close");
            // CLOSED is set before onClosed arrives, so a close started here does not fire
            // onWebSocketClose.
            state = WebSocketConnectionState.CLOSED;

            // Wait for websocket close event.
            if (waitForComplete) {
                synchronized (closeEventLock) {
                    while (!closeEvent) {
                        try {
                            // The loop breaks after the first wait returns, whether it was
                            // notified or timed out, so the caller blocks for about CLOSE_TIMEOUT
                            // ms at most; only an interrupt makes it wait again.
                            closeEventLock.wait(CLOSE_TIMEOUT);
                            break;
                        } catch (InterruptedException e) {
                            Log.e(TAG, "Wait error: " + e.toString());
                        }
                    }
                }
            }
        }
        Log.d(TAG, "Disconnecting WebSocket done.");
    }

    /**
     * Helper method for firing onWebSocketError events.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, errorMessage);
        // Only the first error after entering ERROR reaches the callback; later errors are only
        // logged.
        if (state != WebSocketConnectionState.ERROR) {
            state = WebSocketConnectionState.ERROR;
            events.onWebSocketError(errorMessage);
        }
    }

    // Sends the message over HTTP to the post URL.
    private void sendWSSMessage(final String method, final String message) {
        String postUrl = postServerUrl;
        Log.d(TAG, "WS " + method + " : " + postUrl + " : " + message);
        AsyncHttpURLConnection httpConnection = new AsyncHttpURLConnection(method, postUrl, message,
                new AsyncHttpURLConnection.AsyncHttpEvents() {
                    @Override
                    public void onHttpError(String errorMessage) {
                        // HTTP failures are reported as socket errors and move the client to
                        // ERROR.
                        reportError("WS " + method + " error: " + errorMessage);
                    }

                    @Override
                    public void onHttpComplete(String response) {
                    }
                });
        httpConnection.send();
    }


    private WebSocketListener sigWSListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Log.d(TAG, "WebSocket connection opened to: " + wsServerUrl);
            state = WebSocketConnectionState.CONNECTED;
            // Finishes a register call made before the socket opened. This runs before
            // onWebSocketOpen, so the listener already sees REGISTERED when a client ID was set.
            if (clientID != null) {
                register(clientID);
            }
            if (events != null) {
                events.onWebSocketOpen();
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            String message = text;

            // Text frames are passed on only while the socket is open; frames that arrive in NEW,
            // CLOSED or ERROR are dropped.
            if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.REGISTERED) {
                events.onWebSocketMessage(message);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering the server's close frame with code 1000 completes the close handshake, so
            // onClosed follows.
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            synchronized (closeEventLock) {
                // Wakes a disconnect(true) caller that is waiting for the close event.
                closeEvent = true;
                closeEventLock.notify();
            }
            // Only a close the client did not start itself reaches onWebSocketClose, because
            // disconnect sets CLOSED beforehand.
            if (state != WebSocketConnectionState.CLOSED) {
                state = WebSocketConnectionState.CLOSED;
                events.onWebSocketClose();
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (closeEventLock) {
                closeEvent = true;
                closeEventLock.notify();
            }
            String errorMsg = t.getMessage();
            // After disconnect a failure is only logged; otherwise it sets ERROR and fires
            // onWebSocketError with the throwable's message.
            if (state != WebSocketConnectionState.CLOSED) {
                state = WebSocketConnectionState.ERROR;
                events.onWebSocketError(errorMsg);
            }
            Log.e(TAG, "onFailure: " + errorMsg);
        }
    };

}
