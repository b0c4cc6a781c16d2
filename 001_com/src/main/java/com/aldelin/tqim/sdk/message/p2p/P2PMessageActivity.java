package com.aldelin.tqim.sdk.message.p2p;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.api.session.SessionCustomization;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;
import com.aldelin.tqim.sdk.message.base.BaseMessageActivity;

import java.util.Collections;
import java.util.List;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.UserInfo;

/**
 * One-to-one chat. The title is the other user's nickname; "more" opens the chat settings. A
 * message given as cur is sent when the chat opens.
 */
public class P2PMessageActivity extends BaseMessageActivity {
    public static void start(Context context, String account, SessionCustomization customization, Message anchor,
                             Message cur) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("user_id", account);
        intent.putExtra("customization", customization);
        intent.putExtra("anchor", anchor);
        intent.putExtra("message", cur);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setupViews() {
        findViewById(R.id.invalid_team_tip).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(userId);
        OpenIMClient.getInstance().userInfoManager.getUsersInfo(new OnBase<List<UserInfo>>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(List<UserInfo> data) {
                if (data != null && !data.isEmpty() && !isFinishing()) {
                    name = data.get(0).getNickname();
                    setTitle(name);
                }
            }
        }, Collections.singletonList(userId));
    }

    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putInt("type", 1);
        MessageFragment fragment = new MessageFragment();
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
        setToolBar(R.id.toolbar, new ToolBarOptions());
        ImageView more = findViewById(R.id.iv_more);
        more.setImageResource(R.drawable.tqim_icon_topbar_more);
        more.setVisibility(View.VISIBLE);
        more.setOnClickListener(v -> {
            Intent intent = new Intent(this, MessageSettingActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("type", 1);
            intent.putExtra("name", name);
            startActivity(intent);
        });
    }

    @Override
    protected boolean enableSensor() {
        return true;
    }
}
