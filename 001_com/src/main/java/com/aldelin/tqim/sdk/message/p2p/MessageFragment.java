/*
 * Hosts the chat screen for one session. It reads the session's IDs, its type, an optional anchor
 * message and an optional SessionCustomization from its arguments. It then wires a message list
 * panel and an input panel onto one shared Container and passes itself as the ModuleProxy that
 * both panels call back into. Incoming messages and read receipts reach the list panel through
 * observers registered on MessageObserve. Outgoing messages pass through sendMessage, which checks
 * the customization before handing them to MessageServiceHelper. Lifecycle callbacks are forwarded
 * to both panels, and onResume and onPause set and clear the chatting account held by
 * MessageServiceHelper.
 */
package com.aldelin.tqim.sdk.message.p2p;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.module.Container;
import com.aldelin.tqim.sdk.message.module.ModuleProxy;
import com.aldelin.tqim.sdk.message.module.action.BaseAction;
import com.aldelin.tqim.sdk.message.module.action.ImageAction;
import com.aldelin.tqim.sdk.message.module.action.LocationAction;
import com.aldelin.tqim.sdk.message.module.action.VideoAction;
import com.aldelin.tqim.sdk.message.module.input.InputPanel;
import com.aldelin.tqim.sdk.message.module.list.MessageListPanelEx;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.ReadReceiptInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements ModuleProxy {
    protected final static String TAG = "MessageFragment";

    // container

    protected String sessionId;

    protected String userId;

    protected String groupId;

    /**
     * Read from the "type" argument and passed both to the Container and to setChattingAccount.
     */
    protected int sessionType;
    private SessionCustomization customization;

    // message list view
    protected MessageListPanelEx messageListPanel;

    // input panel
    protected InputPanel inputPanel;

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_message_fragment;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parseIntent();
    }

    // 接收消息
    Observer<Message> incomingMessageObserver = new Observer<Message>() {
        // Each event carries one message, which is wrapped in a one-item list because
        // onMessageIncoming and the list panel take lists.
        @Override
        public void onEvent(Message messages) {
            // 113 类型的消息不显示
            if (messages.getContentType() == 113) {
                return;
            }
            List<Message> list = new ArrayList<>();
            list.add(messages);
            onMessageIncoming(list);
        }
    };

    /**
     * This consults customization, set from the "customization" argument in parseIntent, when
     * present. It decides per message whether sending goes ahead.
     */
    protected boolean isAllowSendMessage(final Message message) {
        return customization == null || customization.isAllowSendMessage(message);
    }
    /**
     * 已读回执回调
     */
    private final Observer<List<ReadReceiptInfo>> messageReceiptObserver = new Observer<List<ReadReceiptInfo>>() {
        // Receipts go straight to the list panel, so that panel must already exist; parseIntent
        // builds it before registering this observer.
        @Override
        public void onEvent(List<ReadReceiptInfo> messageReceipts) {
            messageListPanel.receiveReceipt(messageReceipts);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clears the chatting account that onResume set, using the NONE marker and -1 in place of
        // the session ID and type.
        MessageServiceHelper.setChattingAccount(MessageServiceHelper.MSG_CHATTING_ACCOUNT_NONE, -1);
        inputPanel.onPause();
        messageListPanel.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        MessageServiceHelper.setChattingAccount(sessionId, sessionType);
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL); // 默认使用听筒播放
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messageListPanel.onDestroy();
        registerObservers(false);
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
    }

    /**
     * Back is consumed first by collapsing the input panel; only when nothing collapses is the
     * list panel's result returned.
     */
    public boolean onBackPressed() {
        if (inputPanel.collapse(true)) {
            return true;
        }
        return messageListPanel.onBackPressed();
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    // 解析intent
    private void parseIntent() {
        // getArguments() must not be null here; missing string keys simply leave the matching
        // field null.
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        userId = arguments.getString("user_id");
        groupId = arguments.getString("group_id");
        sessionType = arguments.getInt("type");

        Message anchor = (Message) arguments.getSerializable("message");
        customization = (SessionCustomization) arguments.getSerializable("customization");

        // container
        final Container container = new Container(getActivity(), userId, groupId,sessionType, this, true);

        // On a repeat call the existing panels are reloaded with the new Container instead of
        // being constructed again.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanelEx(container, mContentView, null, false, false);
        } else {
            messageListPanel.reload(container, null);
        }


        // init input panel
        if (inputPanel == null) {
            // getActionList reads customization, so customization must be parsed before this
            // point; on reload the action list is not rebuilt, and only the customization is
            // passed in.
            inputPanel = new InputPanel(container, mContentView, getActionList());
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }
        inputPanel.switchRobotMode(false);

        // register notification
        registerObservers(true);

        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }

        if (anchor != null) {
            // The anchor message is sent 200 ms later from the content view's queue, after both
            // panels exist, and goes through the same permission check as any other send.
            mContentView.postDelayed(() -> sendMessage(anchor),200);
        }
    }

    private void registerObservers(boolean register) {
        MessageObserve.getInstance().registerReceiveMessageObserver(incomingMessageObserver, register);
        MessageObserve.getInstance().registerReceiptMessage(messageReceiptObserver, register);
    }

    private void onMessageIncoming(List<Message> messages) {
        if (CommonUtil.isEmpty(messages)) {
            return;
        }
        messageListPanel.onIncomingMessage(messages);
    }
    @Override
    public boolean sendMessage(Message message) {
        // Delegates using the userId and groupId that parseIntent read from the arguments.
        return sendMessage(message,userId,groupId);
    }
    @Override
    public boolean sendMessage(Message message,String userId,String groupId) {
        // A disallowed message only shows a toast, yet in both branches the list panel is told
        // about the message and true is returned.
        if (isAllowSendMessage(message)) {
            MessageServiceHelper.sendMessage(message,userId,groupId);
        } else {
            ToastHelper.showToast(getContext(), "该消息无法发送");
        }
        messageListPanel.onMsgSend(message);
        return true;
    }

    /**
     * The built-in image, video and location actions come first, followed by any actions the
     * customization supplies, in that list's order.
     */
    protected List<BaseAction> getActionList() {
        List<BaseAction> actions = new ArrayList<>();


        actions.add(new ImageAction());
        actions.add(new VideoAction());
        actions.add(new LocationAction());


        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        return actions;
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on list items are refused while the input panel is recording.
        return !inputPanel.isRecording();
    }

    @Override
    public void onItemFooterClick(Message messageInfo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to both panels, so either one can handle a request code it
        // started.
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }

}
