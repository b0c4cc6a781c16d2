/*
 * Shows every member of one group, loaded through the OpenIM group manager, with a search box that
 * narrows the list by nickname. The group id arrives as the "group_id" extra, which `start` writes
 * and `handleIntent` reads. `setupViews` wires the search box and builds the adapter and the
 * footer count view. `afterSetupViews` then loads the members into `dataList`. `filterSearchData`
 * rebuilds the shown list from `dataList` on each edit or search action. Both the load callback
 * and the filter use `tvNumber` and the adapter, so they rely on `setupViews` having created them
 * first.
 */
package com.aldelin.tqim.sdk.message.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.common.SimpleTextWatcher;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.message.group.adapter.GroupMemberAllListAdapter;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupMembersInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity {

    /**
     * Builds an explicit intent that carries the group id under "group_id", the same key
     * `handleIntent` reads back.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    private String groupId;
    /**
     * Holds the full, unfiltered member list; filtering only reads it, so clearing the search box
     * brings back every loaded member.
     */
    private List<GroupMembersInfo> dataList = new ArrayList<>();
    private GroupMemberAllListAdapter groupMemberAllListAdapter;
    private TextView tvNumber;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Stays null when the intent has no "group_id" extra.
        groupId = intent.getStringExtra("group_id");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_group_activity_group_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);
        setActionBarTitle("全部成员");
    }

    @Override
    protected void setupViews() {
        EditText editText = findViewById(R.id.et_search);
        // The IME search action filters, hides the keyboard and returns true to consume the event;
        // other actions return false so their default handling still runs.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String mSearchData = editText.getText().toString().trim();
                filterSearchData(mSearchData);
                CommonUtil.popSoftKeyboard(this, v, false);
                return true;
            }
            return false;
        });
        // Re-filters on every edit, so results follow typing without pressing search.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                filterSearchData(s.toString().trim());
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler);
        groupMemberAllListAdapter = new GroupMemberAllListAdapter(recyclerView);
        recyclerView.setAdapter(groupMemberAllListAdapter);

        // The footer is inflated without a parent, and its count view is kept so both the filter
        // and the load callback can update the total.
        View footView = getLayoutInflater().inflate(R.layout.tqim_group_recycle_item_member_all_footer, null);
        tvNumber = footView.findViewById(R.id.tv_number);
        groupMemberAllListAdapter.addFooterView(footView);
    }

    /**
     * Callers pass trimmed text; an empty string copies every member, and otherwise the match is a
     * case-sensitive substring test on the nickname, e.g. "an" matches "Dan" but not "AN". A fresh
     * list is built each time.
     */
    private void filterSearchData(String string) {
        List<GroupMembersInfo> groupMembersInfos = new ArrayList<>();
        if (TextUtils.isEmpty(string)) {
            groupMembersInfos.addAll(dataList);
        } else {
            for (GroupMembersInfo datum : dataList) {
                if (datum.getNickname().contains(string)) {
                    groupMembersInfos.add(datum);
                }
            }
        }

        groupMemberAllListAdapter.setNewData(groupMembersInfos);
        // The footer counts the rows shown, not all members: 3 matches out of 20 shows "共3人".
        tvNumber.setText("共" + groupMembersInfos.size() + "人");
    }

    @Override
    protected void afterSetupViews() {
        super.afterSetupViews();
        // On success the members are appended to `dataList` for later searches and shown in full,
        // and the footer shows their count.
        OpenIMClient.getInstance().groupManager.getGroupMemberList(new OnBase<List<GroupMembersInfo>>() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onSuccess(List<GroupMembersInfo> data) {
                int size = data.size();
                // Any search text already typed is not reapplied here, so the full list shows
                // until the next edit.
                dataList.addAll(data);
                groupMemberAllListAdapter.setNewData(data);
                tvNumber.setText("共" + size + "人");
            }
        }, groupId, 0, 0, 1000);
    }

    @Override
    public boolean isEnableHideSoftKeyboard() {
        return true;
    }
}
