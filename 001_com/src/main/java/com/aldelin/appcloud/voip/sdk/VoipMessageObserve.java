/*
 * Keeps a process-wide list of message listeners held through weak references and passes each
 * incoming message string to them in registration order. Listeners are compared by identity.
 * Entries whose listener has been collected stay in the list and are skipped when notifying.
 */
package com.aldelin.appcloud.voip.sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * voip 消息分发，以弱引用持有监听者
 */
public class VoipMessageObserve {

    /**
     * 内部类模式单例
     */
    private static class SingletonHolder {
        private static final VoipMessageObserve INSTANCE = new VoipMessageObserve();
    }

    /**
     * 获取VoipMessageObserve的实例
     */
    public static VoipMessageObserve getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Weak references let a listener be garbage collected while still registered; its cleared
     * entry remains until it is removed.
     */
    private final ArrayList<WeakReference<VoipMessageObserver>> mObservers = new ArrayList<>();

    private VoipMessageObserve() {
    }


    /**
     * 注册消息监听，已注册的实例不会重复添加
     *
     * @param o        监听实例
     */
    public void registerObserver(VoipMessageObserver o, boolean isFirst) {
        // The identity check over existing entries keeps each listener in the list at most once.
        for (WeakReference<VoipMessageObserver> ref : mObservers) {
            VoipMessageObserver item = ref.get();
            if (item == o) return;
        }
        mObservers.add(new WeakReference<>(o));
    }

    /**
     * 消息监听反注册
     *
     * @param o 监听实例
     */
    public void unregisterObserver(VoipMessageObserver o) {
        for (int i = 0; i < mObservers.size(); i++) {
            VoipMessageObserver observer = mObservers.get(i).get();
            if (observer == o) {
                mObservers.remove(i);
                break;
            }
        }
    }

    /**
     * 清除所有observers
     */
    public void clearObservers() {
        mObservers.clear();
    }


    /**
     * 通知（分发）消息
     *
     * @param message 消息实例
     */
    public void notifyObserver(String message) {
        for (int i = 0; i < mObservers.size(); i++) {
            VoipMessageObserver observer = mObservers.get(i).get();
            if (observer != null) {
                observer.onMessage(message);
            }
        }
    }

    public interface VoipMessageObserver {
        void onMessage(String message);
    }


}
