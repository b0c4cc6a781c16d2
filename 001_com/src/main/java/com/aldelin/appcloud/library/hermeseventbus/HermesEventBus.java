package com.aldelin.appcloud.library.hermeseventbus;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * 跨进程事件总线的入口。插件与宿主在同一进程中运行，所以事件经同一个 EventBus 分发。
 */
public class HermesEventBus {
    private static final HermesEventBus DEFAULT = new HermesEventBus();

    private EventBus eventBus = new EventBus();

    public static HermesEventBus getDefault() {
        return DEFAULT;
    }

    public void init(Context context) {
    }

    public void register(Object subscriber) {
        eventBus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public void post(Object event) {
        eventBus.post(event);
    }

    public void postSticky(Object event) {
        eventBus.postSticky(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return eventBus.getStickyEvent(eventType);
    }

    public void removeAllStickyEvents() {
        eventBus.removeAllStickyEvents();
    }

    public boolean removeStickyEvent(Object event) {
        return eventBus.removeStickyEvent(event);
    }

    /**
     * Drops every subscriber and sticky event.
     */
    public void destroy() {
        eventBus = new EventBus();
    }
}
