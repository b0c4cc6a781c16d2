/*
 * Binds each group member's nickname into a row of the all-members list, using the shared
 * quick-adapter base.
 */
package com.aldelin.tqim.sdk.message.group.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import io.openim.android.sdk.models.GroupMembersInfo;

public class GroupMemberAllListAdapter extends BaseQuickAdapter<GroupMembersInfo, BaseViewHolder> {


    public GroupMemberAllListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.tqim_group_recycle_item_member_all_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupMembersInfo item, int position, boolean isScrolling) {

        // The nickname fills both the head view and the name view.
        helper.setText(R.id.tv_head, item.getNickname());
        helper.setText(R.id.tv_name,item.getNickname());
    }
}
