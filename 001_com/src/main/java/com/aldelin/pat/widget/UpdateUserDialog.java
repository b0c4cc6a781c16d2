/*
 * Collects a mobile number and, depending on a list of field codes, a work phone and an email. It
 * checks them, writes them into the stored user object and passes that object's string form to a
 * listener. onCreate loads the user and finds the views. setData must come after onCreate to fill
 * and pick the fields, and before confirm is tapped, because the click handler reads its list.
 */
package com.aldelin.pat.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.lib.util.ToastUtils;
import com.aldelin.pat.R;

import java.util.List;
import java.util.regex.Pattern;

public class UpdateUserDialog extends Dialog implements View.OnClickListener{

    /**
     * These codes are looked up in the list from setData. "2" turns on the work phone field and
     * "3" the email field.
     */
    private static final String USER_SHOW_TEL = "2";
    private static final String USER_SHOW_EMAIL = "3";
    private static final int PHONE_LENGTH = 11;
    private static final String PHONE_START = "1";
    private EditText mEtPhone;
    private EditText mEtTel;
    private EditText mEtEmail;
    private User mUserInfo;
    private List<String> mList;

    private OnClickBottomListener onClickBottomListener;

    public UpdateUserDialog(Context context) {
        super(context, R.style.MyDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_completion);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mUserInfo = UserRepository.getUserInfo();
         initView();
    }

    private void initView(){
        mEtPhone = findViewById(R.id.phone);
        mEtTel = findViewById(R.id.tel);
        mEtEmail = findViewById(R.id.eamil);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_ignore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(onClickBottomListener == null) return;
        switch (v.getId()){
            case R.id.tv_confirm:
                String phone = mEtPhone.getText().toString().trim();
                String tel = mEtTel.getText().toString().trim();
                String email = mEtEmail.getText().toString().trim();
                // The mobile must be non-empty, start with "1" and be exactly 11 characters.
                // "13800138000" passes, while "23800138000" or a 10-character value shows an error
                // toast and keeps the dialog open.
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.update_user_phone_tip));
                    return;
                }else if(!phone.startsWith(PHONE_START)){
                    ToastUtils.showToast(getContext(), R.string.update_user_phone_error);
                    return;
                }else if(phone.length() != PHONE_LENGTH){
                    ToastUtils.showToast(getContext(), R.string.update_user_phone_error);
                    return;
                }
                // The work phone is required and stored only when code "2" is in the list.
                // Otherwise its row is hidden and its text is ignored.
                if(mList.contains(USER_SHOW_TEL)){
                    if(TextUtils.isEmpty(tel)) {
                        ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.update_user_workphone_tip));
                        return;
                    }
                    mUserInfo.setWorkTel(tel);
                }
                if(mList.contains(USER_SHOW_EMAIL)) {
                    if (TextUtils.isEmpty(email)) {
                        ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.update_user_email_tip));
                        return;
                    }else if(!Pattern.matches(MSG, email)){
                        ToastUtils.showToast(getContext(), R.string.update_user_email_error);
                        return;
                    }
                    mUserInfo.setEmail(email);
                }
                // The mobile is written only after every check has passed. Confirm itself does not
                // dismiss, so the listener decides what happens next.
                mUserInfo.setMobile(phone);
                onClickBottomListener.onPositiveClick(mUserInfo.toString());
                break;
            case R.id.tv_ignore:
                // Ignore closes the dialog without saving, but only when a listener is set,
                // because the null check above returns first.
                dismiss();
                break;
        }
    }

    private static final String MSG = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";



    /**
     * This needs the views from onCreate, so call it after the dialog is shown. Fields are
     * prefilled from the stored user, and rows hidden here are never made visible again by later
     * calls.
     */
    public void setData(List<String> list){
        mList = list;
        mEtPhone.setText(mUserInfo.getMobile());
        mEtTel.setText(mUserInfo.getWorkTel());
        mEtEmail.setText(mUserInfo.getEmail());
        if(!list.contains(USER_SHOW_TEL)){
            findViewById(R.id.rl_tel).setVisibility(View.GONE);
        }
        if(!list.contains(USER_SHOW_EMAIL)){
            findViewById(R.id.rl_email).setVisibility(View.GONE);
        }
    }

    public void setOnClickViewListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick(String bean);
    }
}
