/*
 * Routes events over two buses: a private greenrobot EventBus reached through register, unregister
 * and postEvent, and the shared HermesEventBus default instance, to which every ByHermes and
 * sticky method delegates directly. postEvent does not post on the caller's thread. It queues a
 * Message on a main-looper Handler, which later hands the event to the private bus, so subscribers
 * must be registered on that bus to receive it.
 */
package com.aldelin.appcloud.lib.common.eventbus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aldelin.appcloud.library.hermeseventbus.HermesEventBus;

import org.greenrobot.eventbus.EventBus;

public class EventDispatchManager {

    /**
     * A separate instance rather than the library default, so only objects passed to register here
     * receive events from postEvent.
     */
    private EventBus mEventBus;

    public static EventDispatchManager mInstance = new EventDispatchManager();
    private EventDispatchManager() {
        this.mEventBus = new EventBus();
    }

    public static EventDispatchManager instance() {
        return mInstance;
    }

    /**
     * Bound to the main looper, so mEventBus.post always runs on the main thread and postEvent
     * returns before any subscriber runs.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(android.os.Message msg) {
            Object obj = msg.obj;
            if (obj != null) {
                // Objects that are not IAldelinEvent are dropped silently, and a null obj is
                // ignored as well.
                if (!(obj instanceof IAldelinEvent)) {// 只分发IAldelinEvent事件
                    return;
                }
                mEventBus.post(obj);
            }
        };
    };

    /**
     * 所有订阅事件接受者都要调用此方法，同时不要忘了调用unregister方法。 推荐在每个Activity的onCreate()中使用。
     *
     * @param object
     *            订阅者
     */
    public void register(Object object) {
        try {
            // Failures here, such as a subscriber with no subscribe methods, are printed and
            // swallowed, so the caller cannot tell that registration failed.
            mEventBus.register(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 所有订阅事件接受者都要调用此方法，与之对应的是ondestory方法。 推荐在每个Activity的onStart()中使用。
     *
     * @param object
     *            订阅者
     */
    public void unregister(Object object) {
        try {
            mEventBus.unregister(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 由发布者调用，事件封装于IAldelinEvent的子类
     *
     * @param object
     */
    public void postEvent(IAldelinEvent object) {
        // Message.obtain takes a message from the pool with mHandler as its target; a null event
        // is still sent and then ignored by handleMessage.
        Message msg = Message.obtain(mHandler);
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    public void initHermes(Context context) {
        HermesEventBus.getDefault().init(context);
    }

    public void registerByHermes(Object subscriber) {
        try {
            HermesEventBus.getDefault().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterByHermes(Object subscriber) {
        try {
            HermesEventBus.getDefault().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postEventByHermes(Object event) {
        HermesEventBus.getDefault().post(event);
    }

    public void postStickByHermes(Object event) {
        HermesEventBus.getDefault().postSticky(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return HermesEventBus.getDefault().getStickyEvent(eventType);
    }

    public void removeAllStickyEvents() {
        HermesEventBus.getDefault().removeAllStickyEvents();
    }

    public Boolean removeStickyEvent(Object event) {
        return HermesEventBus.getDefault().removeStickyEvent(event);
    }

    public void destroy() {
        HermesEventBus.getDefault().destroy();
    }
}
