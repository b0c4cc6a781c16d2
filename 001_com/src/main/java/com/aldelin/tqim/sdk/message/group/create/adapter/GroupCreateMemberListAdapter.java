/*
 * RecyclerView adapter for the member preview on the group creation screen, showing at most
 * MAX_COUNT members followed by one add cell. It keeps its own copy of the list, filled by
 * setNewData or addData. getItemCount and getItemViewType together limit the visible rows and
 * place the add cell directly after the last member shown. Tapping the add cell opens
 * GroupMemberSelectActivity with the first entry's id marked as already present and the remaining
 * entries passed as the current selection.
 */
package com.aldelin.tqim.sdk.message.group.create.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.message.group.select.GroupMemberSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateMemberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_MEMBER = 1;
    private static final int ITEM_TYPE_ADD = 2;
    /**
     * Maximum number of member cells shown; members beyond this count are kept in mData but are
     * not displayed.
     */
    private static final int MAX_COUNT = 4;
    private final ArrayList<TQimContacts> mData = new ArrayList<>();

    View.OnClickListener mOnClickAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A copy is used so that removing the owner does not change the adapter's own list.
            // The list must be non-empty with the owner first, as GroupCreateActivity supplies it,
            // because remove(0) throws on an empty list.
            ArrayList<TQimContacts> followerFullList = new ArrayList<>(mData);
            TQimContacts owner = followerFullList.remove(0);
            ArrayList<String> existedList = new ArrayList<>();
            existedList.add(owner.getId());
            // A null type makes the selection activity fall back to NORMAL_SELECT.
            GroupMemberSelectActivity.start(mContext, existedList, followerFullList, null);
        }
    };

    private Context mContext;

    public GroupCreateMemberListAdapter(Context context) {
        mContext = context;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_MEMBER) {
            return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tqim_group_recycle_item_message_setting_item, parent, false));
        } else if (viewType == ITEM_TYPE_ADD) {
            MemberAddViewHolder holder = new MemberAddViewHolder(LayoutInflater.from(
                    parent.getContext())
                    .inflate(R.layout.tqim_group_recycle_item_message_setting_footer_item_add,
                            parent, false));
            // The add cell binds no data, so its click listener is attached once here rather than
            // in onBindViewHolder.
            holder.itemView.setOnClickListener(mOnClickAdd);
            return holder;
        } else {
            return new MemberViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tqim_group_recycle_item_message_setting_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Add cells need no binding; only member cells read from mData, and their positions are
        // always below mData.size().
        if (holder.getItemViewType() == ITEM_TYPE_MEMBER) {
            TQimContacts info = mData.get(position);
            TextView tvHead = holder.itemView.findViewById(R.id.tv_head);
            TextView tvName = holder.itemView.findViewById(R.id.tv_name);
            // The head view shows the full name, the same text as the name view.
            tvHead.setText(info.getName());
            tvName.setText(info.getName());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 members the count is 3, so positions 0 and 1 are members and position 2 is the
        // add cell. With 6 members the count is 5, so positions 0 to 3 are members and position 4
        // is the add cell.
        int count = mData.size();
        if (count <= MAX_COUNT) {
            if (count == position) {
                return ITEM_TYPE_ADD;
            }
        } else {
            if (MAX_COUNT == position) {
                return ITEM_TYPE_ADD;
            }
        }
        return ITEM_TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        if (mData.size() <= MAX_COUNT) {
            return mData.size() + 1;
        }
        return MAX_COUNT + 1;
    }

    /**
     * Appends without handling the owner, so any ordering has to be done by the caller.
     */
    public void addData(List<TQimContacts> dataList) {
        if (dataList != null) {
            mData.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the list first, so a null argument leaves only the add cell.
     */
    public void setNewData(List<TQimContacts> dataList) {
        mData.clear();
        if (dataList != null) {
            mData.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    static class MemberAddViewHolder extends RecyclerView.ViewHolder {

        public MemberAddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
