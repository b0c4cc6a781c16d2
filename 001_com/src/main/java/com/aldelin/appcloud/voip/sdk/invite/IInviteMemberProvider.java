package com.aldelin.appcloud.voip.sdk.invite;

import android.content.Context;

import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;

import java.util.List;

/**
 * The host's member picker: given the members already in the call, it lets the user choose whom
 * to invite and hands them to the callback.
 */
public interface IInviteMemberProvider {
    void requestInviteMember(Context context, List<CallMessageInfo.Member> invitedMembers, Callback callback);

    interface Callback {
        void onSuccess(List<CallMessageInfo.Member> members);
    }
}
