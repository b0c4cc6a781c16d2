/*
 * Profile data flows one way here: the user loaded in initUi fills the text views through
 * displayUserInfo. Each row click passes a field code and the current value to the editor screen.
 * Edits come back only through EventUserInfoUpdate, whose handler rereads the user and runs
 * displayUserInfo again. The LoadingPresenter request started at the end of initUi replies through
 * the ILoadingViewer callbacks, which touch only the department row or show an error toast.
 */
package com.aldelin.pat.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.R;
import com.aldelin.pat.eventbus.EventUserInfoUpdate;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.user.ui.activity.login.LoadingContract;
import com.aldelin.pat.user.ui.activity.login.LoadingPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the stored user's profile and asks the server for it again (the answer is stored and its
 * department shown). Each editable row opens UpdateUserInfoActivity for one field, and the screen
 * refreshes when EventUserInfoUpdate arrives (it listens from initUi to onDestroy).
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        LoadingContract.ILoadingViewer {

    private TextView mOrgName;
    private TextView mName;
    private TextView mPhone;
    private TextView mTel;
    private TextView mEmail;
    private User     mUserInfo;
    private TextView mAccount;
    private LoadingPresenter mLoadingPresenter;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mLoadingPresenter = PresenterFactory.getInstance().create(
                LoadingPresenter.class, this);
        bind(mLoadingPresenter);
    }

    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle(R.string.user_info_title);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void initUi() {
        mUserInfo = UserRepository.loadUserInfo();

        mOrgName = findViewById(R.id.tv_org_name);
        mName = findViewById(R.id.tv_name);
        mPhone = findViewById(R.id.tv_phone);
        mTel = findViewById(R.id.tv_tel);
        mEmail = findViewById(R.id.tv_eamil);
        mAccount = findViewById(R.id.tv_account);

        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_tel).setOnClickListener(this);
        findViewById(R.id.tl_email).setOnClickListener(this);
        displayUserInfo();
        // Registration comes after the first draw and before the request and is released in
        // onDestroy, so events arrive only while the views exist.
        EventBus.getDefault().register(this);
        mLoadingPresenter.requestUserInfo(UserRepository.getAccessToken());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from holding and calling into a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void displayUserInfo(){
        // With no stored user the rows keep their layout text, and onClick refuses to open the
        // editor.
        if (mUserInfo == null) {
            return;
        }
        // A null department name shows as blank, while the four editable fields show the no-data
        // string when null or empty.
        mOrgName.setText(mUserInfo.getFullDeptName() == null ? "" : mUserInfo.getFullDeptName());
        mAccount.setText(mUserInfo.getUserName());
        mName.setText(TextUtils.isEmpty(mUserInfo.getName()) ?
                getString(R.string.comon_nodata_info) : mUserInfo.getName());
        mPhone.setText(TextUtils.isEmpty(mUserInfo.getMobile()) ?
                getString(R.string.comon_nodata_info) : mUserInfo.getMobile());
        mTel.setText(TextUtils.isEmpty(mUserInfo.getWorkTel()) ?
                getString(R.string.comon_nodata_info) : mUserInfo.getWorkTel());
        mEmail.setText(TextUtils.isEmpty(mUserInfo.getEmail()) ?
                getString(R.string.comon_nodata_info) : mUserInfo.getEmail());
    }

    @Override
    public void onClick(View v) {
        // mUserInfo is null when UserRepository had no user, so there is no value to prefill.
        if(mUserInfo == null){
            showToast(getString(R.string.userinfo_error_info));
            return;
        }
        switch (v.getId()){
            case R.id.rl_name:
                // These codes must match the cases in UpdateUserInfoActivity's switch. For
                // example, 2 gives the mobile title, the numeric keyboard and the 11-digit check.
                goUpdateUserInfoActivity(1, mUserInfo.getName());
                break;
            case R.id.rl_phone:
                goUpdateUserInfoActivity(2, mUserInfo.getMobile());
                break;
            case R.id.rl_tel:
                goUpdateUserInfoActivity(3, mUserInfo.getWorkTel());
                break;
            case R.id.tl_email:
                goUpdateUserInfoActivity(4, mUserInfo.getEmail());
                break;
        }
    }

    private void goUpdateUserInfoActivity(int type, String info){
        Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        // The keys "type" and "message" are the ones UpdateUserInfoActivity reads in initUi.
        intent.putExtra("type", type);
        intent.putExtra("message", info);
        startActivity(intent);
    }

    @Override
    public void onRequestUserInfoSuccess(User userInfo) {
        // Only the department text is refreshed from the reply; mUserInfo and the other rows keep
        // their current values.
        mOrgName.setText(userInfo.getFullDeptName());
    }

    @Override
    public void onRequestUserInfoError(int code, String message) {
        showToast(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateUserInfo(EventUserInfoUpdate event){
        // MAIN thread mode delivers on the UI thread, so the views can be updated here directly.
        mUserInfo = UserRepository.getUserInfo();
        displayUserInfo();
    }
}
