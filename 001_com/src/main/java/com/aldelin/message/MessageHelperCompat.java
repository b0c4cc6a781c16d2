/*
 * Forwards call-control and remove messages to MessageHelper only when a VoIP config exists and
 * has the new message push enabled. With no config or the flag off, nothing is sent and no error
 * is raised.
 */
package com.aldelin.message;

import com.aldelin.appcloud.voip.sdk.VoipConfig;
import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;

import java.util.List;

public class MessageHelperCompat {
    private static final String TAG = "MessageHelperCompat";

    public static void sendMessage(List<CallMessageInfo.Member> members, String roomId, String type) {
        VoipConfig voipConfig = VoipManagerCompat.getInstance().getVoipConfig();
        if (voipConfig == null) {
            return;
        }

        // This flag gate runs before any of MessageHelper's own input checks.
        if (!voipConfig.isUseNewMsgPush()) {
            return;
        }

        MessageHelper.sendMessage(members, roomId, type);
    }

    public static void sendRemoveMessage(List<CallMessageInfo.Member> members, String roomId, CallMessageInfo.Member removeMember) {
        VoipConfig voipConfig = VoipManagerCompat.getInstance().getVoipConfig();
        if (voipConfig == null) {
            return;
        }

        if (!voipConfig.isUseNewMsgPush()) {
            return;
        }

        MessageHelper.sendRemoveMessage(members, roomId, removeMember);
    }
}
