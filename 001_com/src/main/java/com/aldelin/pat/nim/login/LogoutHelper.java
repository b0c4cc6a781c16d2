package com.aldelin.pat.nim.login;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;

/**
 * 注销云信：交给音视频通话的注销回调（它也注销 UIKit），并清掉当前账号与 RTC token
 */
public class LogoutHelper {

    public static void logout() {
        AVChatOptions options = AVChatKit.getAvChatOptions();
        if (options != null) {
            options.logout(AVChatKit.getContext());
        }
        AVChatKit.setAccount(null);
        AVChatKit.setVideoToken(null);
    }
}
