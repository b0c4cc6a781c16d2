package com.aldelin.tqim.sdk.message.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.util.TimeUtil;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;
import com.aldelin.tqim.sdk.message.helper.MessageHelper;
import com.aldelin.tqim.sdk.message.module.MsgRevokeFilter;
import com.aldelin.tqim.sdk.message.module.list.MsgAdapter;

import java.util.ArrayList;
import java.util.List;

import io.openim.android.sdk.models.Message;

/**
 * One message row: the frame (time, avatar, name, sending state, read mark) is drawn here, the
 * bubble's content by the subclass from its own layout. A long press offers revoke (own messages)
 * and delete.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    protected View view;
    protected Message message;
    protected View contentView;
    private TextView timeText;
    private TextView avatarLeft;
    private TextView avatarRight;
    private TextView nameText;
    private View progress;
    private View alert;
    private TextView readText;
    private LinearLayout body;
    private FrameLayout content;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /** The layout of the bubble's content. */
    public abstract int getContentResId();

    /** Finds the content's views (in view). */
    public abstract void inflateContentView();

    /** Fills the content from message. */
    public abstract void bindContentView();

    /** Builds the row's views; called once per row. */
    public void create(BaseViewHolder holder) {
        view = holder.itemView;
        context = view.getContext();
        timeText = view.findViewById(R.id.message_item_time);
        avatarLeft = view.findViewById(R.id.message_item_avatar_left);
        avatarRight = view.findViewById(R.id.message_item_avatar_right);
        nameText = view.findViewById(R.id.message_item_nickname);
        progress = view.findViewById(R.id.message_item_progress);
        alert = view.findViewById(R.id.message_item_alert);
        readText = view.findViewById(R.id.message_item_read);
        body = view.findViewById(R.id.message_item_body);
        content = view.findViewById(R.id.message_item_content);
        contentView = LayoutInflater.from(context).inflate(getContentResId(), content, true);
        inflateContentView();
        content.setOnClickListener(v -> onItemClick());
        content.setOnLongClickListener(v -> onItemLongClick());
        alert.setOnClickListener(v -> getMsgAdapter().resend(message));
    }

    /** Shows a message in this row. */
    public void convert(Message message, int position) {
        this.message = message;
        boolean received = isReceivedMessage();
        boolean tip = isMiddleItem();
        timeText.setText(TimeUtil.getTimeShowString(message.getSendTime(), false));
        timeText.setVisibility(getMsgAdapter().needShowTime(position) ? View.VISIBLE : View.GONE);
        String name = TextUtils.isEmpty(message.getSenderNickname()) ? message.getSendID() : message.getSenderNickname();
        String initial = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
        avatarLeft.setText(initial);
        avatarRight.setText(initial);
        avatarLeft.setVisibility(!tip && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(!tip && !received ? View.VISIBLE : View.GONE);
        nameText.setText(name);
        nameText.setVisibility(!tip && received && message.getSessionType() == 2 ? View.VISIBLE : View.GONE);
        body.setGravity(tip ? Gravity.CENTER_HORIZONTAL : received ? Gravity.START : Gravity.END);
        progress.setVisibility(!received && message.getStatus() == 1 ? View.VISIBLE : View.GONE);
        alert.setVisibility(!received && message.getStatus() == 3 ? View.VISIBLE : View.GONE);
        readText.setVisibility(!tip && !received && message.getSessionType() == 1 && message.getStatus() == 2
                ? View.VISIBLE : View.GONE);
        readText.setText(message.isRead() ? R.string.tqim_message_read : R.string.tqim_message_unread);
        content.setBackgroundResource(tip ? 0 : received ? leftBackground() : rightBackground());
        bindContentView();
    }

    protected boolean isReceivedMessage() {
        return MessageHelper.isReceivedMessage(message);
    }

    /** Rows shown in the middle, without avatar or bubble (tips). */
    protected boolean isMiddleItem() {
        return false;
    }

    protected int leftBackground() {
        return R.drawable.tqim_message_item_left_selector_2;
    }

    protected int rightBackground() {
        return R.drawable.tqim_message_item_right_selector_2;
    }

    protected MsgAdapter getMsgAdapter() {
        return (MsgAdapter) adapter;
    }

    protected void onItemClick() {
    }

    /** Offers revoke for own sent messages (unless filtered) and delete. */
    protected boolean onItemLongClick() {
        if (isMiddleItem() || !getMsgAdapter().getContainer().proxy.isLongClickEnabled()) {
            return false;
        }
        List<String> items = new ArrayList<>();
        MsgRevokeFilter filter = TQimSDK.getInstance().getTQimConfiguration().getMsgRevokeFilter();
        boolean canRevoke = !isReceivedMessage() && message.getStatus() == 2
                && (filter == null || !filter.shouldIgnore(message));
        if (canRevoke) {
            items.add(context.getString(R.string.tqim_message_revoke));
        }
        items.add(context.getString(R.string.tqim_message_delete));
        Message target = message;
        new AlertDialog.Builder(context).setItems(items.toArray(new String[0]), (dialog, which) -> {
            if (canRevoke && which == 0) {
                getMsgAdapter().revoke(target);
            } else {
                getMsgAdapter().delete(target);
            }
        }).show();
        return true;
    }
}
