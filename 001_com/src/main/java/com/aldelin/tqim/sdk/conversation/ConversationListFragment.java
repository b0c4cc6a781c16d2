package com.aldelin.tqim.sdk.conversation;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.base.BaseFragment;
import com.aldelin.tqim.sdk.conversation.adapter.ConversationListAdapter;
import com.aldelin.tqim.sdk.listener.MessageObserve;
import com.aldelin.tqim.sdk.listener.Observer;

import java.util.ArrayList;
import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;

/**
 * The conversation list: pinned first, then by the latest message; changes arrive through
 * MessageObserve. The host hears of the total unread count and of clicks through its callback.
 */
public class ConversationListFragment extends BaseFragment {
    private ConversationCallback mCallback;
    private ConversationListAdapter mAdapter;
    private final List<ConversationInfo> mItems = new ArrayList<>();
    private final Observer<List<ConversationInfo>> mConversationObserver = this::onConversationsChanged;

    public void setCallback(ConversationCallback callback) {
        mCallback = callback;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_conversation_fragment_list;
    }

    @Override
    protected void setupViews() {
        RecyclerView recyclerView = findViewById(R.id.rv_conversation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ConversationListAdapter(recyclerView);
        mAdapter.setCallback(mCallback);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mCallback != null) {
                mCallback.onItemClick(mItems.get(position));
            }
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.setNewData(mItems);
        MessageObserve.getInstance().registerConversationObserver(mConversationObserver, true);
    }

    /** Loads the whole list each time the screen comes back, so deleted conversations leave it. */
    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        OpenIMClient.getInstance().conversationManager.getAllConversationList(new OnBase<List<ConversationInfo>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(List<ConversationInfo> data) {
                mItems.clear();
                mItems.addAll(data);
                refresh();
                if (mCallback != null) {
                    mCallback.onConversationLoaded();
                }
            }
        });
    }

    /** Replaces changed conversations (or adds new ones) and sorts again. */
    private void onConversationsChanged(List<ConversationInfo> changed) {
        for (ConversationInfo info : changed) {
            int index = -1;
            for (int i = 0; i < mItems.size(); i++) {
                if (TextUtils.equals(mItems.get(i).getConversationID(), info.getConversationID())) {
                    index = i;
                }
            }
            if (index >= 0) {
                mItems.set(index, info);
            } else {
                mItems.add(info);
            }
        }
        refresh();
    }

    private void refresh() {
        mItems.sort((a, b) -> a.isPinned() != b.isPinned() ? (a.isPinned() ? -1 : 1)
                : Long.compare(b.getLatestMsgSendTime(), a.getLatestMsgSendTime()));
        mAdapter.notifyDataSetChanged();
        int unread = 0;
        for (ConversationInfo info : mItems) {
            if (info.getRecvMsgOpt() == 0) {
                unread += info.getUnreadCount();
            }
        }
        if (mCallback != null) {
            mCallback.onUnreadCountChange(unread);
        }
        View empty = findViewById(R.id.tv_conversation_empty);
        empty.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        MessageObserve.getInstance().registerConversationObserver(mConversationObserver, false);
        super.onDestroyView();
    }
}
