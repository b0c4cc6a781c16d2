package com.aldelin.android.lib.kernel.account.cache;

/**
 * 账户存储，由使用方实现后经 TQAccount.setUserStore 设置
 */
public interface UserStore<T> {
    void storeSelectedUserId(int id);

    /**
     * Null or a non-positive id means that no user is selected.
     */
    Integer restoreSelectedUserId();

    void storeUser(int id, T user);

    T restoreUser(int id);
}
