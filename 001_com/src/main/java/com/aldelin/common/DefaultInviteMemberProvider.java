/*
 * Invite-member provider that invites no one: it answers each request at once with a successful,
 * empty member list.
 */
package com.aldelin.common;

import android.content.Context;

import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.invite.IInviteMemberProvider;

import java.util.Collections;
import java.util.List;

public class DefaultInviteMemberProvider implements IInviteMemberProvider {

    @Override
    public void requestInviteMember(Context context, List<CallMessageInfo.Member> invitedMembers, Callback callback) {
        // A null callback makes the call a no-op; context and invitedMembers are never read.
        if (callback != null) {
            callback.onSuccess(Collections.emptyList());
        }
    }
}
