/*
 * Static entry point that sets up the IM SDK and opens chat screens. init registers a parser and a
 * view holder for custom message type 101, then installs the shared P2P and group customizations
 * on the SDK configuration. Both customizations are built lazily. The startP2PSession overloads
 * all end in the four-argument form, which refuses to open a chat with oneself. The EventMsg
 * overload wraps the event as a type-101 custom message that is shown when the chat opens. Sending
 * in both session types is gated by checkLocalAntiSpam.
 */
package com.aldelin.pat.im.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldelin.pat.R;
import com.aldelin.pat.im.event.EventMsg;
import com.aldelin.pat.im.event.EventMsgParser;
import com.aldelin.pat.im.session.action.AVChatAction;
import com.aldelin.pat.im.session.action.FileAction;
import com.aldelin.pat.im.session.action.GroupAVChatAction;
import com.aldelin.pat.im.session.viewholder.MsgViewHolderEvent;
import com.aldelin.pat.im.session.viewholder.MsgViewHolderFile;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.popupmenu.PopupMenuItem;
import com.aldelin.tqim.sdk.common.popupmenu.TQIMPopupMenu;
import com.aldelin.tqim.sdk.message.attachment.FileAttachment;
import com.aldelin.tqim.sdk.message.helper.MessageBuilder;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;
import com.aldelin.tqim.sdk.message.module.action.BaseAction;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.utils.CustomMsgParserManager;
import io.openim.android.sdk.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class SessionHelper {
    /**
     * Tags for the session popup menu items, matched by listener. ACTION_CLEAR_P2P_MESSAGE has no
     * case of its own and reaches default.
     */
    private static final int ACTION_HISTORY_QUERY_PERSIST_CLEAR = 0;
    private static final int ACTION_HISTORY_QUERY_NOT_PERSIST_CLEAR = 1;
    private static final int ACTION_SEARCH_MESSAGE = 2;
    private static final int ACTION_CLEAR_MESSAGE_RECORD = 3;
    private static final int ACTION_CLEAR_MESSAGE_NOT_RECORD = 4;
    private static final int ACTION_CLEAR_P2P_MESSAGE = 5;

    public static final boolean USE_LOCAL_ANTISPAM = true;
    /**
     * Each is built on first request and then reused for every later session of its kind.
     */
    private static SessionCustomization groupCustomization;
    private static SessionCustomization p2pCustomization;

    // 会话菜单项点击处理，各菜单项暂无具体动作
    private static TQIMPopupMenu.MenuItemClickListener listener = (PopupMenuItem item) -> {
        switch (item.getTag()) {
            case ACTION_HISTORY_QUERY_PERSIST_CLEAR:
                break;
            case ACTION_HISTORY_QUERY_NOT_PERSIST_CLEAR:
                break;
            case ACTION_SEARCH_MESSAGE:
                break;
            case ACTION_CLEAR_MESSAGE_RECORD:
                break;
            case ACTION_CLEAR_MESSAGE_NOT_RECORD:
                break;
            default:
                break;
        }
    };

    /**
     * **************************** 初始化 *******************************
     */

    /**
     * 初始化
     */
    public static void init() {
        // 注册自定义消息附件解析器
        CustomMsgParserManager.getInstance().registerCustomMsgParser(101, new EventMsgParser());
        // 注册各种扩展消息类型的显示ViewHolder
        registerViewHolders();

        // 设置会话中点击事件响应处理
        setSessionListener();

        // 注册消息转发过滤器
        registerMsgForwardFilter();

        // 注册消息撤回过滤器
        registerMsgRevokeFilter();

        // 注册撤回消息监听
        registerMsgRevokeObserver();

        // The setters chain, so both customizations go into the same configuration object. The
        // group one is built with a null id, and the same instance then serves every group.
        TQimSDK.getInstance().getTQimConfiguration()
                .setCommonP2PSessionCustomization(getP2pCustomization())
                .setCommonGroupSessionCustomization(getGroupCustomization(null));
    }


    /**
     * ****************************  会话窗口  *******************************
     */

    /**
     * 启动聊天
     *
     * @param context    上下文
     * @param selfSender 用于取得会话对象的消息
     */
    public static void startP2PSession(Context context, Message selfSender) {
        // Only the session id taken from the message is used; the message itself is not passed on
        // as an anchor.
        final String sessionId = MessageHelper.getSessionId(selfSender);
        // The (Message) cast is needed because a bare null would match both the Message and the
        // EventMsg overloads.
        startP2PSession(context, sessionId, (Message) null);
    }

    /**
     * 启动聊天
     *
     * @param context   上下文
     * @param contactId 联系人账号
     */
    public static void startP2PSession(Context context, String contactId) {
        startP2PSession(context, contactId, (Message) null);
    }

    /**
     * With a null eventMsg this opens a plain chat. Otherwise the event goes to a JSONObject
     * through a string round trip and becomes a type-101 custom message, the type whose parser and
     * view holder init registers. Its title comes from a string resource.
     */
    public static void startP2PSession(Context context, String otherUid, EventMsg eventMsg) {
        Message message = null;
        if (eventMsg != null) {
            String jsonString = JsonUtil.toString(eventMsg);
            JSONObject jsonObject = JsonUtil.newJsonObject(jsonString);
            String title = context.getResources().getString(R.string.im_event_card_title);
            message = MessageBuilder.createCustomMessage(otherUid, null, 1, 101, jsonObject, title);
        }
        // The event message goes in as displayMessage, not as an anchor, so the chat opens with no
        // anchor.
        startP2PSession(context, otherUid, (Message) null, message);
    }

    /**
     * 启动聊天
     *
     * @param context   上下文
     * @param contactId 联系人账号
     * @param anchor    定位到锚点消息
     */
    public static void startP2PSession(Context context, String contactId, Message anchor) {
        startP2PSession(context, contactId, anchor, null);
    }

    public static void startP2PSession(Context context, String otherUid, Message anchor, Message displayMessage) {
        String selfUid = TQimSDK.getInstance().getUserId();
        // If otherUid equals the logged-in user's id, the method returns without opening anything.
        if (selfUid.equals(otherUid)) {
            return;
        }
        TQimSDK.getInstance().startP2PSession(context, otherUid, anchor, displayMessage);
    }


    /**
     * 启动群聊
     *
     * @param context 上下文
     * @param gid     聊天对象群id
     */
    public static void startGroupSession(Context context, String gid) {
        // The cast selects the anchor overload over the one taking a String groupName.
        startGroupSession(context, gid, (Message) null);
    }

    public static void startGroupSession(Context context, String gid, Message anchor) {
        // This path passes the shared group customization explicitly, so gid only affects which
        // group opens.
        TQimSDK.getInstance().startGroupSession(context, gid, getGroupCustomization(gid), anchor);
    }

    public static void startGroupSession(Context context, String gid, String groupName) {
        startGroupSession(context, gid, groupName, null);
    }

    public static void startGroupSession(Context context, String gid, String groupName, Message anchor) {
        // No customization is passed on the group-name path, unlike the anchor-only overload.
        TQimSDK.getInstance().startGroupSession(context, gid, groupName, anchor);
    }




    /**
     * **************************** 定制化规则 *******************************
     */

    private static SessionCustomization getP2pCustomization() {
        // Lazy creation has no locking, so the first call must come before concurrent use, as in
        // init.
        if (p2pCustomization == null) {
            p2pCustomization = new SessionCustomization() {

                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                }

                @Override
                public boolean isAllowSendMessage(Message message) {
                    // A message is sent only when checkLocalAntiSpam returns true.
                    return checkLocalAntiSpam(message);
                }
            };

            // 定制化Actions
            ArrayList<BaseAction> actions = new ArrayList<>();
            // The call action and the file action are added in this order.
            actions.add(new AVChatAction());
            actions.add(new FileAction());
            p2pCustomization.actions = actions;
            p2pCustomization.withSticker = false;

            // 定制化“更多”布局
            ArrayList<SessionCustomization.OptionsButton> buttons = new ArrayList<>();
            // An empty list, so no extra option buttons are added.
            p2pCustomization.buttons = buttons;
        }
        return p2pCustomization;
    }

    /**
     * The result doesn't depend on groupId: the first call builds one instance and every group
     * shares it.
     */
    private static SessionCustomization getGroupCustomization(String groupId) {
        if (groupCustomization == null) {
            // Kept in a final local so the listener below forwards the picker result to the same
            // instance held in the actions list.
            final GroupAVChatAction avChatAction = new GroupAVChatAction();
            // 定制化Actions
            ArrayList<BaseAction> actions = new ArrayList<>();
            actions.add(avChatAction);
            actions.add(new FileAction());

            // This bridges the picker result into the action:
            // SessionGroupCustomization.onActivityResult calls the listener, which calls
            // avChatAction.
            SessionGroupCustomization.SessionGroupCustomListener listener = new SessionGroupCustomization.SessionGroupCustomListener() {
                @Override
                public void onSelectedAccountsResult(ArrayList<TQimContacts> selectedAccounts) {
                    avChatAction.onSelectedAccountsResult(selectedAccounts);
                }

                @Override
                public void onSelectedAccountFail() {
                    avChatAction.onSelectedAccountFail();
                }
            };

            // The anonymous subclass adds the send gate, and the constructor already turns
            // stickers off. No buttons list is set here, unlike the P2P customization.
            groupCustomization = new SessionGroupCustomization(listener) {
                @Override
                public boolean isAllowSendMessage(Message message) {
                    return checkLocalAntiSpam(message);
                }
            };
            groupCustomization.actions = actions;
        }

        return groupCustomization;
    }

    /**
     * It returns true for every message, so both session types currently allow every send.
     */
    static boolean checkLocalAntiSpam(Message message) {

        return true;
    }

    /**
     * *********************** 扩展消息及通知栏 **********************
     */

    // 注册需要特殊处理的内容消息的部分ViewHolder，其他用默认
    private static void registerViewHolders() {
        // File attachments are matched by attachment class, while event cards are matched by
        // custom type 101, the same type registered with the parser in init.
        TQimSDK.getInstance().getTQimMessageConfiguration().registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        TQimSDK.getInstance().getTQimMessageConfiguration().registerMsgItemViewHolder(101, MsgViewHolderEvent.class);
    }

    /**
     * ********************** 其他 **********************
     */

    // 设置会话中点击事件响应处理
    private static void setSessionListener() {
    }

    // 注册消息转发过滤器
    private static void registerMsgForwardFilter() {
    }

    // 注册消息撤回过滤器
    private static void registerMsgRevokeFilter() {
    }

    // 注册撤回消息监听
    private static void registerMsgRevokeObserver() {
    }

    // IM消息到来观察者
    private static void registerMsgReceiveObserver() {
    }


}
