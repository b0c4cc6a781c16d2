package com.aldelin.appcloud.voip.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建 call / invite 信令消息
 */
public class CallMessageBuilder {

    /**
     * Passes the same list as both recipients and members. With sender A and list [A, B], to is
     * [B] and members is [A, B], because the sender is added once in front of the other members.
     */
    public static CallMessageInfo createCallOutMessage(CallMessageInfo.Member fromMember, List<CallMessageInfo.Member> memberList) {
        return createCallOutMessage(fromMember, memberList, memberList);
    }

    public static CallMessageInfo createCallOutMessage(CallMessageInfo.Member fromMember,
            List<CallMessageInfo.Member> toMemberList, List<CallMessageInfo.Member> memberList) {
        //type = call , from = 主动创建方  ,to = 主动创建方以外的成员 ,  members = 主动创会议所有成员
        CallMessageInfo message = initCallMessage(fromMember.uid);
        message.type = CallMessageInfo.CALL_MESSAGE_TYPE_CALL;
        if (toMemberList != null) {
            message.to = new ArrayList<>();
            for (CallMessageInfo.Member member : toMemberList) {
                // Only the sender is filtered out of to by uid. Other duplicates and members with
                // a null uid are added as they are.
                if (fromMember.uid.equals(member.uid)) {
                    continue;
                }
                message.to.add(member.uid);
            }
        }
        // When memberList is null, members stays an empty list and to stays null if toMemberList
        // was also null.
        if (memberList != null) {
            message.members.add(fromMember);
            for (CallMessageInfo.Member member : memberList) {
                if (fromMember.uid.equals(member.uid)) {
                    continue;
                }
                message.members.add(member);
            }
        }
        return message;
    }

    public static CallMessageInfo createInviteMessage(String from, List<CallMessageInfo.Member> toMemberList, List<CallMessageInfo.Member> memberList) {
        //type = invite from = 邀请方 to = 主动被邀请方成员 , members = 参与会议所有成员
        CallMessageInfo message = initCallMessage(from);
        message.type = CallMessageInfo.CALL_MESSAGE_TYPE_INVITE;
        if (toMemberList != null) {
            message.to = new ArrayList<>();
            for (CallMessageInfo.Member member : toMemberList) {
                // from must be non-null, or this comparison throws.
                if (from.equals(member.uid)) {
                    continue;
                }
                message.to.add(member.uid);
            }
        }
        if (memberList != null) {
            message.members.addAll(memberList);
        }
        return message;
    }
    private static CallMessageInfo initCallMessage(String fromUid){
        CallMessageInfo message = new CallMessageInfo();
        message.from = fromUid;
        // caller is always set equal to from for messages built here.
        message.caller = fromUid;
        message.members = new ArrayList<>();
        return message;
    }
}
