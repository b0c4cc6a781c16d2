/*
 * Turns the call action into a group video meeting. startAudioVideoCall opens a member picker for
 * the current group instead of looking up one peer. The selected contacts later arrive in
 * onSelectedAccountsResult, which converts each one into a call member and opens a many-person
 * room. The parent's transaction guard is not used on this path.
 */
package com.aldelin.pat.im.session.action;

import android.text.TextUtils;

import com.aldelin.appcloud.voip.sdk.VoipManagerCompat;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.pat.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.message.group.select.GroupMemberSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupAVChatAction extends AVChatAction {

    public GroupAVChatAction() {
        super(R.string.tqim_input_panel_video_meeting);
    }

    @Override
    public void startAudioVideoCall() {
        String groupId = getGroupId();
        // Outside a group session there is no group to pick from, so nothing opens.
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        // The picker receives a list holding only the current user's id.
        list.add(TQimSDK.getInstance().getUserId());
        GroupMemberSelectActivity.start(getActivity(), getGroupId(), list, 32);
    }


    public void onSelectedAccountFail() {
    }

    /**
     * 多人会议回调
     */

    public void onSelectedAccountsResult(ArrayList<TQimContacts> selectedAccounts) {
        // A null or empty selection places no call.
        if (selectedAccounts == null || selectedAccounts.isEmpty()) {
            return;
        }
        List<CallMessageInfo.Member> inviteAccounts = new ArrayList<>();
        for (TQimContacts contactsModel : selectedAccounts) {
            // Unlike the one-to-one call, each member here also carries the contact's org full
            // name.
            CallMessageInfo.Member inviteMember = new CallMessageInfo.Member(contactsModel.getId(), contactsModel.getName(), contactsModel.getOrgFullName());
            inviteAccounts.add(inviteMember);
        }
        VoipManagerCompat.getInstance().connectManyPeopleRoom(inviteAccounts, false);
    }
}
