/*
 * Singleton entry point that binds a TQimConfiguration to the OpenIM client and the app's UI.
 * setTQimConfiguration must run before initialize or any getter, because most methods dereference
 * the configuration without a null check. initialize fills in default providers, sets up storage
 * and caches, starts the OpenIM SDK with URLs from the configuration, and registers listeners.
 * Those listeners relay connection, message, group, conversation and friend events to the observer
 * singletons. A static cache of group IDs whose group type is 2 is filled by
 * updateSpecialGroupCache and read by initConversationWithSpecialGroup to tag conversations. The
 * start methods open chat screens by session type: 1 for single chat, 2 for group chat.
 */
package com.aldelin.tqim.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.attach.DefaultAttachUploadProvider;
import com.aldelin.tqim.sdk.common.db.DaoManager;
import com.aldelin.tqim.sdk.common.provider.DefaultAVChatProvider;
import com.aldelin.tqim.sdk.common.provider.DefaultContactsProvider;
import com.aldelin.tqim.sdk.common.provider.DefaultOrgProvider;
import com.aldelin.tqim.sdk.common.provider.DefaultUserProvider;
import com.aldelin.tqim.sdk.common.util.Handlers;
import com.aldelin.tqim.sdk.common.util.ScreenUtil;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.common.util.storage.StorageUtil;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;
import com.aldelin.tqim.sdk.config.TQimConfiguration;
import com.aldelin.tqim.sdk.config.TQimMessageConfiguration;
import com.aldelin.tqim.sdk.config.TQimOssConfig;
import com.aldelin.tqim.sdk.listener.GroupInfoObserve;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.UserInfoObserve;
import com.aldelin.tqim.sdk.message.group.GroupMessageActivity;
import com.aldelin.tqim.sdk.message.group.select.GroupMemberSelectActivity;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.helper.MsgStatusCache;
import com.aldelin.tqim.sdk.message.p2p.P2PMessageActivity;
import com.aldelin.tqim.sdk.notification.MessageNotificationHelper;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.listener.OnFriendshipListener;
import io.openim.android.sdk.listener.OnGroupListener;
import io.openim.android.sdk.models.BlacklistInfo;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.FriendApplicationInfo;
import io.openim.android.sdk.models.FriendInfo;
import io.openim.android.sdk.models.GroupApplicationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;
import io.openim.android.sdk.models.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TQim sdk
 */
public class TQimSDK {
    private static final String TAG = "TQimSDK";
    static final String IP_API = "http://192.168.1.95:10000";
    static final String IP_WS = "ws://192.168.1.95:17778";
    /**
     * Null until setTQimConfiguration is called. getUserId is the only method here that tolerates
     * that.
     */
    private TQimConfiguration mConfiguration;
    /**
     * Group ID to GroupInfo for groups reported with group type 2. Entries are only ever added, in
     * updateSpecialGroupCache. The whole map is emptied in initialize, so a group that later
     * changes type stays cached until then.
     */
    private static Map<String, GroupInfo> sSpecialGroupMap = new ConcurrentHashMap<>();

