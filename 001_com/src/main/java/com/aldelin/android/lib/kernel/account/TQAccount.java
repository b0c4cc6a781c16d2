/*
 * Keeps the current user in memory and persists it through a UserStore supplied by the caller,
 * which must be set before any other call. holdUser records a user as the selected one, while
 * switchUser and clearHoldUser change the stored selection. getUser rebuilds the in-memory hold
 * from the stored selected id when none is cached.
 */
package com.aldelin.android.lib.kernel.account;

import com.aldelin.android.lib.kernel.account.cache.UserHold;
import com.aldelin.android.lib.kernel.account.cache.UserStore;
import com.aldelin.android.lib.kernel.account.error.AccountNotFoundException;

/**
 * <p>
 * 账户信息工具
 * </p>
 */
public class TQAccount {
    private static UserStore userStore;
    private static UserHold userHold;

    /**
     * 需要客户自己实现 UserStore 接口
     */
    private static <T> UserStore<T> getUserStore() {
        return userStore;
    }

    public static void setUserStore(UserStore userStore) {
        TQAccount.userStore = userStore;
    }

    /**
     * The id is read by reflection from the user's own id field. It is then saved both as the
     * selected id and as the key under which the user is stored.
     */
    public static <T> void holdUser(T user) {
        userHold = createUserHold(user);
        getUserStore().storeSelectedUserId(userHold.getId());
        getUserStore().storeUser(userHold.getId(), userHold.getUser());
    }

    /**
     * Uses the given id instead of reading it by reflection from the user object.
     */
    public static <T> void holdUser(int id, T user) {
        userHold = createUserHold(id, user);
        getUserStore().storeSelectedUserId(userHold.getId());
        getUserStore().storeUser(userHold.getId(), userHold.getUser());
    }

    public static boolean isExistsUser(int id) {
        Object user = getUserStore().restoreUser(id);
        return user != null;
    }

    /**
     * The selected id is stored, and the cached hold is dropped only when the id differs, so the
     * next read reloads from the stored selected id.
     */
    public static void switchUser(int id) {
        getUserStore().storeSelectedUserId(id);
        if (userHold != null && userHold.getId() != id) {
            userHold = null;
        }
    }

    private static <T> UserHold queryUser(int id) throws AccountNotFoundException {
        T user = (T) getUserStore().restoreUser(id);
        // The returned hold takes its id from the stored user's id field, not from the id
        // argument.
        return user != null ? createUserHold(user) : null;
    }

    public static <T> T getUser() {
        return getUserHold() != null ? (T) getUserHold().getUser() : null;
    }

    private static <T> UserHold<T> getUserHold() {
        if (userHold != null) {
            return userHold;
        } else {
            Integer id = userStore.restoreSelectedUserId();
            // A null, zero or negative id means no selection. clearHoldUser stores -1, so getUser
            // returns null after it.
            if (id == null || id <= 0) return null;
            // The loaded hold is cached, so later reads skip the store until switchUser to a
            // different id, or clearHoldUser, drops it.
            userHold = queryUser(id);
            return (UserHold<T>) userHold;
        }
    }

    private static <T> UserHold<T> createUserHold(T user) {
        return new UserHold<>(user);
    }

    private static <T> UserHold<T> createUserHold(int id, T user) {
        return new UserHold<>(id, user);
    }

    public static void clearHoldUser() {
        userHold = null;
        getUserStore().storeSelectedUserId(-1);
    }

    public static void clearAllCache() {
        clearHoldUser();
    }
}
