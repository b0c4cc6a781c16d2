/*
 * Holds settings for a VoIP feature: the user, the WebRTC server host, port and signaling path,
 * invite handling, notification resources, the push activity, keys, custom page classes and two
 * timeouts. Values are normally gathered in the nested Builder; build creates a VoipConfig and
 * applyConfig copies the builder's values into it. Most fields can still be changed later through
 * setters on the config. appKey and debug have getters but no setters here, so their values can
 * only come from the builder.
 */
package com.aldelin.appcloud.voip.sdk;

import android.app.Activity;

import com.aldelin.appcloud.voip.sdk.bean.VoipUserInfo;
import com.aldelin.appcloud.voip.sdk.invite.IInviteMemberProvider;

/**
 * Voip 配置信息
 */
public class VoipConfig {

    private VoipUserInfo userInfo;
    private String webRtcServerHost;
    /**
     * Starts at -1 rather than 0 and stays -1 until a setter or the builder supplies a port; the
     * builder uses the same default.
     */
    private int webRtcServerPort = -1;
    private String webRtcSignalingPath;
    private boolean webRtcUseServerAddressParam;
    private IInviteMemberProvider inviteMemberProvider;
    /**
     * Defaults to true here and in the builder, so inviting stays on unless turned off.
     */
    private boolean enableInvite = true;
    private boolean useNewMsgPush = true;
    /**
     * Resource ids are plain ints and stay 0 when never set.
     */
    private int notificationIconRes;
    private int notificationSoundRes;
    private Class<? extends Activity> pushActivity;
    private String accessKey;
    private String appKey;
    /**
     * Raw Class with no type check; null means no custom page, which is what the remove methods
     * restore.
     */
    private Class customConversationPage;
    private Class customWaitingPage;
    /**
     * The builder has no useH5 setting, so a built config always starts with false here; only
     * setUseH5 changes it.
     */
    private boolean useH5;
    /**
     * Both timeouts default to 90 * 1000 = 90000, the same default the builder uses, so a config
     * built without setting them keeps 90000.
     */
    private long inviteTimeout = 90 * 1000;
    private long answerTimeout = 90 * 1000;

    private boolean debug;

    public VoipUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(VoipUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * There is no setter on the config, so this returns whatever the builder held at build time,
     * or null.
     */
    @Deprecated
    public String getAppKey() {
        return appKey;
    }

    public IInviteMemberProvider getInviteMemberProvider() {
        return inviteMemberProvider;
    }

    public void setInviteMemberProvider(IInviteMemberProvider inviteMemberProvider) {
        this.inviteMemberProvider = inviteMemberProvider;
    }

    public void setUseNewMsgPush(boolean useNewMsgPush) {
        this.useNewMsgPush = useNewMsgPush;
    }

    public boolean isUseNewMsgPush() {
        return useNewMsgPush;
    }

    public int getNotificationIconRes() {
        return notificationIconRes;
    }

    public void setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
    }

    public int getNotificationSoundRes() {
        return notificationSoundRes;
    }

    public void setNotificationSoundRes(int notificationSoundRes) {
        this.notificationSoundRes = notificationSoundRes;
    }

    public Class<? extends Activity> getPushActivity() {
        return pushActivity;
    }

