/*
 * Group chat screen: it hosts a `MessageFragment` for the messages and keeps the toolbar title in
 * step with the group's info. Group info is fetched on every resume through `GroupServiceHelper`.
 * It also arrives as pushed events from `GroupInfoObserve`, whose observers are registered in
 * `onCreate` and removed in `onDestroy`. A failed fetch shows a toast and closes the screen. The
 * toolbar's more button opens `MessageSettingActivity` with the same extras the fragment receives.
 */
package com.aldelin.tqim.sdk.message.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.common.util.ToastHelper;
import com.aldelin.tqim.sdk.listener.GroupInfoObserve;
import com.aldelin.tqim.sdk.listener.Observer;
import com.aldelin.tqim.sdk.listener.RequestCallback;
import com.aldelin.tqim.sdk.message.base.BaseMessageActivity;
import com.aldelin.tqim.sdk.message.helper.GroupServiceHelper;
import com.aldelin.tqim.sdk.message.p2p.MessageFragment;
import com.aldelin.tqim.sdk.message.p2p.MessageSettingActivity;

import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.GroupMembersInfo;
import io.openim.android.sdk.models.Message;

public class GroupMessageActivity extends BaseMessageActivity {

  /**
   * The group id is stored under both "account" and "group_id". With CLEAR_TOP plus SINGLE_TOP, an
   * instance already in the task is brought forward and the activities above it are closed, rather
   * than a second chat being stacked.
   */
  public static void start(Context context, String groupId, String name, SessionCustomization customization, Message message) {
    Intent intent = new Intent();
    intent.putExtra("account", groupId);
    intent.putExtra("group_id", groupId);
    intent.putExtra("name", name);
    intent.putExtra("customization", customization);
    intent.setClass(context, GroupMessageActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }

  /**
   * Tip shown for an invalid group; each successful info update hides it.
   */
  private View invalidTeamTipView;
  private TextView invalidTeamTipText;

  // 聊天对象
  private GroupInfo group;
  private MessageFragment fragment;
  private Class<? extends Activity> backToClass;


  // view
  @Override
  protected void setupViews() {
    invalidTeamTipView = findViewById(R.id.invalid_team_tip);
    invalidTeamTipText = findViewById(R.id.invalid_team_text);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Optional screen to return to on back; when the extra is absent this is null and back behaves
    // normally.
    backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
    // Registration and removal pass the same observer fields with a true or false flag, so
    // `onDestroy` must mirror this call.
    registerGroupUpdateObserver(true);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    registerGroupUpdateObserver(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Fetching here rather than once in `onCreate` refreshes the title each time the screen comes
    // back, for example after returning from settings.
    requestGroupInfo();
  }

  private void requestGroupInfo() {
    // A null result is ignored, while a failure code or an exception both end in
    // `onRequestGroupInfoFailed`.
    GroupServiceHelper.getGroupInfo(this.groupId, new RequestCallback<GroupInfo>() {
      @Override
      public void onSuccess(GroupInfo data) {
        if (data != null) {
          updateGroupInfo(data);
        }
      }

      @Override
      public void onFailed(int code) {
        onRequestGroupInfoFailed();
      }

      @Override
      public void onException(Throwable exception) {
        onRequestGroupInfoFailed();
      }
    });
  }

  private void onRequestGroupInfoFailed() {
    ToastHelper.showToast(this, "获取群组信息失败");
    // Closes the chat so it does not stay open without group data.
    finish();
  }

  private void updateGroupInfo(GroupInfo g) {
    if (g == null) {
      return;
    }

    this.group = g;
    // Falls back to the group id as the title when no group is set.
    setTitle(group == null ? groupId : group.getGroupName());
    // The tip text is set while the tip stays hidden, since valid group info has just arrived.
    invalidTeamTipText.setText(R.string.tqim_group_invalid_tip);
    invalidTeamTipView.setVisibility(View.GONE);
  }

  private void registerGroupUpdateObserver(boolean register) {
    GroupInfoObserve groupInfoObserve = GroupInfoObserve.getInstance();
    groupInfoObserve.registerGroupInfoChangeObserver(groupDataChangedObserver, register);
    groupInfoObserve.registerGroupMembersInfoChangeObserver(groupMemberDataChangedObserver, register);
  }

  Observer<GroupInfo> groupDataChangedObserver = new Observer<GroupInfo>() {
    @Override
    public void onEvent(GroupInfo groupInfo) {
      if (groupInfo == null) {
        return;
      }
      // Events for other groups are ignored; `equals` is called on the event's id, so a null
      // `groupId` here just gives false.
      boolean idEqual = groupInfo.getGroupID().equals(groupId);

      if (idEqual) {
        updateGroupInfo(groupInfo);
      }
    }
  };

  Observer<GroupMembersInfo> groupMemberDataChangedObserver = new Observer<GroupMembersInfo>() {
    @Override
    public void onEvent(GroupMembersInfo groupMembersInfo) {
      if (groupMembersInfo == null) {
        return;
      }
      boolean idEqual = groupMembersInfo.getGroupID().equals(groupId);
      if (idEqual) {
        // Relies on `fragment()` having already created the fragment before a matching member
        // event arrives.
        fragment.refreshMessageList();
      }
    }
  };

  // message fragment
  @Override
  protected MessageFragment fragment() {
    // The fragment gets all launch extras plus "type" set to 2, the same value the settings screen
    // receives from the more button.
    Bundle arguments = getIntent().getExtras();
    arguments.putSerializable("type", 2);
    fragment = new MessageFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected int getFragmentContainerId() {
    return R.id.message_fragment_container;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.tqim_group_message_activity;
  }

  @Override
  protected void initToolBar() {
    ToolBarOptions options = new ToolBarOptions();
    setToolBar(R.id.toolbar, options);
    ImageView iv_more = findViewById(R.id.iv_more);
    iv_more.setImageResource(R.drawable.tqim_icon_topbar_more);
    iv_more.setVisibility(View.VISIBLE);
    // Forwards the chat's extras with the same "type" so the settings screen targets this group.
    iv_more.setOnClickListener(v -> {
      Bundle arguments = getIntent().getExtras();
      arguments.putSerializable("type", 2);
      Intent intent = new Intent(this, MessageSettingActivity.class);
      intent.putExtras(arguments);
      startActivity(intent);
    });
  }

  @Override
  protected boolean enableSensor() {
    return true;
  }

  @Override
  public void onBackPressed() { //用于处理Activity收到的返回事件
    // The default back handling runs first; when a return target was given, it is then launched
    // with CLEAR_TOP plus SINGLE_TOP and this screen finishes.
    super.onBackPressed();
    if (backToClass != null) {
      Intent intent = new Intent();
      intent.setClass(this, backToClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(intent);
      finish();
    }
  }
}
