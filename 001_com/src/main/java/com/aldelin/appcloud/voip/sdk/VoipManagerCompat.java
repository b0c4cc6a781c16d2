/*
 * Wraps the VoipManager singleton behind its own lazily created singleton, so callers can use the
 * VoIP API before it is set up. The wrapped manager is fetched only in init. Until then nearly
 * every method returns a default (false, null or an empty id) or does nothing instead of
 * forwarding. Config-derived values such as the invite flag, user id and invite member provider
 * are read through getVoipConfig, so they follow the same null rule. The two background-start
 * permission methods go straight to BgStart and work whether or not init has run.
 */
package com.aldelin.appcloud.voip.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo;
import com.aldelin.appcloud.voip.sdk.bean.CallMessageInfo.Member;
import com.aldelin.appcloud.voip.sdk.bgstart.api.PermissionListener;
import com.aldelin.appcloud.voip.sdk.bgstart.impl.BgStart;
import com.aldelin.appcloud.voip.sdk.invite.IInviteMemberProvider;

import java.util.List;

/**
 * 对 VoipManager 的封装，未初始化时各方法直接返回默认值
 */
public class VoipManagerCompat implements IVoipManager {


    /**
     * Null until init runs; each guarded method below tests it to choose between forwarding and
     * returning a default.
     */
    private VoipManager mVoipManager;

    private VoipManagerCompat() {
    }

    /**
     * Requires init to have run first, because unlike the other accessors it has no null guard.
     */
    public Context getContext() {
        return mVoipManager.getContext();
    }

