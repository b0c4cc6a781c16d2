package com.aldelin.tqim.sdk.message.module.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;
import com.aldelin.tqim.sdk.listener.RequestCallbackWrapper;
import com.aldelin.tqim.sdk.message.helper.MessageServiceHelper;
import com.aldelin.tqim.sdk.message.helper.MsgStatusCache;
import com.aldelin.tqim.sdk.message.module.Container;
import com.aldelin.tqim.sdk.message.viewholder.MsgViewHolderBase;
import com.aldelin.tqim.sdk.message.viewholder.MsgViewHolderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.openim.android.sdk.models.Message;

/**
 * The rows of a chat: one view holder class a kind of message (MsgViewHolderFactory), the time
 * shown when five minutes have passed since the row before, and the transfer progress of
 * attachments.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<Message, BaseViewHolder> {
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;
    private final Map<String, Integer> progress = new HashMap<>();
    private Container container;

    public MsgAdapter(RecyclerView recyclerView, List<Message> data, Container container) {
        super(recyclerView, data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    void setContainer(Container container) {
        this.container = container;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return MsgViewHolderFactory.getViewType(mData.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= FETCHING_VIEW) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tqim_message_item, parent, false);
        BaseViewHolder holder = new BaseViewHolder(view);
        try {
            MsgViewHolderBase item = MsgViewHolderFactory.getViewHolderClass(viewType)
                    .getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
            item.create(holder);
            view.setTag(R.id.message_item_body, item);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder holder, Message item, int position, boolean isScrolling) {
        ((MsgViewHolderBase) holder.itemView.getTag(R.id.message_item_body)).convert(item, position);
    }

    public boolean needShowTime(int position) {
        return position == 0 || mData.get(position).getSendTime() - mData.get(position - 1).getSendTime() > SHOW_TIME_INTERVAL;
    }

    /** The transfer progress in percent, or -1 when nothing is being transferred. */
    public int getProgress(Message message) {
        Integer value = progress.get(message.getClientMsgID());
        return value == null ? -1 : value;
    }

    public boolean isTransferring(Message message) {
        return MsgStatusCache.getInstance().isTransferringMessage(message.getClientMsgID());
    }

    void setProgress(String clientMsgID, long current, long total) {
        progress.put(clientMsgID, total <= 0 ? 0 : (int) (current * 100 / total));
        notifyItem(clientMsgID);
    }

    /** Redraws the row of the message with this id; false when it isn't in the list. */
    boolean notifyItem(String clientMsgID) {
        for (int i = 0; i < mData.size(); i++) {
            if (clientMsgID != null && clientMsgID.equals(mData.get(i).getClientMsgID())) {
                notifyItemChanged(i);
                return true;
            }
        }
        return false;
    }

    public void resend(Message message) {
        MessageServiceHelper.sendMessage(message, container.account, container.groupId, true, null);
    }

    public void revoke(Message message) {
        MessageServiceHelper.revokeMessage(message, new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == 200) {
                    notifyItem(message.getClientMsgID());
                } else {
                    ToastHelper.showToast(container.activity, R.string.tqim_message_revoke_failed);
                }
            }
        });
    }

    public void delete(Message message) {
        MessageServiceHelper.deleteChattingHistory(message, new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                int index = mData.indexOf(message);
                if (code == 200 && index >= 0) {
                    mData.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }
}