    public void setPushActivity(Class<? extends Activity> pushActivity) {
        this.pushActivity = pushActivity;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public boolean isEnableInvite() {
        return enableInvite;
    }

    public void setEnableInvite(boolean enableInvite) {
        this.enableInvite = enableInvite;
    }

    public String getWebRtcServerHost() {
        return webRtcServerHost;
    }

    public void setWebRtcServerHost(String webRtcServerHost) {
        this.webRtcServerHost = webRtcServerHost;
    }

    public int getWebRtcServerPort() {
        return webRtcServerPort;
    }

    /**
     * No range check; any int, including -1 or a negative value, is stored as given.
     */
    public void setWebRtcServerPort(int webRtcServerPort) {
        this.webRtcServerPort = webRtcServerPort;
    }

    public String getWebRtcSignalingPath() {
        return webRtcSignalingPath;
    }

    public void setWebRtcSignalingPath(String webRtcSignalingPath) {
        this.webRtcSignalingPath = webRtcSignalingPath;
    }

    public boolean isWebRtcUseServerAddressParam() {
        return webRtcUseServerAddressParam;
    }

    public void setWebRtcUseServerAddressParam(boolean webRtcUseServerAddressParam) {
        this.webRtcUseServerAddressParam = webRtcUseServerAddressParam;
    }

    public Class getCustomWaitingPage() {
        return customWaitingPage;
    }

    public Class getCustomConversationPage() {
        return customConversationPage;
    }

    public boolean isUseH5() {
        return useH5;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setUseH5(boolean useH5) {
        this.useH5 = useH5;
    }

    public void setCustomWaitingPage(Class customWaitingPage) {
        this.customWaitingPage = customWaitingPage;
    }

    public void setCustomConversationPage(Class customConversationPage) {
        this.customConversationPage = customConversationPage;
    }

    /**
     * Same effect as setCustomWaitingPage(null).
     */
    public void removeCustomWaitingPage() {
        this.customWaitingPage = null;
    }

    public void removeCustomConversationPage() {
        this.customConversationPage = null;
    }

    public long getInviteTimeout() {
        return inviteTimeout;
    }

    /**
     * Stored as given, with no check for zero or negative values.
     */
    public void setInviteTimeout(long inviteTimeout) {
        this.inviteTimeout = inviteTimeout;
    }

    public long getAnswerTimeout() {
        return answerTimeout;
    }

    public void setAnswerTimeout(long answerTimeout) {
        this.answerTimeout = answerTimeout;
    }

    /**
     * Collects settings through chained setters; each setter stores its value and returns this
     * builder, so calls can be joined in one expression. Nothing is checked until the values reach
     * a config, and not even then.
     */
    public static class Builder {

        private String webRtcServerHost;
        /**
         * These defaults match the config's own, so a builder with no setters called yields the
         * same values as a new VoipConfig.
         */
        private int webRtcServerPort = -1;
        private String webRtcSignalingPath;
        private boolean webRtcUseServerAddressParam;
        @Deprecated
        private Class<?> singlePage;
        private boolean enableInvite = true;
        @Deprecated
        private Class<?> manypeoplePage;
        private IInviteMemberProvider inviteMemberProvider;
        private boolean debug;
        private boolean useNewMsgPush = true;
        private int notificationIconRes;
        private int notificationSoundRes;
        private Class<? extends Activity> pushActivity;
        private String accessKey;
        private String appKey;
        private Class<?> customWaitingPage;
        private Class<?> customConversationPage;
        private long inviteTimeout = 90 * 1000;
        private long answerTimeout = 90 * 1000;
        private VoipUserInfo userInfo;

        public Builder() {
        }

        public Builder setUserInfo(VoipUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setInviteTimeout(long inviteTimeout) {
            this.inviteTimeout = inviteTimeout;
            return this;
        }

        public Builder setAnswerTimeout(long answerTimeout) {
            this.answerTimeout = answerTimeout;
            return this;
        }

        @Deprecated
        public Builder setUseNewMsgPush(boolean useNewMsgPush) {
            this.useNewMsgPush = useNewMsgPush;
            return this;
        }

        public Builder setNotificationIconRes(int notificationIconRes) {
            this.notificationIconRes = notificationIconRes;
            return this;
        }

        public Builder setNotificationSoundRes(int notificationSoundRes) {
            this.notificationSoundRes = notificationSoundRes;
            return this;
        }

        public Builder setPushActivity(Class<? extends Activity> pushActivity) {
            this.pushActivity = pushActivity;
            return this;
        }

        public Builder setInviteMemberProvider(IInviteMemberProvider provider) {
            this.inviteMemberProvider = provider;
            return this;
        }

        /**
         * The argument is stored as the access key without any change.
         */
        public Builder setAccessKey(String acccid_accessKey) {
            accessKey = acccid_accessKey;
            return this;
        }

        public Builder setAppKey(String app_key) {
            appKey = app_key;
            return this;
        }

        public Builder setEnableInvite(boolean enableInvite) {
            this.enableInvite = enableInvite;
            return this;
        }

        public Builder setWebRtcServerHost(String webRtcServerHost) {
            this.webRtcServerHost = webRtcServerHost;
            return this;
        }

        public Builder setWebRtcServerPort(int webRtcServerPort) {
            this.webRtcServerPort = webRtcServerPort;
            return this;
        }

        public Builder setWebRtcSignalingPath(String webRtcSignalingPath) {
            this.webRtcSignalingPath = webRtcSignalingPath;
            return this;
        }

        public Builder setWebRtcUseServerAddressParam(boolean webRtcUseServerAddressParam) {
            this.webRtcUseServerAddressParam = webRtcUseServerAddressParam;
            return this;
        }

        @Deprecated
        public Builder setSinglePage(Class singlePage) {
            this.singlePage = singlePage;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        @Deprecated
        public Builder setManypeoplePage(Class manypeoplePage) {
            this.manypeoplePage = manypeoplePage;
            return this;
        }

        /**
         * 自定义会话页面
         */
        public Builder setCustomConversationPage(Class clazz) {
            this.customConversationPage = clazz;
            return this;
        }

        /**
         * 自定义等待页面
         */
        public Builder setCustomWaitingPage(Class clazz) {
            this.customWaitingPage = clazz;
            return this;
        }

        /**
         * Package-private; it overwrites eighteen config fields with the builder's values,
         * including nulls, so it replaces rather than merges. Object fields such as userInfo and
         * inviteMemberProvider are assigned by reference, so the config and the builder point to
         * the same objects. useH5 is not touched, because the builder has no such field.
         */
        void applyConfig(VoipConfig config){
            config.userInfo = userInfo;
            config.webRtcServerHost = webRtcServerHost;
            config.webRtcServerPort = webRtcServerPort;
            config.webRtcSignalingPath = webRtcSignalingPath;
            config.webRtcUseServerAddressParam = webRtcUseServerAddressParam;
            config.inviteMemberProvider = inviteMemberProvider;
            config.enableInvite = enableInvite;
            config.useNewMsgPush = useNewMsgPush;
            config.notificationIconRes = notificationIconRes;
            config.notificationSoundRes = notificationSoundRes;
            config.pushActivity = pushActivity;
            config.customConversationPage = customConversationPage;
            config.customWaitingPage = customWaitingPage;
            config.accessKey = accessKey;
            config.appKey = appKey;
            config.answerTimeout = answerTimeout;
            config.inviteTimeout = inviteTimeout;
            config.debug = debug;
        }

        /**
         * Each call creates a new config, so one builder can produce several. Those configs share
         * the builder's object references, for example the same VoipUserInfo instance.
         */
        public VoipConfig build() {
            VoipConfig config = new VoipConfig();
            applyConfig(config);

            return config;
        }
    }

}
