/*
 * Turns the IM SDK's call request into a VoIP invitation: the recipient's account and display name
 * are wrapped in a call member and handed to the shared VoIP manager as a video invite.
 */
package com.aldelin.pat.im.provider;

import android.content.Context;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.tqim.sdk.api.avchat.IAVChatProvider;

/**
 * @Description: 视频和语音通话
 */
public class TQimAVChatProvider implements IAVChatProvider {

    /**
     * @param context     上下文环境
     * @param accId       接收者的账号
     * @param displayName 接收者的姓名
     * @param audioMode   通话模式（当前未使用，始终发起视频通话邀请）
     */
    @Override
    public void startAudioVideoCall(Context context, String accId, String displayName, boolean audioMode) {
        CallMessageInfo.Member member = new CallMessageInfo.Member(accId, displayName, null);
        VoipManagerCompat.getInstance().inviteConnectVideo(member);
    }
}
