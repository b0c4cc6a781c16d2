/*
 * Gesture-lock screen that checks the saved pattern for the current account and, depending on the
 * "lockType" extra, either unlocks into the app, turns the lock off, or hands off to pattern setup
 * or fingerprint setup. A correct gesture goes to success(), which branches on mType. In unlock
 * mode it fetches a remote config, then logs in again through the presenter and requests
 * permissions before opening MainActivity. Lock state lives in the "LoginActivity" preferences
 * under keys suffixed with the account, and several paths clear those same two keys.
 */
package com.aldelin.pat.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.ui.CaptchaValidateDialogFragment;
import com.aldelin.pat.uitls.PasswordUtil;
import com.aldelin.pat.uitls.StatusBarUtil;
import com.aldelin.pat.user.ui.activity.login.LoginContract;
import com.aldelin.pat.user.ui.activity.login.LoginPresenter;
import com.aldelin.pat.widget.gesture.GestureLockLayout;

import java.util.List;

/**
 * Describe： app解屏页面
 */

public class LockActivity extends BaseActivity implements View.OnClickListener, LoginContract.ILoginViewer {

    private LoginPresenter mLockPresenter;
    private GestureLockLayout mGestureLockLayout;
    private TextView mSwithLogin;
    /**
     * Holds the "HaveGestureLock" flag and "GestureLockPwd" pattern keys, each suffixed with
     * mAccounts so every account has its own lock.
     */
    private SharedPreferences mSharedPreferences;
    private String mAccounts;

    private static final int LOCK_CLOSE = 2;
    /**
     * Remaining wrong attempts; starts at 5, drops by one per failed gesture, and at 0 triggers
     * onFail().
     */
    private int mNumber = 5;
    private TextView mTvTips;
    private TextView mTvName;
    /**
     * Chosen once in onCreate from the "lockType" extra and read by every branching callback;
     * defaults to LOCK_LOGIN.
     */
    private int mType;
    private static final int LOCK_LOGIN = 1;
    private static final int LOCK_OPEN_SETTING = 2;
    private static final int LOCK_TO_FINGER = 4;
    private static final int LOCK_UPDATE = 3;
    private TextView mTitleView;
    /**
     * Set only by the password dialog; while empty, login falls back to the stored password
     * instead.
     */
    private String mInputPassword;
    private AlertDialog alertLockDialog;
    /**
     * Login error code that, outside update mode, sends the user back to the password login
     * screen.
     */
    private static final int ERROR_CODE = 400;
    private SharedPreferences.Editor mEditor;
    private static final int FINGER_SETTING_OPEN = 1;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The presenter drives config, login and permission requests; its results come back
        // through the ILoginViewer callbacks below.
        mLockPresenter = PresenterFactory.getInstance().create(LoginPresenter.class, this);
        bind(mLockPresenter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lock;
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views from initUi must already be bound once this returns, because the lines below
        // dereference them.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.host_common_white), 0);
        StatusBarUtil.setLightMode(this);
        mSharedPreferences = getSharedPreferences("LoginActivity", Activity.MODE_PRIVATE);
        mAccounts = UserRepository.getAccount();
        // Login and update modes keep the switch-login link visible; every other mode hides it, so
        // onClick can only fire in those two.
        mType = getIntent().getIntExtra("lockType", LOCK_LOGIN);
        if (mType == LOCK_LOGIN) {
            mSwithLogin.setVisibility(View.VISIBLE);
        } else if (mType == LOCK_UPDATE) {
            mTitleView.setText(R.string.lock_pwd_tip_info);
            mSwithLogin.setVisibility(View.VISIBLE);
        } else {
            mSwithLogin.setVisibility(View.GONE);
        }
        mTvName.setText(UserRepository.getName());
        setGestureListener();
    }

