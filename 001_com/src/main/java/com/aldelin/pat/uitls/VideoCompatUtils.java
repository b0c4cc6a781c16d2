package com.aldelin.pat.uitls;

import android.app.Activity;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.netease.nim.avchatkit.CreateRoomHelper;

/**
 * Starts a one-to-one call with the account accid through the video service the server config
 * chooses (videoType): 2 is TQ's own VoIP, 1 a NetEase room; 0 turns calls off.
 */
public class VideoCompatUtils {

    private VideoCompatUtils() {
    }

    public static void startVideo(Activity activity, String accid, String name, String orgName, boolean audio) {
        ServerConfigInfo serverConfig = ServerConfigManager.getServerConfig();
        if (serverConfig.useTqVoip()) {
            CallMessageInfo.Member target = new CallMessageInfo.Member(accid, name, orgName);
            if (audio) {
                VoipManagerCompat.getInstance().inviteConnectAudio(target, false, null);
            } else {
                VoipManagerCompat.getInstance().inviteConnectVideo(target, false, null);
            }
        } else if (serverConfig.getVideoType() == 1) {
            String uid = String.valueOf(UserRepository.getUserInfo().getId());
            CreateRoomHelper.createRoom(uid, accid, UserRepository.getUserInfo().getName(), new CreateRoomHelper.CallBack() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailed(int code) {
                    ToastUtils.showToast(activity, activity.getString(R.string.contacts_video_call_failed, code));
                }

                @Override
                public void onException(Throwable exception) {
                    ToastUtils.showToast(activity, activity.getString(R.string.contacts_video_call_failed, -1));
                }
            });
        }
    }
}
