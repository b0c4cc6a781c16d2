/*
 * Shows the settings screen for a one-to-one or group conversation and applies the user's changes
 * through the OpenIM SDK managers. Loading runs as a chain of callbacks. getConversationInfo fills
 * in the name and the pin and do-not-disturb switches. For groups it continues into getGroupInfo
 * and then getGroupMembersInfoData, which reveals the content, fills the member grid and chooses
 * whether to show the quit or the dismiss button. One waiting dialog covers the whole chain and is
 * hidden by whichever step ends it or fails. Group change events and member picks arriving over
 * EventBus re-run the group part of the chain.
 */
package com.aldelin.tqim.sdk.message.p2p;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;
import com.aldelin.tqim.sdk.common.event.EventSelectMember;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.listener.GroupInfoObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.message.group.GroupMemberListActivity;
import com.aldelin.tqim.sdk.message.group.adapter.GroupMessageSettingAdapter;
import com.aldelin.tqim.sdk.message.group.select.GroupMemberSelectActivity;
import com.aldelin.tqim.sdk.user.UserInfoActivity;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.manager.ConversationManager;
import io.openim.android.sdk.manager.GroupManager;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupInviteResult;
import io.openim.android.sdk.models.GroupMembersInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MessageSettingActivity";

    /**
     * The conversation key from "account"; getOneConversation and the history-clearing calls use
     * it together with sessionType.
     */
    protected String sessionId;

    protected String userId;

    protected String groupId;//当前群组的 Id。只有群聊时才有

    /**
     * 1 selects the one-to-one layout and 2 the group layout; any other value leaves both layouts
     * as the layout file defines them and skips group loading.
     */
    protected int sessionType;
    /**
     * Filled from the conversation's show name and displayed only for one-to-one sessions.
     */
    protected String name;

    private ConversationManager conversationManager;
    private GroupManager groupManager;

    /**
     * Stays null until getOneConversation succeeds; the switch handlers return early while it is
     * null, so taps before loading only flip the switch on screen.
     */
    private ConversationInfo mConversationInfo;

    private SwitchCompat mSwitchMessageDotDisturb;//消息免打扰
    private SwitchCompat mSwitchMessageTop;//消息置顶

    private ViewGroup mUserInfoLayout;

    private TextView mHeadView;
    private TextView mNameView;
    private TextView mDepartmentView;

    private ViewGroup mContent;
    private ViewGroup mGroupMemberInfoLayout;
    private RecyclerView mRvMemberList;
    private GroupMessageSettingAdapter mGroupMessageSettingAdapter;
    private static final int MAX_COUNT = 14;//屏幕最多显示14条数据
    /**
     * Holds the latest member list, so the adapter's click callback can map a position to a user
     * ID and collect every current member ID.
     */
    private final List<GroupMembersInfo> mDataList = new ArrayList<>();
    private TextView mTeamNumberView;
    private TextView mTeamHideNumberView;
    private RelativeLayout mBtnQuitGroup;
    private RelativeLayout mBtnDismissGroup;
    /**
     * Set by getGroupInfo before the member step runs, and read there to decide button visibility.
     */
    private GroupInfo mGroupInfo;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // getExtras() must not be null; the keys match the ones MessageFragment reads from its
        // arguments.
        Bundle arguments = intent.getExtras();

        sessionId = arguments.getString("account");
        userId = arguments.getString("user_id");
        groupId = arguments.getString("group_id");
        sessionType = arguments.getInt("type");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_activity_message_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBarOptions option = new ToolBarOptions();
        setToolBar(R.id.toolbar, option);
        setActionBarTitle("消息设置");
        // Both registrations are paired with removals in onDestroy.
        registerObservers(true);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        registerObservers(false);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void setupViews() {
        mContent = findViewById(R.id.ll_content);
        // Kept hidden until loading completes; if any load step fails, the content stays invisible
        // and only the dialog is dismissed.
        mContent.setVisibility(View.INVISIBLE);

        mUserInfoLayout = findViewById(R.id.cl_user_info);
        mHeadView = findViewById(R.id.tv_head);
        mNameView = findViewById(R.id.tv_name);
        mDepartmentView = findViewById(R.id.tv_department);

        mGroupMemberInfoLayout = findViewById(R.id.ll_group_member_info);
        mRvMemberList = findViewById(R.id.rv_member_list);
        mTeamNumberView = findViewById(R.id.tv_number);
        mTeamHideNumberView = findViewById(R.id.tv_team_hide_member);
        mSwitchMessageDotDisturb = findViewById(R.id.switch_message_not_disturb);
        mSwitchMessageTop = findViewById(R.id.switch_message_top);
        View mBtnClearMessageHistory = findViewById(R.id.rl_clear_message_history);
        mBtnQuitGroup = findViewById(R.id.rl_quit_group);
        mBtnDismissGroup = findViewById(R.id.rl_dismiss_group);

        mTeamHideNumberView.setOnClickListener(this);
        mBtnClearMessageHistory.setOnClickListener(this);
        mBtnQuitGroup.setOnClickListener(this);
        mBtnDismissGroup.setOnClickListener(this);
        mSwitchMessageDotDisturb.setOnClickListener(this);
        mSwitchMessageTop.setOnClickListener(this);
    }

    @Override
    protected void afterSetupViews() {
        super.afterSetupViews();

        conversationManager = OpenIMClient.getInstance().conversationManager;
        groupManager = OpenIMClient.getInstance().groupManager;

        // 1: 单聊, 2: 群聊
        if (sessionType == 1) {
            mUserInfoLayout.setVisibility(View.VISIBLE);
            mGroupMemberInfoLayout.setVisibility(View.GONE);

            mBtnQuitGroup.setVisibility(View.GONE);
            mBtnDismissGroup.setVisibility(View.GONE);
        } else if (sessionType == 2) {
            mUserInfoLayout.setVisibility(View.GONE);
            mGroupMemberInfoLayout.setVisibility(View.VISIBLE);

            mBtnQuitGroup.setVisibility(View.VISIBLE);
            mBtnDismissGroup.setVisibility(View.VISIBLE);

            mGroupMessageSettingAdapter = new GroupMessageSettingAdapter();
            // When b is true, the tapped member's profile opens; otherwise member selection opens
            // with the IDs of every current member.
            mGroupMessageSettingAdapter.setOnItemClickListener((b, view, i) -> {
                if (b) {
                    String userId = mDataList.get(i).getUserID();
                    UserInfoActivity.start(MessageSettingActivity.this, userId);
                } else {
                    //选择成员
                    ArrayList<String> list = new ArrayList<>();
                    for (GroupMembersInfo m : mDataList) {
                        list.add(m.getUserID());
                    }
                    GroupMemberSelectActivity.start(this, list);
                }
            });

            mRvMemberList.setAdapter(mGroupMessageSettingAdapter);
        }

        // Runs for both session types; the group branch above must create the adapter first,
        // because the member step writes into it.
        getConversationInfo();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A switch has already toggled its checked state by the time onClick runs, so the handlers
        // below read the new state.
        if (id == R.id.switch_message_not_disturb) {
            setNotDisturb();
        } else if (id == R.id.switch_message_top) {
            pinConversation();
        } else if (id == R.id.rl_clear_message_history) {
            clearHistoryMessage();
        } else if (id == R.id.rl_quit_group) {//退出群组
            quiteGroup();
        } else if (id == R.id.rl_dismiss_group) {//解散群
            dismissGroup();
        } else if (id == R.id.tv_team_hide_member) {//查看群成员列表
            showGroupMemberListActivity();
        }
    }

    private void initTitle() {
        if (sessionType == 1) {
            // An empty or null name shows as an empty string in both views.
            mHeadView.setText(TextUtils.isEmpty(name) ? "" : name);
            mNameView.setText(TextUtils.isEmpty(name) ? "" : name);
        }
    }

    private void getConversationInfo() {
        showWaitingDialog();
        conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
            @Override
            public void onError(int code, String error) {
                hideWaitingDialog();
            }

            @Override
            public void onSuccess(ConversationInfo data) {
                mConversationInfo = data;
                name = mConversationInfo.getShowName();
                initTitle();

                mSwitchMessageTop.setChecked(data.isPinned());
                // Any nonzero receive option checks the switch, not only the 2 that setNotDisturb
                // writes.
                mSwitchMessageDotDisturb.setChecked(data.getRecvMsgOpt() != 0);

                if (sessionType == 2) {
                    // For groups the dialog stays up, and the chain continues until the member
                    // list arrives.
                    getGroupInfo();
                } else {
                    hideWaitingDialog();
                    mContent.setVisibility(View.VISIBLE);
                }

            }
        }, sessionId, sessionType);
    }

    private void getGroupInfo() {

        // getGroupsInfo takes a list, so the single groupId is wrapped in one, and only the first
        // result is used.
        ArrayList<String> gidList = new ArrayList<>();
        gidList.add(groupId);

        groupManager.getGroupsInfo(new OnBase<List<GroupInfo>>() {
            @Override
            public void onError(int code, String error) {
                hideWaitingDialog();
            }

            @Override
            public void onSuccess(List<GroupInfo> data) {
                // A null or empty result hides the dialog and leaves mGroupInfo and the content as
                // they were.
                if (data != null && data.size() > 0) {
                    mGroupInfo = data.get(0);

                    getGroupMembersInfoData();
                } else {
                    hideWaitingDialog();
                }
            }
        }, gidList);
    }

    private void getGroupMembersInfoData() {
        groupManager.getGroupMemberList(new OnBase<List<GroupMembersInfo>>() {
            @Override
            public void onError(int code, String error) {
                hideWaitingDialog();
            }

            @Override
            public void onSuccess(List<GroupMembersInfo> data) {

                // Only this final step of the group chain makes the content visible.
                mContent.setVisibility(View.VISIBLE);
                hideWaitingDialog();

                // The list is replaced rather than appended, so repeated reloads from the
                // observers do not duplicate members.
                mDataList.clear();
                mDataList.addAll(data);

                int count = data.size();
                mTeamNumberView.setText(String.format(Locale.getDefault(), "群成员（%d人）", count));

                mGroupMessageSettingAdapter.setNewData(data);

                // With 20 members the link shows 6 hidden members (20 − 14); at 14 or fewer it
                // shows no count, and the link is visible in both cases.
                if (count > MAX_COUNT) {
                    mTeamHideNumberView.setText(String.format(Locale.getDefault(), "查看所有成员（%d）", (count - MAX_COUNT)));
                    mTeamHideNumberView.setVisibility(View.VISIBLE);
                } else {
                    mTeamHideNumberView.setText("查看所有成员");
                    mTeamHideNumberView.setVisibility(View.VISIBLE);
                }

                // Group type 2 hides both buttons and disables the adapter's add entry; for any
                // other type, ownership decides which button shows.
                if (mGroupInfo.getGroupType() == 2) {
                    mBtnQuitGroup.setVisibility(View.GONE);
                    mBtnDismissGroup.setVisibility(View.GONE);
                    mGroupMessageSettingAdapter.setEnableAdd(false);
                } else {
                    // getOwnerUserID must not be null; the owner sees only dismiss, and everyone
                    // else sees only quit.
                    if (mGroupInfo.getOwnerUserID().equals(TQimSDK.getInstance().getUserId())) {
                        mBtnQuitGroup.setVisibility(View.GONE);
                        mBtnDismissGroup.setVisibility(View.VISIBLE);
                    } else {
                        mBtnQuitGroup.setVisibility(View.VISIBLE);
                        mBtnDismissGroup.setVisibility(View.GONE);
                    }
                }
            }
        }, groupId, 0, 0, 1000);
    }

    /**
     * Runs on the main thread for each EventSelectMember on the default bus; the selected contacts
     * are invited to groupId, and nothing happens on an invite error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberSelect(EventSelectMember event) {
        if (event.mSelectedData != null) {
            ArrayList<String> uidList = new ArrayList<>();
            for (TQimContacts c : event.mSelectedData) {
                uidList.add(c.getId());
            }

            groupManager.inviteUserToGroup(new OnBase<List<GroupInviteResult>>() {
                @Override
                public void onError(int code, String error) {

                }

                @Override
                public void onSuccess(List<GroupInviteResult> data) {
                    // A successful invite reloads group info and, through it, the member grid.
                    getGroupInfo();
                }
            }, groupId, uidList, "Come on baby");
        }
    }

    //群信息变化
    Observer<GroupInfo> groupDataChangedObserver = info -> {
        // Only changes to this screen's group trigger a reload; a null info object or group ID is
        // ignored.
        if (info == null || info.getGroupID() == null) return;
        if (info.getGroupID().equals(groupId)) getGroupInfo();
    };
    //群成员加入
    private final Observer<GroupMembersInfo> memberAddedObserver = info -> {
        // The event's group is not compared with groupId, so any member addition that has a user
        // ID reloads this group.
        if (info == null || info.getUserID() == null) return;
        getGroupInfo();
    };
    //群成员移除
    private final Observer<GroupMembersInfo> memberDeletedObserver = info -> {
        if (info == null || info.getUserID() == null) return;
        getGroupInfo();
    };

    /**
     * Passing true adds the three group observers and false removes the same three.
     */
    private void registerObservers(boolean register) {
        GroupInfoObserve.getInstance().registerGroupInfoChangeObserver(groupDataChangedObserver, register);
        GroupInfoObserve.getInstance().registerGroupMemberAddedObserver(memberAddedObserver, register);
        GroupInfoObserve.getInstance().registerGroupMemberDeletedObserver(memberDeletedObserver, register);
    }

    private void setNotDisturb() {
        if (mConversationInfo == null) return;
        showWaitingDialog();
        int status;
        // Checked sends 2 and unchecked sends 0; on error the switch is flipped back to its state
        // before the tap.
        if (mSwitchMessageDotDisturb.isChecked()) {
            status = 2;
        } else {
            status = 0;
        }
        ArrayList<String> conversationIDs = new ArrayList<>();
        conversationIDs.add(mConversationInfo.getConversationID());
        conversationManager.setConversationRecvMessageOpt(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                hideWaitingDialog();
                ToastHelper.showToast(getApplicationContext(), "操作失败");
                mSwitchMessageDotDisturb.setChecked(!mSwitchMessageDotDisturb.isChecked());
            }

            @Override
            public void onSuccess(String data) {
                hideWaitingDialog();
            }
        }, conversationIDs, status);
    }

    private void pinConversation() {
        if (mConversationInfo == null) return;
        boolean isPinned = mSwitchMessageTop.isChecked();
        // No callback is passed, so no dialog is shown; the requested pin state is the switch's
        // new state.
        conversationManager.pinConversation(null, mConversationInfo.getConversationID(), isPinned);
    }

    private void deleteConversation(String conversationID) {
        if (conversationID == null) return;
        // The activity finishes whether the deletion succeeds or fails; a null ID returns without
        // finishing.
        conversationManager.deleteConversation(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                finish();
            }

            @Override
            public void onSuccess(String data) {
                finish();
            }
        }, conversationID);
    }

    private void clearHistoryMessage() {
        // sessionId is passed to the clear call that matches the session type; any other type does
        // nothing.
        if (sessionType == 1) {
            OpenIMClient.getInstance().messageManager.clearC2CHistoryMessage(new OnBase<String>() {
                @Override
                public void onError(int code, String error) {
                    Log.e(TAG, "onError: " + error);
                    ToastHelper.showToast(MessageSettingActivity.this, "清空失败");
                }

                @Override
                public void onSuccess(String data) {
                    ToastHelper.showToast(MessageSettingActivity.this, "清空成功");
                }
            }, sessionId);
        } else if (sessionType == 2) {
            OpenIMClient.getInstance().messageManager.clearGroupHistoryMessage(new OnBase<String>() {
                @Override
                public void onError(int code, String error) {
                    Log.e(TAG, "onError: " + error);
                    ToastHelper.showToast(MessageSettingActivity.this, "清空失败");
                }

                @Override
                public void onSuccess(String data) {
                    ToastHelper.showToast(MessageSettingActivity.this, "清空成功");
                }
            }, sessionId);
        }
    }

    //退出群聊
    private void quiteGroup() {
        groupManager.quitGroup(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                ToastHelper.showToast(MessageSettingActivity.this, "退出群失败");
            }

            @Override
            public void onSuccess(String data) {
                // The conversation ID is "group_" followed by the group ID; a successful quit
                // deletes that conversation and closes the screen, while a failure only shows a
                // toast.
                deleteConversation("group_" + groupId);
            }
        }, groupId);
    }

    //解散群聊
    private void dismissGroup() {
        groupManager.dismissGroup(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                ToastHelper.showToast(MessageSettingActivity.this, "解散群失败");
            }

            @Override
            public void onSuccess(String data) {
                // Follows the same path as quitting: on success the group conversation is deleted
                // and the screen closes.
                deleteConversation("group_" + groupId);
            }
        }, groupId);
    }

    private void showGroupMemberListActivity() {
        // Opens the full member list for this group, beyond the members shown in the grid.
        GroupMemberListActivity.start(this, groupId);
    }
}
