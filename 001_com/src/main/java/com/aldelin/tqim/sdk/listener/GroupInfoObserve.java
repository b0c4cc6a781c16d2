/*
 * Keeps one process-wide list of subscribers for each of four group events: group info change,
 * member info change, member added and member deleted. For each event there is a register method,
 * called with true or false to subscribe or unsubscribe, and a notify method that passes the
 * payload to every live subscriber. Subscribers are held through WeakReference, so a collected
 * subscriber drops out without unregistering, although its cleared entry stays in the list and is
 * skipped. Delivery runs synchronously on the notifying thread, in registration order.
 */
package com.aldelin.tqim.sdk.listener;

import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GroupInfoObserve {
    // 群信息变更监听
    private final ArrayList<WeakReference<Observer<GroupInfo>>> groupInfoChangeObservers;
    // 群成员信息变更监听
    private final ArrayList<WeakReference<Observer<GroupMembersInfo>>> groupMembersInfoChangeObservers;

    // 群成员加入监听
    private final ArrayList<WeakReference<Observer<GroupMembersInfo>>> groupMemberAddedObservers;

    // 群成员退出监听
    private final ArrayList<WeakReference<Observer<GroupMembersInfo>>> groupMemberDeletedObservers;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * guarantees that happens once.
     */
    private static class SingletonHolder {
        private static final GroupInfoObserve INSTANCE = new GroupInfoObserve();
    }

    private GroupInfoObserve() {
        groupInfoChangeObservers = new ArrayList<>();
        groupMembersInfoChangeObservers = new ArrayList<>();
        groupMemberAddedObservers = new ArrayList<>();
        groupMemberDeletedObservers = new ArrayList<>();
    }

    public static GroupInfoObserve getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * With false, it removes the first entry whose referent is this exact instance (compared with
     * ==, not equals) and stops; an unknown observer is ignored. With true, it adds only when the
     * instance is not already present, so registering twice still gives one callback per event.
     */
    public void registerGroupInfoChangeObserver(Observer<GroupInfo> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < groupInfoChangeObservers.size(); i++) {
                Observer<GroupInfo> reference = groupInfoChangeObservers.get(i).get();
                if (reference == observer) {
                    groupInfoChangeObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<GroupInfo>> weakReference : groupInfoChangeObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            groupInfoChangeObservers.add(new WeakReference(observer));
        }
    }

    /**
     * Walks the list by index and calls onEvent on each live referent. If an observer unregisters
     * itself inside onEvent, later entries shift down one place and the next observer is skipped
     * for this pass; an iterator would throw ConcurrentModificationException instead.
     */
    public void notifyGroupInfoChangeObserver(GroupInfo info) {
        for (int i = 0; i < groupInfoChangeObservers.size(); i++) {
            Observer<GroupInfo> observer = groupInfoChangeObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(info);
            }
        }
    }


    /**
     * Uses the same identity match and no-duplicate rules as registerGroupInfoChangeObserver,
     * applied to the member-info list.
     */
    public void registerGroupMembersInfoChangeObserver(Observer<GroupMembersInfo> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < groupMembersInfoChangeObservers.size(); i++) {
                Observer<GroupMembersInfo> reference = groupMembersInfoChangeObservers.get(i).get();
                if (reference == observer) {
                    groupMembersInfoChangeObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<GroupMembersInfo>> weakReference : groupMembersInfoChangeObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            groupMembersInfoChangeObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Every live subscriber receives the same GroupMembersInfo object, in the order they
     * registered.
     */
    public void notifyGroupMembersInfoChangeObserver(GroupMembersInfo info) {
        for (int i = 0; i < groupMembersInfoChangeObservers.size(); i++) {
            Observer<GroupMembersInfo> observer = groupMembersInfoChangeObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(info);
            }
        }
    }

    /**
     * Subscriptions for member-join events follow the same identity-based add and remove rules.
     */
    public void registerGroupMemberAddedObserver(Observer<GroupMembersInfo> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < groupMemberAddedObservers.size(); i++) {
                Observer<GroupMembersInfo> reference = groupMemberAddedObservers.get(i).get();
                if (reference == observer) {
                    groupMemberAddedObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<GroupMembersInfo>> weakReference : groupMemberAddedObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            groupMemberAddedObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * Collected subscribers are skipped, and each live one runs before this method returns.
     */
    public void notifyGroupMemberAddedObserver(GroupMembersInfo info) {
        for (int i = 0; i < groupMemberAddedObservers.size(); i++) {
            Observer<GroupMembersInfo> observer = groupMemberAddedObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(info);
            }
        }
    }

    /**
     * Subscriptions for member-leave events follow the same identity-based add and remove rules.
     */
    public void registerGroupMemberDeletedObserver(Observer<GroupMembersInfo> observer, boolean register) {
        if (!register) {
            for (int i = 0; i < groupMemberDeletedObservers.size(); i++) {
                Observer<GroupMembersInfo> reference = groupMemberDeletedObservers.get(i).get();
                if (reference == observer) {
                    groupMemberDeletedObservers.remove(i);
                    return;
                }
            }
        } else {
            for (WeakReference<Observer<GroupMembersInfo>> weakReference : groupMemberDeletedObservers) {
                if (weakReference.get() == observer) {
                    return;
                }
            }
            groupMemberDeletedObservers.add(new WeakReference<>(observer));
        }
    }

    /**
     * The payload describes the departed member; each live subscriber gets it synchronously.
     */
    public void notifyGroupMemberDeletedObserver(GroupMembersInfo info) {
        for (int i = 0; i < groupMemberDeletedObservers.size(); i++) {
            Observer<GroupMembersInfo> observer = groupMemberDeletedObservers.get(i).get();
            if (observer != null) {
                observer.onEvent(info);
            }
        }
    }
}
