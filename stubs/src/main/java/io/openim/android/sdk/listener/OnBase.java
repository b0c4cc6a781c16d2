/* Stand-in for the OpenIM Android SDK (not served): the callback of every asynchronous call. */
package io.openim.android.sdk.listener;

public interface OnBase<T> {
    void onError(int code, String error);

    void onSuccess(T data);
}