    private TQimSDK() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final TQimSDK INSTANCE = new TQimSDK();
    }

    public static TQimSDK getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registered in initialize. Only creation of a P2P or group chat activity does anything, and
     * both branches make sure DaoManager is initialized with the configured context before those
     * screens use it.
     */
    final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof P2PMessageActivity) {
                DaoManager.getInstance().init(getContext());
            } else if (activity instanceof GroupMessageActivity) {
                DaoManager.getInstance().init(getContext());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * 连接监听器
     */
    private final OnConnListener mOnConnListener = new OnConnListener() {
        // Every connection callback only logs. No reconnect, token refresh or state change happens
        // here.
        @Override
        public void onConnectFailed(long i, String s) {
            Log.d(TAG, "=======onConnectFailed=================");
        }

        @Override
        public void onConnectSuccess() {
            Log.d(TAG, "=======onConnectSuccess=================");
        }

        @Override
        public void onConnecting() {
            Log.d(TAG, "=======onConnecting=================");
        }

        @Override
        public void onKickedOffline() {
            Log.d(TAG, "=======onKickedOffline=================");
        }

        @Override
        public void onUserTokenExpired() {
            Log.d(TAG, "=======onUserTokenExpired=================");
        }
    };

    /**
     * 消息监听
     */
    private final OnAdvanceMsgListener mOnAdvanceMsgListener = new OnAdvanceMsgListener() {
        // Raises a notification, optionally preloads an attachment, then hands the message to
        // observers. Observers are reached through the shared handler, so they run on that
        // handler's thread rather than the SDK callback thread.
        @Override
        public void onRecvNewMessage(Message msg) {
            MessageNotificationHelper.sendNotification(msg, msg.getSenderNickname());
            if (getTQimConfiguration().isPreloadAttach()) {
                // Only messages of content type 103 are preloaded, and only when the configuration
                // enables attachment preloading.
                if (msg.getContentType() == 103) {
                    MessageServiceHelper.downloadAttachment(msg, false, null);
                }
            }
            Handlers.sharedHandler().post(() -> MessageObserve.getInstance().notifyReceiveMessageObserver(msg));
        }

        @Override
        public void onRecvC2CReadReceipt(List<ReadReceiptInfo> list) {
            Handlers.sharedHandler().post(() -> MessageObserve.getInstance().notifyReceiptMessageObserver(list));
        }

        // Group read receipts are dropped; only C2C receipts reach MessageObserve.
        @Override
        public void onRecvGroupMessageReadReceipt(List<ReadReceiptInfo> list) {

        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            Handlers.sharedHandler().post(() -> MessageObserve.getInstance().notifyRevokeMessageObserver(msgID));
        }
    };
    /**
     * 群监听器
     */
    private final OnGroupListener mOnGroupListener = new OnGroupListener() {
        // Application and joined-group callbacks do nothing. Info and member changes are forwarded
        // directly, without posting to a handler, so group observers run on the SDK callback
        // thread, unlike message observers.
        @Override
        public void onGroupApplicationAccepted(GroupApplicationInfo groupApplicationInfo) {

        }

        @Override
        public void onGroupApplicationAdded(GroupApplicationInfo groupApplicationInfo) {

        }

        @Override
        public void onGroupApplicationDeleted(GroupApplicationInfo groupApplicationInfo) {

        }

        @Override
        public void onGroupApplicationRejected(GroupApplicationInfo groupApplicationInfo) {

        }

        @Override
        public void onGroupInfoChanged(GroupInfo groupInfo) {
            GroupInfoObserve.getInstance().notifyGroupInfoChangeObserver(groupInfo);
        }

        @Override
        public void onGroupMemberAdded(GroupMembersInfo groupMembersInfo) {
            GroupInfoObserve.getInstance().notifyGroupMemberAddedObserver(groupMembersInfo);
        }

        @Override
        public void onGroupMemberDeleted(GroupMembersInfo groupMembersInfo) {
            GroupInfoObserve.getInstance().notifyGroupMemberDeletedObserver(groupMembersInfo);
        }

        @Override
        public void onGroupMemberInfoChanged(GroupMembersInfo groupMembersInfo) {
            GroupInfoObserve.getInstance().notifyGroupMembersInfoChangeObserver(groupMembersInfo);
        }

        @Override
        public void onJoinedGroupAdded(GroupInfo groupInfo) {

        }

        @Override
        public void onJoinedGroupDeleted(GroupInfo groupInfo) {

        }
    };

    /**
     * 会话监听器
     */
    private final OnConversationListener mOnConversationListener = new OnConversationListener() {
        // Tags special groups from whatever the cache already holds and does not refresh it. A
        // changed conversation for a group not yet cached is therefore passed on untagged.
        @Override
        public void onConversationChanged(List<ConversationInfo> list) {
            initConversationWithSpecialGroup(list);
            MessageObserve.getInstance().notifyConversationObserver(list);
        }

        // Refreshes the cache before tagging. Both success and error paths tag and notify with the
        // original list, so observers always hear about new conversations. On error, the tags
        // reflect only groups cached earlier.
        @Override
        public void onNewConversation(List<ConversationInfo> list) {
            // 新增的会话可能是特殊群的会话，需要更新下缓存
            updateSpecialGroupCache(list, new OnBase<List<ConversationInfo>>() {

                @Override
                public void onError(int code, String error) {
                    initConversationWithSpecialGroup(list);
                    MessageObserve.getInstance().notifyConversationObserver(list);
                }

                @Override
                public void onSuccess(List<ConversationInfo> data) {
                    initConversationWithSpecialGroup(list);
                    MessageObserve.getInstance().notifyConversationObserver(list);
                }
            });

        }

        // Sync progress and total unread count callbacks are ignored.
        @Override
        public void onSyncServerFailed() {

        }

        @Override
        public void onSyncServerFinish() {

        }

        @Override
        public void onSyncServerStart() {

        }

        @Override
        public void onTotalUnreadMessageCountChanged(int i) {

        }
    };

    /**
     * 联系人监听
     */
    private final OnFriendshipListener mOnFriendshipListener = new OnFriendshipListener() {
        // Of all friendship events, only friend info changes are forwarded, to UserInfoObserve.
        @Override
        public void onBlacklistAdded(BlacklistInfo blacklistInfo) {

        }

        @Override
        public void onBlacklistDeleted(BlacklistInfo blacklistInfo) {

        }

        @Override
        public void onFriendApplicationAccepted(FriendApplicationInfo friendApplicationInfo) {

        }

        @Override
        public void onFriendApplicationAdded(FriendApplicationInfo friendApplicationInfo) {

        }

        @Override
        public void onFriendApplicationDeleted(FriendApplicationInfo friendApplicationInfo) {

        }

        @Override
        public void onFriendApplicationRejected(FriendApplicationInfo friendApplicationInfo) {

        }

        @Override
        public void onFriendInfoChanged(FriendInfo friendInfo) {
            UserInfoObserve.getInstance().notifyFriendInfoChangeObserver(friendInfo);
        }

        @Override
        public void onFriendAdded(FriendInfo friendInfo) {

        }

        @Override
        public void onFriendDeleted(FriendInfo friendInfo) {

        }
    };


    /**
     * Requires a configuration with a context to be set first. Calling it again clears the special
     * group cache and re-applies defaults only to providers that are still null.
     */
    public void initialize() {
        // Emptied first so groups cached in an earlier run cannot tag conversations in this one.
        sSpecialGroupMap.clear();
        //设置默认 文件上传 服务处理类
        if (mConfiguration.getAttachmentUploadProvider() == null) {
            mConfiguration.setAttachmentUploadProvider(new DefaultAttachUploadProvider());
        }
        if (mConfiguration.getUserProvider() == null) {
            mConfiguration.setUserProvider(new DefaultUserProvider());
        }
        if (mConfiguration.getOrgProvider() == null) {
            mConfiguration.setOrgProvider(new DefaultOrgProvider());
        }
        if (mConfiguration.getContactsProvider() == null) {
            mConfiguration.setContactsProvider(new DefaultContactsProvider());
        }
        //设置默认 音视频回调 类
        if (mConfiguration.getAVChatProvider() == null) {
            mConfiguration.setAVChatProvider(new DefaultAVChatProvider());
        }

        // Storage roots come from the configuration: the SDK root for TQimStorageUtil and the
        // message cache dir for StorageUtil.
        TQimStorageUtil.init(getContext(), getTQimConfiguration().getSdkStorageRootPath());

        MsgStatusCache.getInstance().init();
        StorageUtil.init(getContext(), getTQimConfiguration().getMessageConfiguration().getAppCacheDir());
        ScreenUtil.init(getContext());
        // The OpenIM local database goes under the app's cache directory, not the configured SDK
        // storage root.
        String dbDir = getContext().getCacheDir().getAbsolutePath();
        int logLevel = 6;
        String objectStorage = "cos";
        OpenIMClient manager = OpenIMClient.getInstance();
        // Server and websocket URLs are read from the configuration; the IP_API and IP_WS
        // constants are not used here.
        manager.initSDK(
                getTQimConfiguration().getServerApiUrl(),
                getTQimConfiguration().getWsUrl(),
                dbDir, logLevel, objectStorage,
                mOnConnListener);
        // All four listeners are attached right after initSDK on the managers of the same
        // OpenIMClient instance.
        manager.messageManager.setAdvancedMsgListener(mOnAdvanceMsgListener);
        manager.groupManager.setOnGroupListener(mOnGroupListener);
        manager.conversationManager.setOnConversationListener(mOnConversationListener);
        manager.friendshipManager.setOnFriendshipListener(mOnFriendshipListener);
        // 监听Activity create
        ((Application) getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }


    /**
     * Only stores the user on the configuration; it does not itself log in to OpenIM.
     */
    public void loginSuccess(UserInfo userInfo){
        setUserInfo(userInfo);
    }

    /**
     * Both callbacks are empty, and the configuration's user info is not cleared. getUserId keeps
     * returning the previous user's ID after logout.
     */
    public void logout() {
        OpenIMClient.getInstance().logout(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onSuccess(String data) {

            }
        });
    }

    /**
     * Returns this so setters can be chained before initialize.
     */
    public TQimSDK setTQimConfiguration(TQimConfiguration configuration) {
        this.mConfiguration = configuration;
        return this;
    }

    public TQimConfiguration getTQimConfiguration() {
        return this.mConfiguration;
    }

    /**
     * Throws NullPointerException if no configuration has been set; the same holds for
     * getOssConfig and getContext.
     */
    public TQimMessageConfiguration getTQimMessageConfiguration() {
        return this.mConfiguration.getMessageConfiguration();
    }

    public TQimOssConfig getOssConfig() {
        return this.mConfiguration.getOssConfig();
    }

    /**
     * These setters write through to the shared configuration object and return this for chaining.
     */
    public TQimSDK setUserInfo(UserInfo userInfo){
        mConfiguration.setUserInfo(userInfo);
        return this;
    }
    public TQimSDK setShowWaterMark(boolean showWaterMark){
        mConfiguration.setShowWaterMark(showWaterMark);
        return this;
    }
    public TQimSDK setWaterMarkList(List<String> watermarkList){
        mConfiguration.setWaterMarkList(watermarkList);
        return this;
    }
    /**
     * Returns an empty string when there is no configuration or no user yet. startCreateGroup
     * relies on that empty value to detect a missing login.
     */
    public String getUserId(){
        if(mConfiguration!=null){
            if(mConfiguration.getUserInfo()!=null){
                return mConfiguration.getUserInfo().getUserID();
            }
        }
        return "";
    }

    public Context getContext() {
        return this.mConfiguration.getContext();
    }

    /**
     * 开始创建群组
     *
     * @param context
     */
    public void startCreateGroup(Context context) {
        // An empty user ID, meaning no configuration or no stored user, shows a long toast and
        // opens nothing.
        if (TQimSDK.getInstance() == null || TextUtils.isEmpty(TQimSDK.getInstance().getUserId())) {
            ToastHelper.showToastLong(context, "IM初始化失败或者用户信息获取失败！请检查IM服务是否正常？");
            return;
        }
        ArrayList<String> mContacts = new ArrayList<>();
        // The current user is passed in as the initial contact list for the member selection
        // screen.
        mContacts.add(TQimSDK.getInstance().getUserId());
        GroupMemberSelectActivity.start(context, mContacts, null, GroupMemberSelectActivity.Type.GROUP_CREATE_SELECT);
    }

    /**
     * 启动单聊
     *
     * @param context
     * @param account
     */
    public void startP2PSession(Context context, String account) {
        // Every P2P overload funnels into the four-argument form, with null for whichever anchor
        // and current message are not given.
        this.startP2PSession(context, account, (Message) null, (Message) null);
    }

    /**
     * 启动单聊
     *
     * @param context
     * @param account
     * @param anchor
     */
    public void startP2PSession(Context context, String account, Message anchor) {
        this.startP2PSession(context, account, anchor, (Message) null);
    }

    /**
     * 启动单聊
     *
     * @param context
     * @param account
     * @param anchor
     * @param cur
     */
    public void startP2PSession(Context context, String account, Message anchor, Message cur) {
        // Uses the configuration's common P2P customization and session type 1, so startChatting
        // opens P2PMessageActivity.
        SessionCustomization customization = getTQimConfiguration().getCommonP2PSessionCustomization();
        startChatting(context, account, 1, customization, anchor, cur);
    }


    /**
     * 启动群聊 会话
     *
     * @param context
     * @param gid
     */
    public void startGroupSession(Context context, String gid) {
        this.startGroupSession(context, gid, (Message) null);
    }

    /**
     * 启动群聊 会话
     *
     * @param context
     * @param gid
     * @param anchor
     */
    public void startGroupSession(Context context, String gid, Message anchor) {
        // Session type 2 with the common group customization. This path goes through the
        // startChatting overload that passes a null group name.
        SessionCustomization customization = getTQimConfiguration().getCommonGroupSessionCustomization();
        startChatting(context, gid, 2, customization, anchor, (Message) null);
    }

    /**
     * 启动群聊 会话
     *
     * @param context
     * @param gid
     * @param anchor
     */
    public void startGroupSession(Context context, String gid, SessionCustomization customization, Message anchor) {
        // Same as above but with a caller-supplied customization instead of the configured common
        // one.
        startChatting(context, gid, 2, customization, anchor, (Message) null);
    }

    /**
     * 启动群聊 会话
     *
     * @param context
     * @param gid
     * @param anchor
     */
    public void startGroupSession(Context context, String gid, String groupName, Message anchor) {
        // Routes to the startChatting overload that carries groupName, which acts only for session
        // type 2.
        SessionCustomization customization = getTQimConfiguration().getCommonGroupSessionCustomization();
        startChatting(context, gid, 2, groupName, customization, anchor);
    }

    public static void startChatting(Context context, String account, int sessionType, SessionCustomization customization, Class<? extends Activity> backToClass, Message anchor) {

    }


    // sessionType: 1 = single chat, 2 = group chat
    public void startChatting(Context context, String account, int sessionType, SessionCustomization customization, Message anchor, Message cur) {
        if (sessionType == 1) {
            P2PMessageActivity.start(context, account, customization, anchor, cur);
        } else if (sessionType == 2) {
            GroupMessageActivity.start(context, account, null, customization, anchor);
        }
    }

    /**
     * Only session type 2 opens anything. For example, sessionType 1 with a group name returns
     * without starting a screen.
     */
    public void startChatting(Context context, String account, int sessionType, String groupName, SessionCustomization customization, Message anchor) {
        if (sessionType == 2) {
            GroupMessageActivity.start(context, account, groupName, customization, anchor);
        }
    }

    /**
     * 初始化最近列表中的群信息
     *
     * @param list
     */
    public static void initConversationWithSpecialGroup(List<ConversationInfo> list) {
        if (list == null) return;
        for (ConversationInfo conversationInfo : list) {
            if (conversationInfo.getConversationType() == 2
                    && sSpecialGroupMap.containsKey(conversationInfo.getGroupID())) {
                conversationInfo.setGroupType(2); // 给特殊群打标识
            }
        }
    }

    /**
     * Collects group IDs from group conversations, fetches their info, and caches the groups
     * reported with group type 2. The callback may be null. It receives the original conversation
     * list, not the fetched group infos. A null list, or a list with no group conversations,
     * completes synchronously with onSuccess and no server call.
     */
    public static void updateSpecialGroupCache(List<ConversationInfo> list, OnBase<List<ConversationInfo>> callback) {
        if (list == null) {
            if (callback != null) {
                callback.onSuccess(list);
            }
            return;
        }
        // 如果是群会话需要判断下群类型
        List<String> groupIds = new ArrayList<>();
        for (ConversationInfo conversationInfo : list) {
            if (conversationInfo.getConversationType() == 2) {
                groupIds.add(conversationInfo.getGroupID());
            }
        }
        if (groupIds.size() == 0) {
            if (callback != null) {
                callback.onSuccess(list);
            }
            return;
        }
        // The callback runs only when the server lookup finishes. On error the cache is left
        // unchanged and the error code and text are passed through.
        OpenIMClient.getInstance().groupManager.getGroupsInfo(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onSuccess(List<GroupInfo> groupInfos) {
                // Groups of any other type are not added, and nothing is removed here. A cached
                // group therefore stays special even if a later lookup reports another type.
                for (GroupInfo groupInfo : groupInfos) {
                    if (groupInfo.getGroupType() == 2) {
                        sSpecialGroupMap.put(groupInfo.getGroupID(), groupInfo);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }
        }, groupIds);
    }

}