    /**
     * 获取VoipManagerCompat的实例
     */
    public static VoipManagerCompat getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and JVM
        // class initialization makes that creation happen once.
        return VoipManagerCompatHolder.INSTANCE;
    }

    @Override
    public void init(Context context, VoipConfig config) throws Exception {
        // The field is set before VoipManager.init runs, so if init throws the field stays
        // non-null and later calls are forwarded to that manager rather than short-circuited.
        mVoipManager = VoipManager.getInstance();
        // 初始化多人音视频配置
        mVoipManager.init(context, config);
    }

    /**
     * 获取多人音视频是否连接上
     */
    @Override
    public boolean isConnect() {
        if (mVoipManager == null) {
            return false;
        }
        return mVoipManager.isConnect();
    }

    /**
     * 获取多人音视频是否登陆成功
     */
    @Override
    public boolean isLogined() {
        if (mVoipManager == null) {
            return false;
        }
        return mVoipManager.isLogined();
    }

    // 多人音视频方法 ---------------------------------------------------------------------------------------

    public void connectManyPeopleRoom(List<Member> memberList) {
        // Delegates to the three-flag overload, which adds enableInvite = true, so this call means
        // unmuted, not observing, invites allowed.
        connectManyPeopleRoom(memberList, false, false);
    }


    /**
     * Unlike the one-argument form, the caller picks the invite flag here while mute and observe
     * stay false.
     */
    public void connectManyPeopleRoom(List<Member> memberList, boolean enableInvite) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.connectManyPeopleRoom(memberList, false, false, enableInvite);
    }

    /**
     * 连接一个多人音视频会议
     *
     * @param memberList    成员信息列表
     * @param initialMute mute
     * @param initialObserve 是否观察者
     */
    public void connectManyPeopleRoom(List<Member> memberList, boolean initialMute, boolean initialObserve) {
        // Defaults enableInvite to true; the null check happens in the four-argument overload.
        connectManyPeopleRoom(memberList, initialMute, initialObserve, true);
    }


    /**
     * 连接一个多人音视频会议
     *
     * @param memberList    成员信息列表
     * @param initialMute   mute
     * @param initialObserve 是否观察者
     * @param enableInvite 是否允许邀请
     */
    public void connectManyPeopleRoom(List<Member> memberList, boolean initialMute, boolean initialObserve, boolean enableInvite) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.connectManyPeopleRoom(memberList, initialMute, initialObserve, enableInvite);
    }

    /**
     * 连接一个多人音视频会议
     *
     * @param roomId        房间号
     * @param initialMute mute
     * @param initialObserve 是否观察者
     */
    @Override
    public void connectManyPeopleRoom(String roomId, boolean initialMute, boolean initialObserve) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.connectManyPeopleRoom(roomId, initialMute, initialObserve);
    }

    /**
     * 连接一个多人音视频会议
     *
     * @param roomId        房间号
     * @param memberIdList  参与者id
     * @param initialMute mute
     * @param initialObserve 是否观察者
     */
    @Override
    public void connectManyPeopleRoom(String roomId, List<String> memberIdList, boolean initialMute, boolean initialObserve) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.connectManyPeopleRoom(roomId, memberIdList, initialMute, initialObserve);
    }


    /**
     * 邀请连接{@code roomId}房间号、{@code memberIdList}参与者id指定的多人音视频会议
     *
     * @param roomId        房间号
     * @param memberIdList  参会人员id
     * @param initialMute   是否静音
     * @param initialObserve 是否观察者
     */
    @Override
    public void inviteConnectRoom(String roomId, List<String> memberIdList, boolean initialMute, boolean initialObserve) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.inviteConnectRoom(roomId, memberIdList, initialMute, initialObserve);
    }

    /**
     * 通过 CallData
     */
    public void inviteConnectRoom(CallMessageInfo callData) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.inviteConnectRoom(callData);
    }

    /**
     * 连接一个多人视频会议，并邀请目标成员接受视频会议
     *
     * @param targetId  目标的 id 账号
     * @param isObserver   是否观察者
     */
    @Deprecated
    @Override
    public void inviteConnectVideo(String targetId, boolean isObserver) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.inviteConnectVideo(targetId, isObserver);
    }

    /**
     * 连接一个多人视频会议，并邀请目标成员接受视频会议，非观察者
     *
     * @param target 目标成员信息
     */
    public void inviteConnectVideo(Member target) {
        // Same as inviteConnectVideo(target, false, null): not an observer and no custom title.
        inviteConnectVideo(target, false, null);
    }

    /**
     * 连接一个多人视频会议，并邀请目标成员接受视频会议
     *
     * @param target    目标成员信息
     * @param isObserver   是否观察者
     */
    public void inviteConnectVideo(Member target, boolean isObserver) {
        // Passes a null title through to the three-argument overload.
        inviteConnectVideo(target, isObserver, null);
    }

    /**
     * 连接一个多人视频会议，并邀请目标成员接受视频会议
     *
     * @param target        目标成员信息
     * @param isObserver   是否观察者
     * @param title         自定义标题
     */
    public void inviteConnectVideo(Member target, boolean isObserver, String title) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.inviteConnectVideo(target, isObserver, title);
    }

    /**
     * 连接一个多人音频会议，并邀请目标成员接受音频会议
     *
     * @param targetId  目标的 id 账号
     * @param isObserver 是否观察者
     */
    @Override
    public void inviteConnectAudio(String targetId, boolean isObserver) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.inviteConnectAudio(targetId, isObserver);
    }

    /**
     * 连接一个多人音频会议，并邀请目标成员接受音频会议
     * @param target        目标成员信息
     * @param isObserver   是否观察者
     * @param title         自定义标题
     */
    public void inviteConnectAudio(Member target, boolean isObserver, String title) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.inviteConnectAudio(target, isObserver, title);
    }

    @Override
    public void close() {
        // Closing before init is a no-op rather than an error.
        if (mVoipManager != null) {
            mVoipManager.close();
        }
    }

    /**
     * 获取当前用户的用户名
     */
    @Override
    public String getUserName() {
        if (mVoipManager == null) {
            // Returns null before init, not an empty string, unlike getUserId, which returns "".
            return null;
        }
        return mVoipManager.getUserName();
    }

    /**
     * 强制关闭
     */
    @Override
    public void forceClose() {
        if (mVoipManager != null) {
            mVoipManager.forceClose();
        }
    }


    public boolean isEnableInvite() {
        // False both when init has not run and when the manager returns no config.
        VoipConfig config = getVoipConfig();
        if (config != null) {
            return config.isEnableInvite();
        }
        return false;
    }

    public VoipConfig getVoipConfig() {
        if (mVoipManager == null) {
            return null;
        }
        return mVoipManager.getVoipConfig();
    }

    public String getUserId() {
        // Returns the configured user's id, or "" when init has not run, the config is null or it
        // has no user info; each getVoipConfig call here asks the manager again.
        if (getVoipConfig() != null && getVoipConfig().getUserInfo() != null) {
            return getVoipConfig().getUserInfo().id;
        } else {
            return "";
        }
    }

    public boolean isRoomCreator() {
        if (mVoipManager == null) {
            return false;
        }
        return mVoipManager.isRoomCreator();
    }

    public void setRoomCreator(boolean isRoomCreator) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.setRoomCreator(isRoomCreator);
    }

    public Intent getIncomingCallIntent(CallMessageInfo callData) {
        // Not muted and not observing by default; returns null before init.
        return getIncomingCallIntent(callData, false, false);
    }

    public Intent getIncomingCallIntent(CallMessageInfo callData, boolean mute, boolean observe) {
        if (mVoipManager == null) {
            return null;
        }
        return mVoipManager.getIncomingCallIntent(callData, mute, observe);
    }

    public void setCalling(boolean calling) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.setCalling(calling);
    }

    public boolean isCalling() {
        if (mVoipManager == null) {
            return false;
        }
        return mVoipManager.isCalling();
    }

    public void setCurrentRoomId(String roomId) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.setCurrentRoomId(roomId);
    }

    public IInviteMemberProvider getInviteMemberProvider() {
        // Returns null before init or when the manager has no config.
        if (getVoipConfig() != null) {
            return getVoipConfig().getInviteMemberProvider();
        }
        return null;
    }

    /**
     * 移除后台来电通知
     */
    public void cancelIncomingCallNotification(Context context) {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.cancelIncomingCallNotification(context);
    }

    /**
     * 取消等待超时
     */
    public void cancelWaitDeadLine() {
        if (mVoipManager == null) {
            return;
        }
        mVoipManager.cancelWaitDeadLine();
    }


    /**
     * 请求后台启动页面权限
     */
    public void requestStartPermission(Activity activity, PermissionListener permissionListener, String... permissionNameArrays) {
        // Does not depend on init: the request goes straight to the BgStart singleton.
        BgStart.getInstance().requestStartPermission(activity, permissionListener, permissionNameArrays);
    }

    /**
     * 判断对应设备是否有后台界面启动权限。
     *
     * @return 是否拥有此资质
     */
    public boolean hasBgStartPermission(Context context) {
        return BgStart.getInstance().hasBgStartPermission(context);
    }

    /**
     * 内部类模式单例
     */
    private static class VoipManagerCompatHolder {
        /**
         * Built with the private constructor, so the wrapped manager starts out null.
         */
        private static final VoipManagerCompat INSTANCE = new VoipManagerCompat();
    }
}
