/*
 * Screen that shows one user's details. The static start methods put the user id and an origin
 * flag into the Intent, and handleIntent reads them back. setupViews binds the text views and the
 * chat and video buttons. afterSetupViews asks the OpenIM SDK for the user's info, stores it in
 * mUserInfo and shows it. Both buttons do nothing until that lookup succeeds, because they check
 * mUserInfo for null. displayUserInfo writes into the views found by setupViews, so it needs that
 * method to have run first.
 */
package com.aldelin.tqim.sdk.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.aldelin.tqim.sdk.R;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.api.avchat.IAVChatProvider;
import com.aldelin.tqim.sdk.common.base.BaseActivity;
import com.aldelin.tqim.sdk.common.base.ToolBarOptions;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

    private String userId;
    /**
     * True when the screen was opened from a one-to-one chat. The chat button then just closes
     * this screen instead of opening a new session.
     */
    private boolean fromUserChatting;

    private TextView mHeadView;
    private TextView mNameView;
    private TextView mDepartmentView;
    private TextView mPhoneView;
    private TextView mTelView;
    private TextView mOrgView;

    private UserInfo mUserInfo;

    /**
     * Opens the screen with fromUserChatting set to false.
     */
    public static void start(Context context, String userId) {
        start(context, userId, false);
    }

    public static void start(Context context, String userId, boolean fromUserChatting) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The keys "user_id" and "from" must match the ones read in handleIntent.
        intent.putExtra("user_id", userId);
        intent.putExtra("from", fromUserChatting);
        context.startActivity(intent);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The values come from getIntent(), not from the intent parameter. Missing extras give a
        // null userId and false.
        userId = getIntent().getStringExtra("user_id");
        fromUserChatting = getIntent().getBooleanExtra("from", false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tqim_activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);
        setActionBarTitle("人员详情");
    }

    @Override
    protected void setupViews() {
        mHeadView = findViewById(R.id.tv_head);
        mNameView = findViewById(R.id.tv_name);
        mDepartmentView = findViewById(R.id.tv_department);
        mPhoneView = findViewById(R.id.tv_phone);
        mTelView = findViewById(R.id.tv_tel);
        mOrgView = findViewById(R.id.tv_org);

        // When the screen came from a chat, finishing it returns to that chat; otherwise a new P2P
        // session is started for the fetched user id.
        findViewById(R.id.cl_chat).setOnClickListener(v -> {
            if (null != mUserInfo) {
                if (fromUserChatting) {
                    finish();
                } else {
                    TQimSDK.getInstance().startP2PSession(UserInfoActivity.this, mUserInfo.getUserID());
                }
            }
        });
        findViewById(R.id.iv_video).setOnClickListener(v -> {
            if (null != mUserInfo) {
                // The AV chat provider is optional configuration; without one, the video button
                // does nothing.
                IAVChatProvider provider = TQimSDK.getInstance().getTQimConfiguration().getAVChatProvider();
                if (provider != null) {
                    provider.startAudioVideoCall(UserInfoActivity.this, mUserInfo.getUserID(), mUserInfo.getNickname(), false);
                }
            }
        });

    }

    @Override
    protected void afterSetupViews() {
        super.afterSetupViews();
        // The SDK takes a list of ids; this one holds only this screen's userId.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(userId);
        OpenIMClient.getInstance().userInfoManager.getUsersInfo(new OnBase<List<UserInfo>>() {
            // Errors are ignored, which leaves mUserInfo null, the fields blank and both buttons
            // inactive.
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onSuccess(List<UserInfo> data) {
                // Only the first entry is used. An empty list leaves mUserInfo null.
                if (data.size() > 0){
                    mUserInfo = data.get(0);
                    displayUserInfo();
                }
            }
        }, strings);
    }

    /**
     * The head and name views both get the nickname, and the phone and tel views both get the
     * phone number. The department and org views are not set here.
     */
    private void displayUserInfo() {
        if (mUserInfo != null) {
            mHeadView.setText(mUserInfo.getNickname());
            mNameView.setText(mUserInfo.getNickname());
            mPhoneView.setText(mUserInfo.getPhoneNumber());
            mTelView.setText(mUserInfo.getPhoneNumber());
        }
    }
}
