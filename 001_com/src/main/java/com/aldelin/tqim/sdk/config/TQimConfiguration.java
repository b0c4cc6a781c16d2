/*
 * Holds the SDK's global settings in one mutable object: server and socket addresses, the
 * logged-in user, provider callbacks for calls, users, uploads, location, contacts and
 * organization, message filters, chat customizations, and notification and storage settings. Most
 * setters return the same instance so settings can be chained, but the watermark and member-number
 * setters return void and end a chain. Beside setup values it also keeps runtime state, the
 * current chatting account and a screen-on flag, which callers overwrite over time. Fields left
 * unset stay null, false or 0, except the member number, which starts at 15.
 */
package com.aldelin.tqim.sdk.config;

import android.content.Context;

import com.aldelin.tqim.sdk.api.avchat.IAVChatProvider;
import com.aldelin.tqim.sdk.api.contact.IContactsProvider;
import com.aldelin.tqim.sdk.api.location.ILocationProvider;
import com.aldelin.tqim.sdk.api.organization.IOrgProvider;
import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.api.user.IUserProvider;
import com.aldelin.tqim.sdk.common.attach.IAttachmentUploadProvider;
import com.aldelin.tqim.sdk.message.module.MsgForwardFilter;
import com.aldelin.tqim.sdk.message.module.MsgRevokeFilter;

import io.openim.android.sdk.models.UserInfo;

import java.util.List;

/**
 * Nothing is validated on the way in; apart from setContext, every getter returns exactly what its
 * setter was last given.
 */
public class TQimConfiguration {
    
    
    /**
     * Server API base address; null until setServerApiUrl is called.
     */
    private String serverApiUrl;
    
    /**
     * Socket address kept apart from the API address; null until set.
     */
    private String wsUrl;
    
    /**
     * Returns null until setUserInfo has run, so callers reading the logged-in user before setup
     * must handle null.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /** 用户登陆信息 */
    private UserInfo mUserInfo;
    /** 视频通话回调接口 */
    private IAVChatProvider mAVChatProvider;
    /** 用户回调接口 */
    private IUserProvider mUserProvider;
    /** 上传回调接口 */
    private IAttachmentUploadProvider mAttachmentUploadProvider;
    /** 定位回调接口 */
    private ILocationProvider mLocationProvider;
    /** 通讯录回调接口 */
    private IContactsProvider mContactsProvider;
    /**  消息撤回过滤器 */
    private MsgRevokeFilter mMsgRevokeFilter;
    /** 消息转发过滤器  */
    private MsgForwardFilter mMsgForwardFilter;

    /** OSS配置 */
    private TQimOssConfig mOssConfig;
    /** 组织机构回调接口 */
    private IOrgProvider mOrgProvider;
    /** 消息配置 */
    private TQimMessageConfiguration mMessageConfiguration;
    /** 单聊聊天自定义 */
    private SessionCustomization mCommonP2PSessionCustomization;
    /** 群组聊天自定义 */
    private SessionCustomization mCommonGroupSessionCustomization;
    /** 状态栏通知 */
    private StatusBarNotificationConfig mStatusBarNotificationConfig;
    /** 是否启用同步数据预加载(如：群信息，群成员信息) */
    private boolean mPreloadAttach = false;
    /** 当前聊天回话 */
    private String mChattingAccount;
    /** 是否亮屏 */
    private boolean mScreenOn;
    
    /**
     * Only ever assigned through setContext, which stores the application context rather than the
     * caller's context.
     */
    private Context mContext;

    /**
     * Watermark switch, false by default; its setter returns void.
     */
    private boolean mShowWaterMark;

    /**
     * Stored by reference: later edits to the list given to setWaterMarkList show through
     * getWaterMarkList.
     */
    private List<String>waterMarkList;

    /**
     * Root directory path for SDK storage; nothing here creates or checks it.
     */
    private String mSdkStorageRootPath;
    
    /** 聊天室人数 */
    private int mTeamMemberNumber = 15;

    public String getServerApiUrl() {
        return serverApiUrl;
    }

    /**
     * Chained setter pattern used throughout: store the value, return this, e.g.
     * config.setServerApiUrl(a).setWsUrl(b).
     */
    public TQimConfiguration setServerApiUrl(String serverApiUrl) {
        this.serverApiUrl = serverApiUrl;
        return this;
    }

    public String getWsUrl() {
        return wsUrl;
    }

    public TQimConfiguration setWsUrl(String wsUrl) {
        this.wsUrl = wsUrl;
        return this;
    }

    public boolean isShowWaterMark() {
        return mShowWaterMark;
    }

    /**
     * Returns void, so it cannot sit in the middle of a setter chain.
     */
    public void setShowWaterMark(boolean showWaterMark) {
        mShowWaterMark = showWaterMark;
    }

    public List<String> getWaterMarkList() {
        return waterMarkList;
    }

    /**
     * The list is kept as given, not copied; passing null clears it.
     */
    public void setWaterMarkList(List<String> waterMarkList) {
        this.waterMarkList = waterMarkList;
    }

    /**
     * Null until setMessageConfiguration runs; this class supplies no default message
     * configuration.
     */
    public TQimMessageConfiguration getMessageConfiguration() {
        return mMessageConfiguration;
    }

