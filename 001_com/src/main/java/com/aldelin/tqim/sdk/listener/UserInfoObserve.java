/*
 * Keeps one shared list of weakly held observers for friend info changes and passes each
 * FriendInfo given to notifyFriendInfoChangeObserver to every observer still reachable. Observers
 * that were garbage collected are skipped during notification, not removed.
 */
package com.aldelin.tqim.sdk.listener;

import io.openim.android.sdk.models.FriendInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserInfoObserve {
    private UserInfoObserve() {
    }

    private static class SingletonHolder {
        private static final UserInfoObserve INSTANCE = new UserInfoObserve();
    }

    public static UserInfoObserve getInstance() {
        return UserInfoObserve.SingletonHolder.INSTANCE;
    }

    /**
     * Weak references let observers be collected without unregistering; cleared entries are not
     * pruned here.
     */
    private final ArrayList<WeakReference<Observer<FriendInfo>>> friendInfoChangeObservers = new ArrayList<>();

    /**
     * With register true, appends only if no entry already refers to this same instance. With
     * false, removes the first matching entry and stops.
     */
    public void registerFriendInfoChangeObserver(Observer<FriendInfo> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < friendInfoChangeObservers.size(); i++) {
                if (friendInfoChangeObservers.get(i).get() == observer) {
                    friendInfoChangeObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<FriendInfo>> reference : friendInfoChangeObservers) {
                if (reference.get() == observer) {
                    return;
                }
            }
            friendInfoChangeObservers.add(new WeakReference<>(observer));
        }
    }

    public void notifyFriendInfoChangeObserver(FriendInfo event) {
        for (int i = 0; i < friendInfoChangeObservers.size(); i++) {
            Observer<FriendInfo> observer = friendInfoChangeObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(event);
            }
        }
    }
}
