/*
 * Screen that creates a group chat from a typed name and a member list, keeping the current user
 * as the first member. Members come from the launching intent and later from EventSelectMember
 * events, which arrive while the activity is registered on EventBus between onCreate and
 * onDestroy. Each update puts the owner back at index 0 and then refreshes the adapter and the
 * count label. createGroup checks the input, and doCreateGroup turns the list into member roles,
 * calls the OpenIM group manager behind a waiting dialog and closes the screen on success.
 */
package com.aldelin.tqim.sdk.message.group.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.event.EventSelectMember;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.message.group.create.adapter.GroupCreateMemberListAdapter;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMemberRole;
import io.openim.android.sdk.models.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupCreateActivity extends BaseActivity {
    /**
     * Member list for the new group; after initGroupOwner, index 0 holds the owner, and
     * doCreateGroup depends on that order. The adapter receives a copy, so a change here shows
     * only after setNewData is called again.
     */
    private final ArrayList<TQimContacts> mData = new ArrayList<>();

    private TextView mBtnCreate;
    private EditText etGroupName;
    private GroupCreateMemberListAdapter memberListAdapter;
    private TextView tvMemberCount;

    public static void start(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * The list travels as a serializable extra, so each TQimContacts in it must be serializable
     * for the intent to carry it.
     */
    public static void start(Context context, ArrayList<TQimContacts> selectedData) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        intent.putExtra("selectedData", selectedData);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // This is null when the activity was opened through the overload without preselected
        // members, and then mData keeps only what initGroupOwner adds.
        ArrayList<TQimContacts> selectedData = (ArrayList<TQimContacts>) intent.getSerializableExtra(
                "selectedData");
        if (selectedData != null) {
            mData.addAll(selectedData);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_group_activity_group_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBarOptions toolBarOptions = new ToolBarOptions();
        setToolBar(R.id.toolbar, toolBarOptions);
        setActionBarTitle("发起群聊");
        // Registration is needed for onEventMemberSelect to receive selections; onDestroy
        // unregisters so that events stop reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setupViews() {
        // Runs before the adapter is filled so the owner is shown first, ahead of any members
        // taken from the intent.
        initGroupOwner();
        mBtnCreate = findViewById(R.id.tv_create);
        etGroupName = findViewById(R.id.et_group_name);
        tvMemberCount = findViewById(R.id.tv_member_count);
        RecyclerView rvList = findViewById(R.id.rv_member_list);
        memberListAdapter = new GroupCreateMemberListAdapter(this);
        rvList.setAdapter(memberListAdapter);
        memberListAdapter.setNewData(mData);
        updateMemberCount();
        mBtnCreate.setOnClickListener(v -> {
            createGroup();
        });
    }

    private void updateMemberCount() {
        // The count includes the owner; for example, the owner plus two picked contacts gives
        // 群成员（3人）.
        tvMemberCount.setText(String.format(Locale.getDefault(), "群成员（%d人）", mData.size()));
    }

    @Override
    public boolean isEnableHideSoftKeyboard() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberSelect(EventSelectMember event) {
        // A null selection is ignored and the current list stays as it is.
        if (event.mSelectedData == null) {
            return;
        }
        // The picker is given the list without its first entry, so the selection that comes back
        // lacks the owner; initGroupOwner adds the owner again before the list is shown.
        mData.clear();
        mData.addAll(event.mSelectedData);
        initGroupOwner();
        memberListAdapter.setNewData(mData);
        updateMemberCount();
    }

    /**
     * 初始化群主
     */
    private void initGroupOwner() {
        UserInfo userInfo = TQimSDK.getInstance().getTQimConfiguration().getUserInfo();
        TQimContacts owner = new TQimContacts();
        owner.setId(userInfo.getUserID());
        owner.setName(userInfo.getNickname());
        // Removing before inserting at index 0 moves an existing owner entry to the front instead
        // of adding a second one, as far as TQimContacts.equals matches it.
        mData.remove(owner);
        mData.add(0, owner);
    }

    private void createGroup() {
        String groupName = etGroupName.getText().toString().trim();
        if (groupName.isEmpty()) {
            ToastHelper.showToast(getApplicationContext(), "请输入群名称");
            return;
        }
        if (mData.isEmpty()) {
            ToastHelper.showToast(getApplicationContext(), "请选择群成员");
            return;
        }
        doCreateGroup(groupName);
    }

    private void doCreateGroup(String groupName) {
        List<GroupMemberRole> memberList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            TQimContacts bean = mData.get(i);
            GroupMemberRole memberRole = new GroupMemberRole();
            memberRole.setUserID(bean.getId());
            // Index 0 is the owner, so it gets role level 2 and every other entry gets 1; for
            // example, three entries give levels [2, 1, 1].
            if (i == 0) {
                memberRole.setRoleLevel(2);
            } else {
                memberRole.setRoleLevel(1);
            }
            memberList.add(memberRole);
        }
        // Both callbacks hide this dialog; on failure the screen stays open with its data so the
        // user can try again.
        showWaitingDialog();
        OpenIMClient.getInstance().groupManager.createGroup(new OnBase<GroupInfo>() {
            @Override
            public void onError(int errCode, String errMsg) {
                hideWaitingDialog();
                ToastHelper.showToast(getApplicationContext(), "创建失败");
            }

            @Override
            public void onSuccess(GroupInfo data) {
                hideWaitingDialog();
                finish();
            }
        }, groupName, null, null, null, 1, "", memberList);
    }
}
