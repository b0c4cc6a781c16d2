/*
 * Base for handlers of one kind of session. Each subclass lists the message types it observes,
 * which Signaling uses to decide what to pass to onMessage. It sends through the SendFunction
 * bound by bindSendFunc and posts UI work through the Handler given at construction.
 */
package com.aldelin.rtc.sdk.core.base;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

/**
 * Session 的处理控制类
 * <p>
 * 信令处理 绑定 和 自身join 和 leave
 */

public abstract class SessionController<T extends Session> {
    private final Handler handler;
    protected SendFunction sendFunction;

    public SessionController(Handler handler) {
        this.handler = handler;
    }

    /**
     * Signaling compares each entry with the incoming type; a type missing here never reaches
     * onMessage.
     */
    public abstract SigMessageType[] getObservingMsgType();

    // 信令消息处理方法
    public abstract void onMessage(SigMessageType type, JSONObject message);

    /**
     * Must be called before any send, or sendFunction stays null.
     */
    public void bindSendFunc(SendFunction sendFunction) {
        this.sendFunction = sendFunction;
    }

    public abstract void join(T session);

    public abstract void leave(T session);

    @FunctionalInterface
    public interface SendFunction {
        void call(SigMessageType type, JSONObject message);
    }

    /**
     * Runs the runnable later on the handler's looper, which in Signaling is the main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void createPeerConnection() {
    }

    /**
     * session 回调事件
     */
    public interface OnSessionEventListener<T extends Session> {
        void onJoinSuccess(T session);

        void onJoinFailed(T session, String error);

        void onLeft(T session);

        void onMessage(SigMessageType type, JSONObject message);

        void onDisableAudioVideo(boolean disableAudio, boolean disableVideo);
    }
}
