/*
 * Adapter for the member grid on a group settings screen. It shows at most 14 members, optionally
 * followed by one "add" cell, and reports clicks with a flag telling member cells from the add
 * cell. `getItemCount` and `getItemViewType` both derive their layout from `MAX_COUNT` and
 * `mEnableAdd`, so they must change together. Every data or flag setter triggers a full refresh.
 */
package com.aldelin.tqim.sdk.message.group.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;

import io.openim.android.sdk.models.GroupMembersInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_MEMBER = 1;
    private static final int ITEM_TYPE_ADD = 2;
    /**
     * Cap on visible members; when the add cell is enabled it sits right after the last visible
     * member, at index 14 at most.
     */
    private static final int MAX_COUNT = 14;
    private List<GroupMembersInfo> mDataList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Whether the trailing add cell is shown; it starts enabled.
     */
    private boolean mEnableAdd = true;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_MEMBER) {
            return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tqim_group_recycle_item_message_setting_item, parent, false));
        } else if (viewType == ITEM_TYPE_ADD) {
            return new MemberAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tqim_group_recycle_item_message_setting_footer_item_add, parent, false));
        }
        // Any unexpected view type falls back to a member row.
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tqim_group_recycle_item_message_setting_item, parent, false));
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class MemberAddViewHolder extends RecyclerView.ViewHolder {

        public MemberAddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only member rows read data, and their positions are always below both the list size and
        // 14, so `get(position)` stays in range.
        if (holder.getItemViewType() == ITEM_TYPE_MEMBER){
            GroupMembersInfo teamMember = mDataList.get(position);
            TextView tvHead = holder.itemView.findViewById(R.id.tv_head);
            TextView tvName = holder.itemView.findViewById(R.id.tv_name);
            tvHead.setText(teamMember.getNickname());
            tvName.setText(teamMember.getNickname());
        }
        // Click handling is bound for both member and add cells.
        bindViewClickListener(holder);
    }


    @Override
    public int getItemViewType(int position) {
        // With add enabled and 3 members, positions 0–2 are members and 3 is add; with 20 members,
        // 0–13 are members, 14 is add and the other 6 are not shown.
        if (!mEnableAdd) {
            return ITEM_TYPE_MEMBER;
        } else if (mDataList.size() <= MAX_COUNT) {
            if (mDataList.size() == position) {
                return ITEM_TYPE_ADD;
            } else {
                return ITEM_TYPE_MEMBER;
            }
        } else {
            //如果集合大于14，第15个位置显示添加
            if (MAX_COUNT == position) {
                return ITEM_TYPE_ADD;
            } else {
                return ITEM_TYPE_MEMBER;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Examples: 3 members with add gives 4 items, 20 members with add gives 15, and with add
        // disabled they give 3 and 14.
        if (mDataList.size() <= MAX_COUNT) {
            return mEnableAdd ? mDataList.size() + 1 : mDataList.size();
        } else {
            return mEnableAdd ? MAX_COUNT + 1 : MAX_COUNT;
        }
    }

    /**
     * Appends to the current list; a null list only triggers a refresh.
     */
    public void addData(List<GroupMembersInfo> dataList) {
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the current list; null leaves it empty.
     */
    public void setNewData(List<GroupMembersInfo> dataList) {
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setEnableAdd(boolean enable) {
        mEnableAdd = enable;
        notifyDataSetChanged();
    }

    public GroupMessageSettingAdapter.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(GroupMessageSettingAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The click handler is installed only if a listener was set when the row was bound; rows bound
     * earlier get one only when rebound.
     */
    protected void bindViewClickListener(RecyclerView.ViewHolder baseViewHolder) {
        if (baseViewHolder == null) return;
        final View view = baseViewHolder.itemView;

        if (getOnItemClickListener() != null) {
            view.setOnClickListener(v -> {
                // The position is read at click time, and clicks on a row with no adapter position
                // are dropped.
                int position = baseViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // `isMember` is false only for the add cell; for member cells the position equals
                // the index in the data list.
                getOnItemClickListener().onItemClick(baseViewHolder.getItemViewType() == ITEM_TYPE_MEMBER, v, position);
            });

        }

    }


    public interface OnItemClickListener {
        void onItemClick(boolean isMember, View v, int position);
    }
}
