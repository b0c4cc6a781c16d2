/*
 * Enforces the server-configured member limit before opening the invite screen, then starts
 * InviteMemberActivity with the uids of the given members and the caller's callback.
 */
package com.aldelin.pat.voip.invite;

import android.content.Context;

import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.invite.IInviteMemberProvider;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.hostlib.providers.pojo.TQVoipConfig;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.ServerConfigManager;

import java.util.ArrayList;
import java.util.List;

public class VoipInviteMemberProvider implements IInviteMemberProvider {

    @Override
    public void requestInviteMember(Context context, List<CallMessageInfo.Member> invitedMembers,
        Callback callback) {
        if (invitedMembers != null) {
            // 已有多少个成员
            ServerConfigInfo serverConfigInfo = ServerConfigManager.getServerConfig();
            TQVoipConfig tqVoipConfig = serverConfigInfo.getTqVoipConfig();
            // One entry is left out of the count: with a limit of 8, a list of 9 members is
            // rejected with a toast while a list of 8 passes. A null list skips this check.
            if (invitedMembers.size() - 1 >= tqVoipConfig.getVoipMaxCount()) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.voip_people_upper_limit_tip));
                return;
            }
        }

        // Stays empty when the list is null, so the screen opens with no uids.
        ArrayList<String> idList = new ArrayList<>();
        if (invitedMembers != null) {
            for (CallMessageInfo.Member m : invitedMembers) {
                idList.add(m.uid);
            }
        }
        InviteMemberActivity.start(context, idList, callback);
    }
}
