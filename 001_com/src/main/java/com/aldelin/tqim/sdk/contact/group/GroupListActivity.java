/*
 * Lists the groups the current user has joined through the OpenIM group manager, filtered to one
 * group type. The two public start methods pass type 2 (special groups) or type 1 (my groups) as
 * an intent extra. That type sets both the title and the filter. Tapping a row starts a group
 * session with the group's id and name.
 */
package com.aldelin.tqim.sdk.contact.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.widget.recyclerview.adapter.BaseQuickAdapter;
import com.aldelin.tqim.sdk.common.widget.recyclerview.holder.BaseViewHolder;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupListActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private GroupListAdapter mAdapter;
    private int mGroupType;

    /**
     * Opens the list filtered to group type 2.
     */
    public static void startSpecialGroup(Context context) {
        start(context, 2);
    }

    /**
     * Opens the list filtered to group type 1.
     */
    public static void start(Context context) {
        start(context, 1);
    }

    private static void start(Context context, int type) {

        Intent intent = new Intent();
        intent.putExtra("groupType", type);
        intent.setClass(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(@NonNull Intent intent) {
        // A missing extra falls back to type 1, the "my groups" view.
        mGroupType = intent.getIntExtra("groupType", 1);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_contact_activity_group_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);
        // The title is chosen from mGroupType, so this relies on handleIntent having stored the
        // extra before this point.
        initActionBarTitle();
    }


    private void initActionBarTitle() {
        if (mGroupType == 2) {
            setActionBarTitle("专班小组");
        } else {
            setActionBarTitle("我的群组");
        }
    }

    @Override
    protected void setupViews() {

        mRecyclerView = findViewById(R.id.rv_list);
        mAdapter = new GroupListAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        requestGroupList();
    }

    /**
     * A failed request leaves the list unchanged. On success, only groups whose type equals
     * mGroupType are kept, so any other mGroupType value yields an empty list.
     */
    private void requestGroupList() {
        OpenIMClient.getInstance().groupManager.getJoinedGroupList(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                List<GroupInfo> groupInfoList = new ArrayList<>();
                if (data != null) {
                    for (GroupInfo groupInfo : data) {
                        if (mGroupType == 1) {
                            if (groupInfo.getGroupType() == 1) {
                                groupInfoList.add(groupInfo);
                            }
                        } else {
                            if (mGroupType == 2) {
                                if (groupInfo.getGroupType() == 2) {
                                    groupInfoList.add(groupInfo);
                                }
                            }
                        }
                    }
                }
                // Each successful response replaces the whole list, not appends to it.
                mAdapter.setNewData(groupInfoList);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GroupInfo groupInfo = mAdapter.getItem(position);
        TQimSDK.getInstance().startGroupSession(this, groupInfo.getGroupID(), groupInfo.getGroupName(), null);
    }

    private final class GroupListAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {
        public GroupListAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.tqim_contact_recycle_item_group_list, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, GroupInfo item, int position, boolean isScrolling) {
            holder.setText(R.id.tv_name, item.getGroupName());
            // Member count is formatted with the default locale, e.g. 5 members gives "5人".
            holder.setText(R.id.tv_count, String.format(Locale.getDefault(), "%d人", item.getMemberCount()));
            // Special groups (type 2) get their own avatar; every other type uses the generic
            // group icon.
            if (item.getGroupType() == 2) {
                holder.setImageResource(R.id.img_icon, R.drawable.tqim_icon_avatar_special_group);
            } else {
                holder.setImageResource(R.id.img_icon, R.drawable.tqim_icon_avatar_group);
            }
        }
    }
}