    @Override
    protected void initUi() {
        mSwithLogin = (TextView) findViewById(R.id.switch_login);
        mSwithLogin.setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTips = (TextView) findViewById(R.id.tv_tips);
        mGestureLockLayout = (GestureLockLayout) findViewById(R.id.gesture_view);
        mTitleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View view) {
        // In update mode the link asks for the account password; otherwise it clears this
        // account's gesture lock and falls back to the normal login screen.
        if (view.getId() == R.id.switch_login) {
            if (mType == LOCK_UPDATE) {
                showPassWordDialog();
            } else {
                mEditor = mSharedPreferences.edit();
                mEditor.putBoolean("HaveGestureLock" + mAccounts, false);
                mEditor.putString("GestureLockPwd" + mAccounts, "");
                mEditor.apply();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void showPassWordDialog() {
        // Password confirmation for update mode; a non-empty entry is kept in mInputPassword and
        // starts the same config-then-login chain as unlocking.
        View dialogView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_lock_check_pwd, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        alertLockDialog = builder.create();
        alertLockDialog.show();
        EditText mEtPassword = dialogView.findViewById(R.id.password);

        dialogView.findViewById(R.id.tv_know).setOnClickListener(view -> {
            String pwd = mEtPassword.getText().toString().trim();
            if (pwd.isEmpty()) {
                showToast(getString(R.string.pwd_not_null_tip));
            } else {
                mInputPassword = pwd;
                mLockPresenter.getDoraemonConfig();
            }
        });
    }

    private void onFail() {
        // Only the unlock screen forces a non-cancelable notice and a redirect to password login;
        // other modes simply close.
        if (mType == LOCK_LOGIN) {
            View dialogView = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_tips, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView)
                    .setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            dialogView.findViewById(R.id.tv_know).setOnClickListener(view -> {
                dialog.dismiss();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            });
        } else {
            finish();
        }
    }

    private void success() {
        // Close and finger modes both wipe the stored pattern, and finger mode then opens
        // fingerprint setup, so the two unlock methods are not left enabled together.
        if (mType == LOCK_CLOSE) {
            mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("HaveGestureLock" + mAccounts, false);
            mEditor.putString("GestureLockPwd" + mAccounts, "");
            mEditor.apply();
            finish();
        } else if (mType == LOCK_UPDATE) {
            Intent intent = new Intent(this, LockSetupActivity.class);
            intent.putExtra("lockType", LOCK_OPEN_SETTING);
            startActivity(intent);
            finish();
        } else if (mType == LOCK_LOGIN) {
            // Unlock mode does not trust the gesture alone: it re-authenticates, continuing in
            // onRequestDoraemonConfigSuccess.
            mLockPresenter.getDoraemonConfig();
        } else if (mType == LOCK_TO_FINGER) {
            mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("HaveGestureLock" + mAccounts, false);
            mEditor.putString("GestureLockPwd" + mAccounts, "");
            mEditor.apply();
            Intent intent = new Intent(this, FingerPrintActivity.class);
            intent.putExtra("fingerType", FINGER_SETTING_OPEN);
            startActivity(intent);
            finish();
        }
    }

    private void requestLoginPreInfo(DoraemonConfigBean doraemonConfigBean) {
        // A config value of exactly "true" requires a captcha first; a null bean or any other
        // value logs in directly with the "password" grant.
        if (doraemonConfigBean != null && "true".equals(doraemonConfigBean.getPropertyValue())) {
            CaptchaValidateDialogFragment captchaValidateDialogFragment = CaptchaValidateDialogFragment.newInstance();
            captchaValidateDialogFragment.show(getSupportFragmentManager(), "captchaValidate");
            captchaValidateDialogFragment.setCancelable(false);
            captchaValidateDialogFragment.setValidateCallBack(new CaptchaValidateDialogFragment.ValidateCallBack() {
                @Override
                public void success(String validateToken) {
                    captchaValidateDialogFragment.dismiss();
                    // After the captcha, login uses the "action" grant plus the captcha token; the
                    // password is hashed by PasswordUtil only when typed in this session.
                    mLockPresenter.attemptLogin(mAccounts, TextUtils.isEmpty(mInputPassword) ? UserRepository.getPassword() : PasswordUtil.handleLoginPassword(mInputPassword), "action", "all", validateToken);
                }

                @Override
                public void faile(String errorMessage) {
                }
            });
        } else {
            mLockPresenter.attemptLogin(mAccounts, TextUtils.isEmpty(mInputPassword) ? UserRepository.getPassword() : PasswordUtil.handleLoginPassword(mInputPassword), "password", "all", "");
        }
    }

    private void setGestureListener() {
        // Missing pattern yields "", which becomes the expected answer for verification.
        String lockPath = mSharedPreferences.getString("GestureLockPwd" + mAccounts, "");
        mGestureLockLayout.setDotCount(3);
        mGestureLockLayout.setMode(GestureLockLayout.MODE_VERIFY);
        // The layout gets its own limit of 10, but this screen acts sooner through mNumber at 5.
        mGestureLockLayout.setTryTimes(10);
        mGestureLockLayout.setAnswer(lockPath);
        mGestureLockLayout.setOnLockVerifyListener(new GestureLockLayout.OnLockVerifyListener() {
            @Override
            public void onGestureSelected(int id) {
            }

            @Override
            public void onGestureFinished(boolean success) {
                if (success) {
                    //手势密码正确
                    success();
                } else {
                    mTvTips.setVisibility(View.VISIBLE);
                    // Example: first miss leaves 4 and the tip shows 4; the fifth miss reaches 0,
                    // hides the tip and calls onFail().
                    mNumber--;
                    mTitleView.setVisibility(View.GONE);
                    mTvTips.setText(String.format(getText(R.string.error_lock_counts).toString(), mNumber));
                    if (0 == mNumber) {
                        mTvTips.setVisibility(View.INVISIBLE);
                        onFail();
                    }
                }
                // Runs after both success and failure, so the drawn path is cleared in either
                // case.
                resetGesture();
            }

            @Override
            public void onGestureTryTimesBoundary() {
                mGestureLockLayout.setTouchable(false);
            }
        });
    }

    private void resetGesture() {
        // The 300 ms delay lets the drawn result stay visible briefly before the pad resets.
        new Handler().postDelayed(() -> mGestureLockLayout.resetGesture(), 300);
    }

    @Override
    public void onRequestLoginError(int code, String errorMsg) {
        if (mType == LOCK_UPDATE) {
            showToast(errorMsg);
        } else {
            // For the unlock flow a 400 means the stored credentials no longer work, so the user
            // must sign in with a password.
            if (code == ERROR_CODE) {
                showToast(getString(R.string.use_pwd_login_tip));
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            } else {
                showToast(errorMsg);
            }
        }
        // Runs on every error path, so a loading dialog started elsewhere is always closed here.
        cancelLoadingDialog();
    }

    @Override
    public void onRequestLoginSuccess(AccessToken token) {
        if (mType == LOCK_UPDATE) {
            showToast(getString(R.string.gesture_pwd_close_tip));
            // The dialog exists only if the password dialog was shown; the null check covers
            // update success without it.
            if (alertLockDialog != null) {
                alertLockDialog.dismiss();
            }
            // Successful password check in update mode turns the gesture lock off for this
            // account.
            mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("HaveGestureLock" + mAccounts, false);
            mEditor.putString("GestureLockPwd" + mAccounts, "");
            mEditor.apply();
            finish();
        } else {
            // Unlock mode continues to the permission request; MainActivity opens only after
            // onRequestPermissionSuccess.
            mLockPresenter.requestPermission();
        }
    }

    @Override
    public void onRequestPermissionSuccess(List<PermissionInfo> perminssInfo) {
        cancelLoadingDialog();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionError() {
        cancelLoadingDialog();
    }

    @Override
    public void onVpnLoginSuccess(int remberStatus) {
        showLoadingDialog(getString(R.string.login_info_tip));
        // Uses the stored password and the plain "password" grant with no captcha token, unlike
        // requestLoginPreInfo.
        mLockPresenter.requestLogin(mAccounts, UserRepository.getPassword(), "password", "all", "");
    }

    @Override
    public void onRequestDoraemonConfigSuccess(DoraemonConfigBean doraemonConfigBean) {
        requestLoginPreInfo(doraemonConfigBean);
    }

    @Override
    public void onRequestDoraemonConfigError() {
    }
}
