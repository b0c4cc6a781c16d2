package com.aldelin.tqim.sdk.api.avchat;

import android.content.Context;

/**
 * Description: 音视频通话提供者接口。你近端仅需要在{@link #startAudioVideoCall(Context, String, String, boolean)}
 * 方法实现拨打音视频通话的逻辑即可，以便UIKit内部需要触发音视频通话功能时，可以通过该接口回调。
 */
public interface IAVChatProvider {

    /**
     * 拨打音视频通话。
     * @param context 上下文上文
     * @param account 被叫人ID
     * @param source 主叫人的昵称，考虑到app的通讯录中可能有备注，所以由你传入。
     * @param isVideoCall isVideoCall true 视频通话，false语音通话。
     */
    void startAudioVideoCall(Context context, String account, String source, boolean isVideoCall);
}
