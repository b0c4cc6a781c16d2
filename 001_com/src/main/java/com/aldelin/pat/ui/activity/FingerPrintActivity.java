/*
 * Runs one fingerprint check whose outcome depends on the "fingerType" intent extra, stored in
 * mType. In the settings modes, a successful scan writes a per-account "HaveFingerLock" flag and
 * closes the screen, or it goes on to lock setup or the main screen. In FINGER_LOGIN mode, a
 * successful scan starts a chain of presenter calls. It fetches a config, logs in with the stored
 * account and password (optionally after a captcha), requests permissions, and finally opens
 * MainActivity. FingerprintVerifyManager reports scan results through the FingerprintCallback
 * methods, and LoginPresenter reports network results through the LoginContract.ILoginViewer
 * methods. Cancel and error outcomes are also split by mType.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;
import com.aldelin.pat.biometricprompt.fingerprint.FingerPrintUtil;
import com.aldelin.pat.biometricprompt.fingerprint.FingerprintCallback;
import com.aldelin.pat.biometricprompt.fingerprint.FingerprintVerifyManager;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.ui.CaptchaValidateDialogFragment;
import com.aldelin.pat.uitls.StatusBarUtil;
import com.aldelin.pat.user.ui.activity.login.LoginContract;
import com.aldelin.pat.user.ui.activity.login.LoginPresenter;

import java.util.List;

public class FingerPrintActivity extends BaseActivity implements View.OnClickListener, FingerprintCallback, LoginContract.ILoginViewer {

    /**
     * 1.手势锁开启校验指纹
     * 2.手势锁关闭校验指纹
     */
    private static final int FINGER_SETTING_OPEN = 1;
    /**
     * The FINGER_* values are the accepted "fingerType" extras. Every switch and if-chain below
     * branches on them, and any other value makes each handler do nothing.
     */
    private static final int FINGER_TO_LOCK = 2;
    private static final int FINGER_LOGIN = 3;
    private static final int FINGER_LOGIN_SETTING = 4;
    private static final int FINGER_SETTING_CLOSE = 6;
    /**
     * Defaults to FINGER_SETTING_OPEN when the extra is absent.
     */
    private int mType;
  
    /**
     * Appended to "HaveFingerLock" so that each account has its own fingerprint-lock flag.
     */
    private String mAccounts;
    private FingerprintVerifyManager mFingerprintVerifyManager;
    private LoginPresenter mLoginPresenter;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private TextView mSwithLogin;
    /**
     * LOCK_OPEN_* values are passed to LockSetupActivity as its "lockType" extra.
     */
    private static final int LOCK_OPEN_LOGIN = 1;
    private static final int LOCK_OPEN_SETTING = 2;
    /**
     * A login error with this code sends the user back to the password login screen. Any other
     * code lets them rescan.
     */
    private static final int ERROR_CODE = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "LoginActivity" preference file holds the HaveFingerLock flags written in
        // onSucceeded.
        mSharedPreferences = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        mAccounts = UserRepository.getAccount();
        mType = getIntent().getIntExtra("fingerType", FINGER_SETTING_OPEN);
        // Uses mSwithLogin, which is assigned in initUi, so initUi must have run before this
        // point. The switch link is shown only in the two login-related modes.
        if (mType == FINGER_LOGIN_SETTING) {
            mSwithLogin.setText(R.string.change_lock);
            mSwithLogin.setVisibility(View.VISIBLE);
        } else if (mType == FINGER_LOGIN) {
            mSwithLogin.setText(R.string.change_account_login);
            mSwithLogin.setVisibility(View.VISIBLE);
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.host_finger_statusbar_bg), 0);
        // Builds the verify manager, which starts the scan and reports back through this
        // activity's callbacks.
        startFinger();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        //注入 presenter
        mLoginPresenter = PresenterFactory.getInstance().create(LoginPresenter.class, this);
        bind(mLoginPresenter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_finger_print;
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    @Override
    protected void initUi() {
        //3、完成界面的初始化及各种监听事件的设置等
        mSwithLogin = (TextView)findViewById(R.id.switch_login);
        mSwithLogin.setOnClickListener(this);
        findViewById(R.id.click_finger).setOnClickListener(this);
    }

    private void startFinger() {
        // On devices without fingerprint support no manager is built, so mFingerprintVerifyManager
        // stays null.
        if (!FingerPrintUtil.supportFingerprint(getApplicationContext())) {
            return;
        }
        // Each call builds a new manager. The click_finger button calls this again to rescan.
        mFingerprintVerifyManager = new FingerprintVerifyManager.Builder(this)
                .callback(this)
                .fingerprintColor(ContextCompat.getColor(this,R.color.colorPrimary))
                .build();
    }

    private void requestLoginPreInfo(DoraemonConfigBean doraemonConfigBean){
        // A null config means the captcha setting is unknown, so a plain password login is
        // attempted.
        if (doraemonConfigBean == null) {
            mLoginPresenter.attemptLogin(mAccounts, UserRepository.getPassword(), "password",
                    "all", "");
        } else {
            // Only the exact string "true" turns on the captcha. Once it passes, its validate
            // token is sent with the "action" grant type instead of "password".
            if ("true".equals(doraemonConfigBean.getPropertyValue())) {
                CaptchaValidateDialogFragment captchaValidateDialogFragment = CaptchaValidateDialogFragment.newInstance();
                captchaValidateDialogFragment.show(getSupportFragmentManager(), "captchaValidate");
                captchaValidateDialogFragment.setCancelable(false);
                captchaValidateDialogFragment.setValidateCallBack(new CaptchaValidateDialogFragment.ValidateCallBack() {
                    @Override
                    public void success(String validate) {
                        captchaValidateDialogFragment.dismiss();
                        mLoginPresenter.attemptLogin(mAccounts, UserRepository.getPassword(), "action",
                                "all", validate);
                    }

                    @Override
                    public void faile(String errorMsg) {
                    }
                });
            } else {
                mLoginPresenter.attemptLogin(mAccounts, UserRepository.getPassword(), "password",
                        "all", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.click_finger) {
            startFinger();
        } else if (viewId == R.id.switch_login) {
            // In FINGER_LOGIN mode the link opens password login. In every other mode it opens
            // lock setup in login mode. The screen closes either way.
            if (mType == FINGER_LOGIN) {
                goLogin();
            } else {
                goLockStep(LOCK_OPEN_LOGIN);
            }
            finish();
        }
    }

    @Override
    public void onHwUnavailable() {

    }

    @Override
    public void onNoneEnrolled() {

    }

    @Override
    public void onSucceeded() {
        // Only FINGER_LOGIN keeps the screen and the manager alive, because the login result
        // arrives later through the presenter callbacks.
        switch (mType){
            case FINGER_SETTING_OPEN:
                mFingerprintVerifyManager.onDestory();
                mEditor = mSharedPreferences.edit();
                // apply() writes asynchronously, so finish() right after it does not wait for the
                // disk.
                mEditor.putBoolean("HaveFingerLock" + mAccounts, true);
                mEditor.apply();
                finish();
                break;
            case FINGER_TO_LOCK:
                mFingerprintVerifyManager.onDestory();
                mEditor = mSharedPreferences.edit();
                mEditor.putBoolean("HaveFingerLock" + mAccounts, false);
                mEditor.apply();
                // Turning the fingerprint lock off here is followed by opening lock setup in
                // setting mode.
                goLockStep(LOCK_OPEN_SETTING);
                finish();
                break;
            case FINGER_LOGIN:
                // Starts the chain: onRequestDoraemonConfigSuccess, then requestLoginPreInfo, then
                // attemptLogin, then onRequestLoginSuccess, then onRequestPermissionSuccess.
                mLoginPresenter.getDoraemonConfig();
                break;
            case FINGER_LOGIN_SETTING:
                mFingerprintVerifyManager.onDestory();
                mEditor = mSharedPreferences.edit();
                mEditor.putBoolean("HaveFingerLock" + mAccounts, true);
                mEditor.apply();
                goLoading();
                finish();
                break;
            case FINGER_SETTING_CLOSE:
                mFingerprintVerifyManager.onDestory();
                mEditor = mSharedPreferences.edit();
                mEditor.putBoolean("HaveFingerLock" + mAccounts, false);
                mEditor.apply();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onUsepwd() {
    }

    @Override
    public void onCancel() {
        // A cancel in any settings mode just closes. In login mode it falls back to password
        // login, and in FINGER_LOGIN_SETTING it goes on to the main screen without saving the
        // flag.
        if(mType == FINGER_SETTING_OPEN || mType == FINGER_TO_LOCK || FINGER_SETTING_CLOSE == mType){
            mFingerprintVerifyManager.onDestory();
            finish();
        }else if(mType == FINGER_LOGIN){
            goLogin();
            finish();
        } else if (mType == FINGER_LOGIN_SETTING) {
            goLoading();
            finish();
        }
    }

    @Override
    public void onError(int msgId, String message) {
        // In FINGER_LOGIN mode the screen stays open until the user acknowledges the failure
        // dialog.
        if (mType == FINGER_SETTING_OPEN || mType == FINGER_SETTING_CLOSE) {
            showToast(R.string.error_lock_max_count);
            finish();
        } else if (mType == FINGER_TO_LOCK) {
            showToast(getString(R.string.user_login_finger_validate_error));
            finish();
        } else if (mType == FINGER_LOGIN) {
            showFailDialog();
        } else if (mType == FINGER_LOGIN_SETTING) {
            showToast(getString(R.string.user_login_finger_setting_error));
            goLoading();
            finish();
        }
    }

    private void showFailDialog() {
        // The dialog is not cancelable, so tapping tv_know is the only way out, and it leads to
        // password login.
        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.dialog_tips, null, false);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FingerPrintActivity.this);
        dialogBuilder.setView(view).setCancelable(false);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        view.findViewById(R.id.tv_know).setOnClickListener(v -> {
            alertDialog.dismiss();
            goLogin();
            finish();
        });
    }

    private void goLogin() {
        Intent intentLogin = new Intent(FingerPrintActivity.this, LoginActivity.class);
        startActivity(intentLogin);
    }

    private void goLoading() {
        startActivity(new Intent(this, MainActivity.class));
    }

    private void goLockStep(int type) {
        Intent intentLockSetup = new Intent(this, LockSetupActivity.class);
        intentLockSetup.putExtra("lockType", type);
        startActivity(intentLockSetup);
    }

    @Override
    protected void onDestroy() {
        // The null check covers devices where startFinger never built a manager.
        if (mFingerprintVerifyManager != null) {
            mFingerprintVerifyManager.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestLoginError(int errorCode, String errorMessage) {
        // Both branches dismiss the loading dialog afterwards. In the retry branch reStart() lets
        // the user scan again without leaving the screen.
        if (ERROR_CODE == errorCode) {
            mFingerprintVerifyManager.onDestory();
            showToast(getString(R.string.usr_login_tip_error));
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            showToast(errorMessage);
            mFingerprintVerifyManager.reStart();
        }
        cancelLoadingDialog();
    }

    @Override
    public void onRequestLoginSuccess(AccessToken accessToken) {
        // Login alone does not finish the flow. The permission list must load before the main
        // screen opens.
        mLoginPresenter.requestPermission();
    }

    @Override
    public void onRequestPermissionSuccess(List<PermissionInfo> permissionList) {
        cancelLoadingDialog();
        mFingerprintVerifyManager.onDestory();
        goLoading();
        finish();
    }

    @Override
    public void onRequestPermissionError() {
        cancelLoadingDialog();
        showToast(getString(R.string.user_permission_error_tip));
        // A permission failure keeps the user here and restarts the scan so they can try again.
        mFingerprintVerifyManager.reStart();
    }

    @Override
    public void onVpnLoginSuccess(int vpnLoginType) {
        // Unlike requestLoginPreInfo, this path calls requestLogin directly with the password
        // grant and no captcha, and shows the loading dialog first.
        showLoadingDialog(getString(R.string.login_info_tip));
        mLoginPresenter.requestLogin(mAccounts, UserRepository.getPassword(), "password",
                "all","");
    }

    @Override
    public void onRequestDoraemonConfigSuccess(DoraemonConfigBean doraemonConfigBean) {
        // A null config is passed through unchanged, and requestLoginPreInfo treats it as "no
        // captcha".
        requestLoginPreInfo(doraemonConfigBean);
    }

    @Override
    public void onRequestDoraemonConfigError() {

    }
}
