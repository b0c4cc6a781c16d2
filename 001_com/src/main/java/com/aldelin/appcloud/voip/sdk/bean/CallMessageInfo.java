/*
 * Carries one call signalling message: its type string, room, sender, notified uids, caller and
 * member list, and it is Serializable. Static predicates compare a type string with the message
 * type constants. Instance helpers find the sender or the signed-in user among the members by
 * comparing uids; for the signed-in user they use the uid cached in SDKCache.
 */
package com.aldelin.appcloud.voip.sdk.bean;

import com.aldelin.rtc.sdk.SDKCache;

import java.io.Serializable;
import java.util.List;

/**
 * 音视频信令消息
 */
public class CallMessageInfo implements Serializable {
    private static final long serialVersionUID = -7764742600257603911L;
    /**
     * 接收到对方的发起通话
     */
    public static final String CALL_MESSAGE_TYPE_CALL = "call";

    /**
     * 接收到对方的邀请通话
     */
    public static final String CALL_MESSAGE_TYPE_INVITE = "invite";


    /**
     * Holds one of the CALL_MESSAGE_TYPE_* strings; CallMessageBuilder sets it to call or invite.
     */
    public String type;

    /**
     * 接收到对方关闭通话
     */
    public static final String CALL_MESSAGE_TYPE_FINISH = "finish";

    /**
     * 接收到对方移除通话
     */
    public static final String CALL_MESSAGE_TYPE_REMOVE = "remove";

    /**
     * 接收到对方占线信令
     */
    public static final String CALL_MESSAGE_TYPE_BUSY = "busyline";

    /**
     * 接收到对方拒接通话信令
     */
    public static final String CALL_MESSAGE_TYPE_REFUSE = "refuse";

    /**
     * 接收到对方挂断通话信令
     */
    public static final String CALL_MESSAGE_TYPE_HANGUP = "hangup";


    /**
     * 一对一音视频
     */
    public static final int CALL_TYPE_SINGLE = 1;

    /**
     * 群音视频
     */
    public static final int CALL_TYPE_MEETING_ROOM = 0;

    /**
     * 房间id
     */
    public String roomId;

    /**
     * 信令发起人或发送人
     */
    public String from;

    /**
     * 被通知人
     */
    public List<String> to;

    /**
     * 拉起音视频通话的用户id
     */
    public String caller;

    /**
     * 在会议中的成员
     */
    public List<Member> members;
    public String membersStr;

    /**
     * A linear scan that returns the first member whose uid equals from; null when members or from
     * is null or when no member matches.
     */
    public Member getFromMember(){
        if(members!=null){
            for(Member member:members){
                if(from!=null && from.equals(member.uid)){
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * The same scan, keyed on the SDKCache user uid; returns null when no user is cached or the
     * cached user has no uid.
     */
    public Member getSelf(){
        if(members!=null){
            for(Member member:members){
                if(SDKCache.userInfo!=null&&SDKCache.userInfo.getUid()!=null&&SDKCache.userInfo.getUid().equals(member.uid)){
                    return member;
                }
            }
        }
        return null;
    }

    /**
     * A null uid is never self; any other uid is compared with the cached user's uid.
     */
    public boolean isSelf(String uid){
        if(uid!=null){
            if(uid.equals(SDKCache.userInfo.getUid())){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares against from, not the caller field; CallMessageBuilder sets both to the same uid,
     * so they agree for messages it builds.
     */
    public boolean isCaller(String uid){
        if(uid!=null){
            if(uid.equals(from)){
                return true;
            }
        }
        return false;
    }

    /**
     * False when no user is cached; otherwise true only if the current uid equals from.
     */
    public boolean getCurrentUserIsCaller(){
        if(SDKCache.userInfo!=null){
            return isCaller(SDKCache.userInfo.getUid());
        }
        return false;
    }

    /**
     *  是否是拨打音视频的信令消息
     */
    public static boolean isCall(String type) {
        // Each predicate calls equals on the constant, so a null type gives false instead of
        // throwing.
        return CALL_MESSAGE_TYPE_CALL.equals(type);
    }

    /**
     * 是否是邀请音视频的信令消息
     */
    public static boolean isInvite(String type) {
        return CALL_MESSAGE_TYPE_INVITE.equals(type);
    }


    /**
     * 是否是移除信令消息
     */
    public static boolean isRemove(String type) {
        return CALL_MESSAGE_TYPE_REMOVE.equals(type);
    }

    /**
     * 是否是忙线信令消息
     */
    public static boolean isBusyCall(String type) {
        return CALL_MESSAGE_TYPE_BUSY.equals(type);
    }

    /**
     * 是否是拒绝通话信令消息
     */
    public static boolean isRefuse(String type) {
        return CALL_MESSAGE_TYPE_REFUSE.equals(type);
    }

    /**
     * 是否是挂断通话的信令
     */
    public static boolean isHangup(String type) {
        return CALL_MESSAGE_TYPE_HANGUP.equals(type);
    }

    /**
     * 是否是关闭通话的信令
     */
    public static boolean isFinish(String type) {
        return CALL_MESSAGE_TYPE_FINISH.equals(type);
    }

    /**
     * A member's identity is its uid alone: equals and hashCode ignore name, org, avatar and the
     * refuse and busy flags, so list lookups and hash sets treat two records with one uid as the
     * same member.
     */
    public static class Member implements Serializable {

        private static final long serialVersionUID = -5967750850382620535L;

        public String uid;

        public String name;

        // 组织
        public String orgFullName;

        public String avatarUrl;

        public boolean isRefuse;

        public boolean isBusy;

        public Member() {
        }

        public Member(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }

        public Member(String uid, String name, String orgFullName) {
            this.uid = uid;
            this.name = name;
            this.orgFullName = orgFullName;
        }

        public Member(String uid, String name, String orgFullName, String avatarUrl) {
            this.uid = uid;
            this.name = name;
            this.orgFullName = orgFullName;
            this.avatarUrl = avatarUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            Member member = (Member) o;

            // Two members with null uids are equal, which matches hashCode returning 0 for a null
            // uid.
            return uid != null ? uid.equals(member.uid) : member.uid == null;
        }

        @Override
        public int hashCode() {
            return uid != null ? uid.hashCode() : 0;
        }
    }

}
