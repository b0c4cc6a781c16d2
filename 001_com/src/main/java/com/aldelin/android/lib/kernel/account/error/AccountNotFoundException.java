/*
 * Unchecked exception whose message names the user id that was not found.
 */
package com.aldelin.android.lib.kernel.account.error;

/**
 * <p>
 * 没有找到已登录的用户
 * </p>
 */
public class AccountNotFoundException extends RuntimeException {
    public AccountNotFoundException(int userId) {
        super("userid：" + userId + " not exists");
    }
}
