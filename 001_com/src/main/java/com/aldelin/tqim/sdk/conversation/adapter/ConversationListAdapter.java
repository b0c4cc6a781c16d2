/*
 * Binds each ConversationInfo to one row of the conversation list: name, preview text, time, an
 * unread badge or mute icon, the avatar and a pinned or normal background. convert fills the row
 * and gets the preview through getContent and descOfMsg. descOfMsg uses the raw content for type
 * 101, then asks the optional callback set by setCallback, and otherwise falls back to the fixed
 * labels of getDefaultDigest. The callback is read on every bind, so setting it before rows are
 * drawn affects the first draw.
 */
package com.aldelin.tqim.sdk.conversation.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.util.TimeUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;
import com.aldelin.tqim.sdk.conversation.ConversationCallback;
import com.aldelin.tqim.sdk.message.emoji.MoonUtil;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;

import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.NotificationElem;

public class ConversationListAdapter extends BaseQuickAdapter<ConversationInfo, BaseViewHolder> {

    /**
     * Optional source of preview text for non-101 messages; when it is unset or returns null,
     * getDefaultDigest supplies the text.
     */
    private ConversationCallback mCallback;

    public ConversationListAdapter(RecyclerView view) {
        super(view, R.layout.tqim_conversation_recycle_item_conversation_list, null);
    }

    @Override
    protected void convert(BaseViewHolder oldViewHolder, ConversationInfo item, int pos, boolean isList) {
        ConversationInfo conversationBean = item;
        BaseViewHolder holder = oldViewHolder;

        holder.setText(R.id.tv_nickname, conversationBean.getShowName());

        TextView tvMessage = (TextView) holder.getView(R.id.tv_message);
        // An empty string reaches MoonUtil when there is no conversation or last message, leaving
        // the preview blank.
        MoonUtil.identifyRecentVHFaceExpressionAndTags(mContext, tvMessage, getContent(conversationBean), -1, 0.45f);

        String showTime = TimeUtil.getTimeShowString(conversationBean.getLatestMsgSendTime(), true);
        holder.setText(R.id.tv_date_time, showTime);

        // Any non-zero receive option counts as muted: the mute icon replaces the badge, so no
        // number shows even when unread messages exist.
        if (conversationBean.getRecvMsgOpt() != 0) {//消息免打扰
            holder.setVisible(R.id.iv_not_disturb, true);
            holder.setVisible(R.id.tv_unread_count, false);
        } else {//未读消息
            final int unreadCount = conversationBean.getUnreadCount();
            // Badge text is clamped by unreadCountShowRule and the badge is visible only above
            // zero, e.g. 0 hides it and 3 shows "3".
            holder.setText(R.id.tv_unread_count, unreadCountShowRule(unreadCount));
            holder.setVisible(R.id.tv_unread_count, unreadCount > 0 ? true : false);
            holder.setVisible(R.id.iv_not_disturb, false);
        }

        // Each branch sets both head views, because a recycled row may still show the other head
        // view from its previous item.
        if (conversationBean.getConversationType() == 1) {//单聊
            holder.setVisible(R.id.img_head, false);
            holder.setVisible(R.id.tv_head, true);
            holder.setText(R.id.tv_head, conversationBean.getShowName());
        } else if (conversationBean.getConversationType() == 2) {//群聊
            if (conversationBean.getGroupType() == 2) {//超级群
                holder.setVisible(R.id.img_head, true);
                holder.setVisible(R.id.tv_head, false);
                holder.setImageResource(R.id.img_head, R.drawable.tqim_icon_avatar_special_group);
            } else {//群聊
                holder.setVisible(R.id.img_head, true);
                holder.setVisible(R.id.tv_head, false);
                holder.setImageResource(R.id.img_head, R.drawable.tqim_icon_avatar_group);
            }
        }
        // Chosen on every bind so a recycled row never keeps the pinned look of an earlier item.
        holder.itemView.setBackgroundResource(conversationBean.isPinned() ? R.drawable.tqim_conversation_pinned_selector : R.drawable.tqim_list_item_bg);
    }

    /**
     * 未读数展示规则，最多显示99。
     */
    protected String unreadCountShowRule(int unreadCount) {
        // Clamps to 99, e.g. 150 gives "99" and 42 gives "42"; subclasses can override the rule.
        return String.valueOf(Math.min(unreadCount, 99));
    }

    String getContent(ConversationInfo conversationBean) {
        return descOfMsg(conversationBean);
    }

    String descOfMsg(ConversationInfo conversation) {
        // A null conversation or a missing last message yields an empty preview rather than an
        // error.
        if (conversation == null) {
            return "";
        }
        final Message lastMessage = conversation.getLatestMsgObj();
        if (lastMessage == null) {
            return "";
        }
        // Type 101 returns its content directly and never reaches the callback.
        if (lastMessage.getContentType() == 101) {
            return lastMessage.getContent();
        }
        String digest = null;
        if (mCallback != null) {
            digest = mCallback.getDigestOfTipMsg(conversation);
        }
        // The default digest is used only when the callback is absent or gives null, so a callback
        // returning "" still wins.
        if (digest == null) {
            digest = getDefaultDigest(lastMessage);
        }
        return digest;
    }

    /**
     * Maps the content type to preview text: 101 is the message text, 102 to 109 give bracketed
     * labels (image, voice, video, file, chat history, card, location), and 110 and unknown types
     * give the unsupported label. For 111, a recall notice names the sender when MessageHelper
     * reports the message as received, and says "you" otherwise.
     */
    public String getDefaultDigest(Message recent) {
        String msgContent = "";
        switch (recent.getContentType()) {
            case 101:
                msgContent =  recent.getContent();
                break;
            case 102:
                msgContent =  "[图片]";
                break;
            case 103:
                msgContent =  "[语音]";
                break;
            case 104:
                msgContent =  "[视频]";
                break;
            case 105:
                msgContent =  "[文件]";
                break;
            case 107:
                msgContent =  "[聊天记录]";
                break;
            case 108:
                msgContent =  "[名片]";
                break;
            case 109:
                msgContent =  "[位置]";
                break;
            case 110:
                msgContent =  "[暂不支持的消息类型]";
                break;
            case 111:
                if(MessageHelper.isReceivedMessage(recent)) {
                    msgContent =  recent.getSenderNickname() + "撤回了一条消息";
                } else {
                    msgContent =  "你撤回了一条消息";
                }
                break;
            default:
                // 通知类消息
                if(recent.getContentType()>=1000 && recent.getContentType()<=2000) {
                    NotificationElem notificationElem = recent.getNotificationElem();
                    if(notificationElem!=null) {
                        String content = notificationElem.getGoodDefaultTips();
                        if(content!=null) {
                            msgContent = content;
                            break;
                        }
                    }

                }
                msgContent =  "[暂不支持的消息类型]";
                break;
        }
        return msgContent;
    }


    public void setCallback(ConversationCallback callback) {
        this.mCallback = callback;
    }
}
