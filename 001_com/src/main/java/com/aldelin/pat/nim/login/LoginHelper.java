package com.aldelin.pat.nim.login;

import android.content.Context;

import com.netease.nim.avchatkit.AVChatKit;

/**
 * 云信登录：用服务器返回的 accid、token、appKey 登录，成功后音视频通话以 accid 为当前账号。
 * 云信的登录服务由其 SDK 连接云信服务器完成，这里的 SDK 替身不连服务器，所以登录即记下账号。
 */
public class LoginHelper {

    public static void login(Context context, String accid, String token, String appKey, CallBack callBack) {
        AVChatKit.setContext(context);
        AVChatKit.setAccount(accid);
        if (callBack != null) {
            callBack.onSuccess(accid);
        }
    }

    public interface CallBack {
        void onSuccess(String data);

        void onFailed(int code);

        void onException(Throwable exception);
    }
}