    public TQimConfiguration setMessageConfiguration(TQimMessageConfiguration messageConfiguration) {
        mMessageConfiguration = messageConfiguration;
        return this;
    }

    public TQimConfiguration setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        return this;
    }

    public IAVChatProvider getAVChatProvider() {
        return mAVChatProvider;
    }

    public TQimConfiguration setAVChatProvider(IAVChatProvider AVChatProvider) {
        this.mAVChatProvider = AVChatProvider;
        return this;
    }

    public IUserProvider getUserProvider() {
        return mUserProvider;
    }

    public TQimConfiguration setUserProvider(IUserProvider userProvider) {
        mUserProvider = userProvider;
        return this;
    }

    public IAttachmentUploadProvider getAttachmentUploadProvider() {
        return mAttachmentUploadProvider;
    }

    public TQimConfiguration setAttachmentUploadProvider(IAttachmentUploadProvider attachmentUploadProvider) {
        mAttachmentUploadProvider = attachmentUploadProvider;
        return this;
    }

    public ILocationProvider getLocationProvider() {
        return mLocationProvider;
    }

    public TQimConfiguration setLocationProvider(ILocationProvider locationProvider) {
        mLocationProvider = locationProvider;
        return this;
    }

    public IOrgProvider getOrgProvider() {
        return mOrgProvider;
    }

    public TQimConfiguration setOrgProvider(IOrgProvider orgProvider) {
        mOrgProvider = orgProvider;
        return this;
    }

    public IContactsProvider getContactsProvider() {
        return mContactsProvider;
    }

    public TQimConfiguration setContactsProvider(IContactsProvider contactsProvider) {
        mContactsProvider = contactsProvider;
        return this;
    }

    /**
     * The revoke and forward filters are only stored here; any code that consults them reads them
     * through the getters.
     */
    public TQimConfiguration setMsgRevokeFilter(MsgRevokeFilter msgRevokeFilter) {
        mMsgRevokeFilter = msgRevokeFilter;
        return this;
    }

    public MsgRevokeFilter getMsgRevokeFilter() {
        return mMsgRevokeFilter;
    }

    public TQimConfiguration setMsgForwardFilter(MsgForwardFilter msgForwardFilter) {
        this.mMsgForwardFilter = msgForwardFilter;
        return this;
    }

    public MsgForwardFilter getMsgForwardFilter() {
        return mMsgForwardFilter;
    }

    /**
     * Separate customizations for one-to-one and group chats; either may be null if never set.
     */
    public SessionCustomization getCommonP2PSessionCustomization() {
        return mCommonP2PSessionCustomization;
    }

    public TQimConfiguration setCommonP2PSessionCustomization(SessionCustomization commonP2PSessionCustomization) {
        mCommonP2PSessionCustomization = commonP2PSessionCustomization;
        return this;
    }

    public SessionCustomization getCommonGroupSessionCustomization() {
        return mCommonGroupSessionCustomization;
    }

    public TQimConfiguration setCommonGroupSessionCustomization(SessionCustomization commonGroupSessionCustomization) {
        mCommonGroupSessionCustomization = commonGroupSessionCustomization;
        return this;
    }

    public TQimOssConfig getOssConfig() {
        return mOssConfig;
    }

    public TQimConfiguration setOssConfig(TQimOssConfig ossConfig) {
        mOssConfig = ossConfig;
        return this;
    }

    public StatusBarNotificationConfig getStatusBarNotificationConfig() {
        return mStatusBarNotificationConfig;
    }

    public TQimConfiguration setStatusBarNotificationConfig(StatusBarNotificationConfig statusBarNotificationConfig) {
        mStatusBarNotificationConfig = statusBarNotificationConfig;
        return this;
    }

    public String getSdkStorageRootPath() {
        return mSdkStorageRootPath;
    }

    public TQimConfiguration setSdkStorageRootPath(String sdkStorageRootPath) {
        mSdkStorageRootPath = sdkStorageRootPath;
        return this;
    }

    /**
     * Preloading is off unless setPreloadAttach(true) is called.
     */
    public boolean isPreloadAttach() {
        return mPreloadAttach;
    }

    public TQimConfiguration setPreloadAttach(boolean preloadAttach) {
        mPreloadAttach = preloadAttach;
        return this;
    }

    /**
     * Runtime state rather than setup: null until setChattingAccount runs, then whatever account
     * was last stored.
     */
    public String getChattingAccount() {
        return mChattingAccount;
    }

    public TQimConfiguration setChattingAccount(String chattingAccount) {
        mChattingAccount = chattingAccount;
        return this;
    }

    /**
     * Screen-on flag, false until setScreenOn(true) is called.
     */
    public boolean isScreenOn() {
        return mScreenOn;
    }

    public TQimConfiguration setScreenOn(boolean screenOn) {
        mScreenOn = screenOn;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Keeps the application context instead of the given one, so holding this object does not keep
     * an Activity alive; a null argument throws NullPointerException.
     */
    public TQimConfiguration setContext(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }

    /**
     * Defaults to 15 members.
     */
    public int getTeamMemberNumber() {
        return mTeamMemberNumber;
    }

    /**
     * No range check: zero or negative values are stored as given, and the method returns void.
     */
    public void setTeamMemberNumber(int teamMemberNumber) {
        mTeamMemberNumber = teamMemberNumber;
    }
}
