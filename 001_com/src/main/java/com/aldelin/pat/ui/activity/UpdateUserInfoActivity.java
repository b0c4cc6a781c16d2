/*
 * Lets the user edit one profile field, chosen by the integer "type" extra and prefilled from the
 * "message" extra. initUi loads the stored user, sets the title and keyboard for that field, and
 * wires up the clear icon and the update button. The button runs updateInfo, which trims and
 * checks the text, writes it into the loaded User and sends that user's toString() form to
 * UserInfoPresenter. The presenter replies through the IUserInfoViewer callbacks. On update
 * success the screen shows a toast, posts EventUserInfoUpdate on the default EventBus and closes;
 * on failure it shows the server message.
 */
package com.aldelin.pat.ui.activity;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.pat.R;
import com.aldelin.pat.eventbus.EventUserInfoUpdate;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.user.ui.activity.userinfo.UserInfoContract;
import com.aldelin.pat.user.ui.activity.userinfo.UserInfoPresenter;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class UpdateUserInfoActivity extends BaseActivity implements UserInfoContract.IUserInfoViewer {

    /**
     * Limits count characters of the trimmed input, so a 32-character name passes and a
     * 33-character one is rejected.
     */
    private static final int NAME_LENGTH = 32;
    private static final int TEL_LENGTH  = 32;
    /**
     * Mobile numbers must be exactly this long and begin with PHONE_START. For example,
     * 13800000000 passes, while 1380000 and 23800000000 are rejected.
     */
    private static final int PHONE_LENGTH = 11;
    private static final String PHONE_START = "1";
    private static final int EMAIL_LENGTH = 128;
    // e-mail address pattern
    private static final String  MSG = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

    private static final String TYPE = "type";
    private EditText mEditInput;
    private User mUserInfo;
    // 1 name, 2 mobile, 3 work phone, 4 e-mail
    private int    mType;
    private ImageView mAccountClear;
    private UserInfoPresenter mUserInfoPresenter;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mUserInfoPresenter = PresenterFactory.getInstance().create(
                UserInfoPresenter.class, this);
        bind(mUserInfoPresenter);
    }

    @Override
    protected void setToolBar() {
        super.setToolBar();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    protected void initUi() {
        // updateInfo edits this user in place and then sends all of it, so the fields not being
        // edited go along unchanged.
        mUserInfo = UserRepository.loadUserInfo();
        mEditInput = findViewById(R.id.edit);
        Button updateBtn = findViewById(R.id.update_btn);
        mAccountClear = findViewById(R.id.iv_account_clear);

        updateBtn.setOnClickListener(v -> {
            CommonUtils.hideSoftKeyboard(UpdateUserInfoActivity.this);
            updateInfo();
        });
        // A missing extra falls back to 1, the name field; codes outside 1–4 keep the default
        // title and input type.
        mType = getIntent().getIntExtra(TYPE, 1);
        String message = getIntent().getStringExtra("message");
        mEditInput.setText(message);
        switch (mType){
            case 1:
                setTvToolBarTitle(R.string.update_user_name);
                break;
            case 2:
                setTvToolBarTitle(R.string.update_user_phone);
                // This only gives a numeric keyboard; the length and leading-digit rules are
                // checked in updateInfo.
                mEditInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3:
                setTvToolBarTitle(R.string.update_user_tel);
                // Work numbers may hold dashes, so this listener accepts only digits and '-', as
                // in 010-12345678.
                mEditInput.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
                break;
            case 4:
                setTvToolBarTitle(R.string.update_user_email);
                break;
        }
        // The watcher is added after the prefilled setText above, so the clear icon's first
        // visibility comes from the layout, not from the message text.
        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mAccountClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // Clearing the text fires afterTextChanged with an empty Editable, which hides the icon
        // again.
        mAccountClear.setOnClickListener(v -> mEditInput.setText(""));
    }

    private void updateInfo() {
        // Whitespace at both ends is dropped before every check, so input of only spaces counts as
        // empty.
        String s = mEditInput.getText().toString().trim();
        if(s.isEmpty()) {
            showToast(getString(R.string.update_user_info_tip));
            return;
        }
        // Each case checks before calling its setter and returns early on failure, so a rejected
        // value never reaches mUserInfo and no request is sent.
        switch (mType){
            case 1:
                if(s.length() > NAME_LENGTH){
                    showToast(getString(R.string.update_user_name_error_tip));
                    return;
                }
                mUserInfo.setName(s);
                break;
            case 2:
                if(!s.startsWith(PHONE_START)){
                    showToast(R.string.update_user_phone_error);
                    return;
                }
                if(s.length() != PHONE_LENGTH){
                    showToast(R.string.update_user_phone_error);
                    return;
                }
                mUserInfo.setMobile(s);
                break;
            case 3:
                if(s.length() > TEL_LENGTH){
                    showToast(getString(R.string.update_user_phone_error_tip));
                    return;
                }
                mUserInfo.setWorkTel(s);
                break;
            case 4:
                if(s.length() > EMAIL_LENGTH){
                    showToast(getString(R.string.update_user_email_error_tip));
                    return;
                }
                // This runs after the length cap, so an address over 128 characters gets the
                // length message rather than the format one.
                if(!Pattern.matches(MSG, s)){
                   showToast(R.string.update_user_email_error);
                   return;
                }
                mUserInfo.setEmail(s);
                break;
        }
        mUserInfoPresenter.requestUpdateUserInfo(mUserInfo.toString());
    }

    @Override
    public void onRequestUserInfoSuccess(User userInfo) {

    }

    @Override
    public void onRequestUserInfoError(int code, String message) {

    }

    @Override
    public void onRequestUpdateUserInfoSuccess(String obj) {
        showToast(R.string.update_pwd_success);
        // UserInfoActivity subscribes to this event and redraws its rows; finish() then returns to
        // it.
        EventBus.getDefault().post(new EventUserInfoUpdate());
        finish();
    }

    @Override
    public void onRequestUpdateUserInfoError(int code, String message) {
        showToast(message);
    }

    @Override
    public void onRequestChangerPswSuccess(String obj) {

    }

    @Override
    public void onRequestChangerError(int code, String message) {

    }
}
