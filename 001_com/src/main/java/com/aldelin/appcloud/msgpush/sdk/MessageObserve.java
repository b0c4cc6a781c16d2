/*
 * Process-wide publish/subscribe registry that maps a message type string to its observers and
 * pushes string payloads to them. It is one shared instance, reached through getInstance. The
 * register, unregister and notify calls without a type all use the type "message". The map is a
 * ConcurrentHashMap, while each per-type list is a plain ArrayList.
 */
package com.aldelin.appcloud.msgpush.sdk;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * <p>
 * 监听者管理,消息监听者订阅的消息  管理模块
 * </p>
 */
public class MessageObserve {
    /**
     * A type's list is created on its first registration and never removed from the map.
     * clearObservers empties the lists but keeps the keys.
     */
    private final ConcurrentMap<String, ArrayList<IMessageObserver>> mObserverMap = new ConcurrentHashMap<>();

    private MessageObserve() {

    }

    public static MessageObserve getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates exactly one instance.
     */
    private static class SingletonHolder {
        private static final MessageObserve INSTANCE = new MessageObserve();
    }

    /**
     * @param type           消息类型，为null时不注册
     * @param observer       监听者
     * @param alwaysReceived 是否每次接收
     */
    public void registerObserver(String type, IMessageObserver observer, boolean alwaysReceived) {
        // A null type registers nothing.
        if (type == null) {
            return;
        }

        ArrayList<IMessageObserver> observerList = mObserverMap.get(type);
        if (observerList == null) {
            observerList = new ArrayList<>();
            mObserverMap.put(type, observerList);
        }
        boolean isExist = false;
        // Duplicates are detected by identity (==), not equals, so two equal but distinct
        // observers are both kept.
        for (IMessageObserver iMessageObserver : observerList) {
            if (iMessageObserver == observer) {
                isExist = true;
                break;
            }
        }

        //避免重复监听
        if (!isExist) {
            observerList.add(observer);
        }
    }

    /**
     * @param observer       监听者
     * @param alwaysReceived 是否每次接收
     */
    public void registerObserver(IMessageObserver observer, boolean alwaysReceived) {
        registerObserver("message", observer, alwaysReceived);
    }

    /**
     * 取消订阅消息
     *
     * @param type
     * @param observer
     */
    public void unregisterObserver(String type, IMessageObserver observer) {
        if (type == null) {
            return;
        }
        ArrayList<IMessageObserver> observerList = mObserverMap.get(type);
        if (observerList == null || observerList.isEmpty()) {
            return;
        }
        // Removes the first identity match only. Because registration skips duplicates, a list
        // holds at most one such entry.
        for (int i = 0; i < observerList.size(); i++) {
            if (observerList.get(i) == observer) {
                observerList.remove(i);
                return;
            }
        }
    }

    public void unregisterObserver(IMessageObserver observer) {
        unregisterObserver("message", observer);
    }

    /**
     * 清空所有的监听
     */
    public void clearObservers() {
        // Empties every type's list in place. Later registrations reuse the existing lists.
        for (Map.Entry entry : mObserverMap.entrySet()) {
            ArrayList observerList = (ArrayList) entry.getValue();
            if (observerList != null) {
                observerList.clear();
            }
        }
    }

    /**
     * 设置通知，用于告诉 监听者（IMessageObserver）指定的数据发生变化，需要通知更新
     *
     * @param data 消息内容
     */
    public void notifyObserver(String data) {
        notifyObserver("message", data);
    }

    /**
     * 设置通知，用于告诉 监听者（IMessageObserver）指定的数据发生变化，需要通知更新
     *
     * @param type
     * @param data
     */
    public void notifyObserver(String type, String data) {
        if (type == null) {
            return;
        }
        ArrayList<IMessageObserver> observerList = mObserverMap.get(type);
        if (observerList == null || observerList.isEmpty()) {
            return;
        }

        // Observers are called synchronously on the caller's thread in registration order. Null
        // entries are skipped, and a null type or an empty list delivers nothing.
        for (int i = 0; i < observerList.size(); i++) {
            IMessageObserver observer = observerList.get(i);
            if (observer != null) {
                observer.onMessage(data);
            }
        }

    }

    public interface IMessageObserver {
        void onMessage(String data);
    }
}
