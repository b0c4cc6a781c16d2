/*
 * Drives the sign-in screen, whose form is inflated from the login plugin and whose widgets are
 * looked up by resource name in that plugin's resources. A login runs as a chain: attemptLogin
 * checks the fields and the network, the presenter fetches a config that decides whether a captcha
 * is needed, requestLogin sends the credentials, and the presenter calls back through the
 * ILoginViewer methods. After a successful login, a permission request and the home-plugin
 * preparation run side by side, each updating its own state field and calling next(). next() only
 * moves on when both have finished: it saves the account history, then opens the lock setup or the
 * main screen. Account history, one-time flags and the VPN config are kept in the "LoginActivity"
 * SharedPreferences.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo360.replugin.RePlugin;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.appcloud.plugin.sdk.PluginConfig;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.lib.util.rxpermissions.RxPermissions;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.AccessToken;
import com.aldelin.pat.bean.DoraemonConfigBean;
import com.aldelin.pat.bean.VpnConfigBean;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.mvp.rx.RxScheduler;
import com.aldelin.pat.nim.login.LogoutHelper;
import com.aldelin.pat.replugin.UpgradeManager;
import com.aldelin.pat.replugin.callback.HomePluginCheckCallback;
import com.aldelin.pat.replugin.callback.HomePluginDownloadCallback;
import com.aldelin.pat.ui.CaptchaValidateDialogFragment;
import com.aldelin.pat.ui.OrgAreaSelectDialogFragment;
import com.aldelin.pat.ui.VpnSettingDialogFragment;
import com.aldelin.pat.ui.settings.SettingsActivity;
import com.aldelin.pat.uitls.AppIconHelper;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.JumpPermissionManagement;
import com.aldelin.pat.uitls.LocaleHelper;
import com.aldelin.pat.uitls.LockPermissionDialog;
import com.aldelin.pat.uitls.LoginHelper;
import com.aldelin.pat.uitls.NetworkUtils;
import com.aldelin.pat.uitls.PasswordUtil;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.StatusBarUtil;
import com.aldelin.pat.uitls.UmCustomUtil;
import com.aldelin.pat.user.ui.activity.login.LoginContract;
import com.aldelin.pat.user.ui.activity.login.LoginPresenter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Login screen whose form layout and resources are loaded from the login plugin.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.ILoginViewer {

    /**
     * Created in initPresenter and used for every network step; its results come back through the
     * ILoginViewer callbacks below.
     */
    private LoginPresenter mLoginPresenter;
    /**
     * Number of quick taps on the version label needed to open SettingsActivity; see
     * mOnClickVersion.
     */
    private final static int CLICK_VERSION_MAX_COUNT = 3;
    // UI references.
    private EditText mPasswordView;
    /**
     * The field text after PasswordUtil.handleLoginPassword; this form is the one sent to the
     * server and saved in UserRepository on success.
     */
    private String mPassword;
    /**
     * Raw password text read from the field at the moment attemptLogin runs.
     */
    private String password;
    /**
     * Account text read at the moment attemptLogin runs; it is later saved in the history and used
     * in the per-account first-load key.
     */
    private String mAccounts;
    private TextView mBtnChangeArea;
    private TextView mVpnSettingView;
    /**
     * Root of the plugin-inflated form; findView searches only inside it, so it must be set by
     * loadPluginView before initUi runs.
     */
    private View pluginLoginView;
    /**
     * Resources of the login plugin, used to turn widget and drawable names into ids through
     * LoginHelper.
     */
    private Resources pluginResources;
    private AutoCompleteTextView mAccountsView;
    private Button mBtnLogin;
    private ImageView mAccountImage;
    private ImageView mPswImage;
    private ImageView mPwdClear;
    private ImageView mAccountClear;
    /**
     * Holds the account history ("login_accounts"), the lock-permission flag, the per-account
     * "isFirstLoad" flags and the VPN config.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private RelativeLayout mAccountView;
    private RelativeLayout mPwdView;
    private ImageView mPwdEyesView;
    /**
     * Kept so onVpnLoginSuccess can dismiss the dialog that started a manual VPN login.
     */
    private VpnSettingDialogFragment vpnSettingDialogFragment;
    //包含历史记录的账号集合
    private List<String> mAccountsList;
    //请求登录状态
    private static final int LOGIN_STATE_NONE = 0;
    /**
     * mLoginState stays at LOGIN_STATE_ING from requestLogin until the permission request or the
     * login itself reports a result, and next() waits while it does.
     */
    private static final int LOGIN_STATE_ING = 1;
    private static final int LOGIN_STATE_SUCCESS = 2;
    private static final int LOGIN_STATE_ERROR = -1;
    //请求主插件下载进度
    private static final int HOME_PLUGIN_DOWNLOAD_STATE_NONE = 0;
    /**
     * Set to in-progress by requestLogin; prepareHomePlugin and the plugin listeners move it to
     * success or error.
     */
    private static final int HOME_PLUGIN_DOWNLOAD_STATE_ING = 1;
    private static final int HOME_PLUGIN_DOWNLOAD_STATE_SUCCESS = 2;
    private static final int HOME_PLUGIN_DOWNLOAD_STATE_ERROR = -1;
    //vpn登录状态
    private static final int LOGIN_VPN_TYPE_NO_INPUT = 100;
    /**
     * Passed to loginVpn by saveConfigAndLoginVpn; onVpnLoginSuccess treats this value as "dismiss
     * the dialog" and any other value as "go on to attemptLogin".
     */
    private static final int LOGIN_VPN_TYPE_INPUT = 200;
    /**
     * Compared with the server config's VPN type to decide whether the manual VPN setting entry is
     * shown.
     */
    private static final String LOGIN_VPN_TYPE_NEED_INPUT_STRING = "1";
    //账号累加
    private static final int LOGIN_ACCOUNT_MAX_COUNT = 10;
    //解锁
    private static final int LOCK_OPEN_LOGIN = 1;
    // 密码默认隐藏
    private boolean isShowPassword = false;

    /**
     * Collects the permission subscription and the plugin preload, so that onDestroy can dispose
     * of them.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    // Login request state
    private int mLoginState = LOGIN_STATE_NONE;
    // Get main plugin stetes
    private int mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_NONE;

    /**
     * Builds the presenter through the factory with this activity as its viewer and binds it to
     * the base activity.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        mLoginPresenter = PresenterFactory.getInstance().create(LoginPresenter.class, this);
        bind(mLoginPresenter);
    }

    /**
     * The server-config check runs first and returns early, so nothing below it (permissions,
     * preferences, account history) runs when the activity hands over to OrgAreaInitActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.updateResources(this);
        if (ServerConfigManager.needInitServerConfig()) {
            OrgAreaInitActivity.start(this);
            finish();
            return;
        }
        // Asks for the listed runtime permissions; the granted result is ignored, and only the
        // Disposable is kept so onDestroy can end it.
        Observable<Boolean> rxPermissionsObservable = new RxPermissions(this).request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_WIFI_STATE);
        Disposable disposable = rxPermissionsObservable.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
            }
        });
        mCompositeDisposable.add(disposable);
        //存储账号信息
        mSharedPreferences = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        // Set up the login_plugin form.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.modulelist_white), 0);
        // initAccountView fills mAccountsView, so it can run only after initUi has bound the
        // plugin views.
        StatusBarUtil.setLightMode(this);
        initAccountView();

        //获取是否展示过弹窗的标记
        boolean isShowDialog = mSharedPreferences.getBoolean("lock_permission", false);
        // The dialog is shown only until either button is pressed once: both confirm and cancel
        // store "lock_permission" as true, and confirm also opens the system settings.
        if (!isShowDialog) {
            new LockPermissionDialog(this).setOnDialogListener(new LockPermissionDialog.OnCustomDialogListener() {
                @Override
                public void onCustomDialogConfirm() {
                    mEditor = mSharedPreferences.edit();
                    mEditor.putBoolean("lock_permission", true);
                    mEditor.apply();
                    JumpPermissionManagement.GoToSetting(LoginActivity.this);
                }

                @Override
                public void onCustomDialogCancel() {
                    mEditor = mSharedPreferences.edit();
                    mEditor.putBoolean("lock_permission", true);
                    mEditor.apply();
                }
            }).show();
        }
    }

    /**
     * Supplies the plugin-inflated view as the content.
     */
    @Override
    protected View setLayoutView() {
        return loadPluginView();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean userLayoutId() {
        return false;
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    /**
     * RePlugin inflates the named layout from the login plugin; the stored view is the root that
     * findView later searches.
     */
    private View loadPluginView() {
        // 加载插件内的login_plugin布局
        pluginLoginView = RePlugin.fetchViewByLayoutName("com.aldelin.pat.plugin.login", "login_plugin_activity_login", null);
        return pluginLoginView;
    }

    /**
     * Plugin resources must be fetched before any findView call, because every lookup turns a name
     * into an id through them.
     */
    @Override
    protected void initUi() {
        pluginResources = RePlugin.fetchResources("com.aldelin.pat.plugin.login");

        // The hints and button text come from host string resources, which replace whatever text
        // the plugin layout holds.
        mAccountsView = findView("login_plugin_accounts");
        mAccountsView.setHint(getString(R.string.prompt_email));
        mPasswordView = findView("login_plugin_password");
        mPasswordView.setHint(getString(R.string.prompt_password));
        mBtnLogin = findView("login_plugin_sign_in_button");
        mBtnLogin.setText(getString(R.string.login_plugin));
        mAccountImage = findView("login_plugin_account_image");
        mAccountClear = findView("login_plugin_iv_account_clear");
        mPswImage = findView("login_plugin_pwd_image");
        mPwdClear = findView("login_plugin_iv_pwd_clear");
        mAccountView = findView("login_plugin_rl_account");
        mPwdView = findView("login_plugin_rl_pwd");
        mPwdEyesView = findView("login_plugin_iv_pwd_eye");
        ImageView loginLogo = findView("login_plugin_iv_logo");
        loginLogo.setImageDrawable(AppCompatResources.getDrawable(this, R.mipmap.ic_launcher_round));

        mBtnLogin.setOnClickListener(this);
        // IME_NULL is the id passed for an Enter key press that has no IME action, so pressing
        // Enter in the password field starts the same checks as the login button.
        mPasswordView.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_NULL) {
                attemptLogin();
                return true;
            }
            return false;
        });
        // The area button gets its listener and the current area text but is then hidden, so
        // showOrgAreaSelectDialog can be reached only if this visibility changes.
        mBtnChangeArea = findView("login_plugin_tv_change_area");
        mBtnChangeArea.setText(ServerConfigManager.getServerConfig().getArea());
        mBtnChangeArea.setOnClickListener(this);
        mBtnChangeArea.setVisibility(View.GONE);
        TextView tvVersion = findView("login_plugin_tv_version");
        String appName = AppIconHelper.getAppName(this);
        tvVersion.setText(String.format(getString(R.string.login_version_info), appName, "1.4.15"));
        tvVersion.setOnClickListener(mOnClickVersion);
        //vpn 配置入口
        mVpnSettingView = findView("login_plugin_tv_vpn_setting");
        mVpnSettingView.setOnClickListener(this);
        mVpnSettingView.setVisibility(ServerConfigManager.getServerConfig().isUseVpn() && LOGIN_VPN_TYPE_NEED_INPUT_STRING.equals(ServerConfigManager.getServerConfig().getVpnType()) ? View.VISIBLE : View.GONE);

        // On focus the row shows the highlighted background and icon (the red set when the theme
        // is enabled and the gov red theme is on); on blur it goes back to normal, and the clear
        // icon shows only while focused with non-blank text.
        mAccountsView.setOnFocusChangeListener((view, b) -> {
            boolean istext = mAccountsView.getText().toString().trim().length() > 0 && b;
            if (b) {
                if (enableTheme() && ServerConfigManager.getServerConfig().isUseGovRedTheme()) {
                    mAccountView.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_red_shape_login_input_bg_choose"));
                    mAccountImage.setImageResource(LoginHelper.drawable(pluginResources, "login_plugin_red_account_press"));
                } else {
                    mAccountView.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_shape_input_bg_choose"));
                    mAccountImage.setImageResource(LoginHelper.drawable(pluginResources, "login_plugin_account_press"));
                }
            } else {
                mAccountView.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_shape_input_bg_normal"));
                mAccountImage.setImageResource(LoginHelper.drawable(pluginResources, "login_plugin_account_normal"));
            }
            mAccountClear.setVisibility(istext ? View.VISIBLE : View.GONE);
        });

        // Same focus handling as the account row, applied to the password row with the password
        // icons.
        mPasswordView.setOnFocusChangeListener((view, b) -> {
            boolean istext = mPasswordView.getText().toString().trim().length() > 0 && b;
            if (b) {
                if (enableTheme() && ServerConfigManager.getServerConfig().isUseGovRedTheme()) {
                    mPwdView.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_red_shape_login_input_bg_choose"));
                    mPswImage.setImageResource(LoginHelper.drawable(pluginResources, "login_plugin_red_password_press"));
                } else {
                    mPwdView.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_shape_input_bg_choose"));
                    mPswImage.setImageResource(LoginHelper.drawable(pluginResources, "login_plugin_password_press"));
                }
            } else {
                mPwdView.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_shape_input_bg_normal"));
                mPswImage.setImageResource(LoginHelper.drawable(pluginResources, "login_plugin_password_normal"));
            }
            mPwdClear.setVisibility(istext ? View.VISIBLE : View.GONE);
        });

        mAccountClear.setOnClickListener(view -> mAccountsView.setText(""));
        mPwdClear.setOnClickListener(view -> mPasswordView.setText(""));

        // Shows the account clear icon whenever the text is non-empty; unlike the focus check,
        // this counts whitespace-only text and ignores focus.
        mAccountsView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mAccountClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        mPasswordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mPwdClear.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Toggles between plain and masked display; each branch moves the cursor to the end,
        // because changing the transformation method does not keep the cursor where the user left
        // it.
        mPwdEyesView.setOnClickListener(view -> {

            if (!isShowPassword) {
                //密码可见
                mPasswordView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //让光标永远保持不变
                mPasswordView.setSelection(mPasswordView.getText().toString().length());
                isShowPassword = true;
                mPwdEyesView.setSelected(true);
            } else {
                //密码不可见
                mPasswordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //让光标永远保持不变
                mPasswordView.setSelection(mPasswordView.getText().toString().length());
                isShowPassword = false;
                mPwdEyesView.setSelected(false);
            }
        });

        // 如果主题是政务版，则改变配色
        if (enableTheme() && ServerConfigManager.getServerConfig().isUseGovRedTheme()) {
            // The plugin's red button background is applied once here; the input rows switch
            // colours in their focus listeners.
            mBtnLogin.setBackgroundResource(LoginHelper.drawable(pluginResources, "login_plugin_red_btn_bg"));
        }
    }

    /**
     * Opens SettingsActivity after three taps, each within 1000 ms of the one before. Example:
     * taps at t=0, 400 and 900 ms give counts 1, 2 and 3, so settings open and the count resets to
     * 0. A tap 1500 ms after the last one resets the count to 1.
     */
    View.OnClickListener mOnClickVersion = new View.OnClickListener() {
        private long mLastClickVersionTime = 0;
        private int mClickVersionCount = 0;

        @Override
        public void onClick(View v) {
            long currentTempTime = Calendar.getInstance().getTimeInMillis();
            long lastTempTime = mLastClickVersionTime;
            mLastClickVersionTime = currentTempTime;
            if (currentTempTime - lastTempTime < 1000) {
                mClickVersionCount++;
            } else {
                mClickVersionCount = 1;
            }
            if (mClickVersionCount < CLICK_VERSION_MAX_COUNT) {
                return;
            }
            mClickVersionCount = 0;
            //3连点，进入隐藏功能界面
            SettingsActivity.start(LoginActivity.this);
        }
    };

    /**
     * Loads the account history stored as a JSON list of strings. The newest account is at the end
     * (settingOtherLoginType appends it there), so it is pre-filled and the cursor is put after
     * it; with no history, an empty list is created so that later adds work.
     */
    private void initAccountView() {
        String sAccounts = mSharedPreferences.getString("login_accounts", "");
        if (!TextUtils.isEmpty(sAccounts)) {
            Gson gson = GsonUtil.get();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            //登录历史账号的集合
            mAccountsList = gson.fromJson(sAccounts, type);
            //账号集合适配器
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mAccountsList.toArray(new String[0]));
            mAccountsView.setAdapter(adapter);

            // 设置最后一个账号（最近登陆的账号）
            String lastAccount = mAccountsList.get(mAccountsList.size() - 1);
            mAccountsView.setText(lastAccount);
            mAccountsView.setSelection(lastAccount.length());
        } else {
            mAccountsList = new ArrayList<>();
        }
    }

    /**
     * A null config or any value other than "true" logs in at once with grant type "password" and
     * no captcha. For "true", a captcha dialog that cannot be cancelled is shown, and only its
     * success callback logs in, with grant type "action" and the captcha result as the
     * verification value. A failed captcha does nothing, so the dialog stays open.
     */
    private void requestLoginPreInfo(DoraemonConfigBean bean) {
        if (bean == null) {
            requestLogin("password", "");
        } else if ("true".equals(bean.getPropertyValue())) {
            CaptchaValidateDialogFragment captchaValidateDialogFragment = CaptchaValidateDialogFragment.newInstance();
            captchaValidateDialogFragment.show(getSupportFragmentManager(), "captchaValidate");
            captchaValidateDialogFragment.setCancelable(false);

            captchaValidateDialogFragment.setValidateCallBack(new CaptchaValidateDialogFragment.ValidateCallBack() {
                @Override
                public void success(String msg) {
                    captchaValidateDialogFragment.dismiss();
                    requestLogin("action", msg);
                }

                @Override
                public void faile(String msg) {
                }
            });

        } else {
            requestLogin("password", "");
        }
    }

    /**
     * Both state fields are set to in-progress before the request is sent, so next() waits until
     * both the login and the home plugin report back.
     */
    private void requestLogin(String grantType, String verficationCaptcha) {
        mLoginState = LOGIN_STATE_ING;
        mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_ING;
        mPassword = PasswordUtil.handleLoginPassword(password);
        showLoadingDialog(getString(R.string.login_info_tip));
        mLoginPresenter.attemptLogin(mAccounts, mPassword, grantType, "all", verficationCaptcha);
    }

    /**
     * Views come from the plugin, so their ids are compared with ids resolved by name from the
     * plugin resources rather than with host R.id values.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == LoginHelper.id(pluginResources, "login_plugin_sign_in_button")) {
            UmCustomUtil.pushEvent(this, "register", "登录");
            attemptLogin();
        } else if (i == LoginHelper.id(pluginResources, "login_plugin_tv_change_area")) {
            showOrgAreaSelectDialog();
        } else if (i == LoginHelper.id(pluginResources, "login_plugin_tv_vpn_setting")) {
            showVpnSettingDialog();
        }
    }

    /**
     * Every activity result, whatever its requestCode, passes its resultCode to the presenter's
     * VPN-service grant handling before the base class sees it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLoginPresenter.toGrantStartVpnService(resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attempts to sign in the account specified by the login_plugin form.
     * If fields are missing or the network is unavailable, a message is shown
     * and no actual login_plugin attempt is made.
     */
    public void attemptLogin() {
        // The checks run in order: empty account, empty password, then no network; each shows its
        // own toast and stops. Only when all pass does the flow go on, by fetching the captcha
        // config, whose result arrives in onRequestDoraemonConfigSuccess.
        CommonUtils.hideSoftKeyboard(this);

        // Store values at the time of the login_plugin attempt.
        mAccounts = mAccountsView.getText().toString();
        password = mPasswordView.getText().toString();

        if (TextUtils.isEmpty(mAccounts)) {
            showToast(getString(R.string.error_field_required));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.error_field_password));
            return;
        }

        if (!NetworkUtils.isNetAvailable(this)) {
            showToast(R.string.common_toast_network_unavailable);
            return;
        }

        mLoginPresenter.getDoraemonConfig();
    }

    /**
     * Disposing of the composite stops the permission subscription and any pending plugin preload
     * from delivering results after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    /**
     * Saves the account and the processed password, then starts the permission request and the
     * plugin preparation together. mLoginState stays in-progress until the permission callback, so
     * next() cannot finish the flow early.
     */
    @Override
    public void onRequestLoginSuccess(AccessToken accessToken) {
        UserRepository.setAccount(mAccounts);
        UserRepository.setPassword(mPassword);
        mLoginPresenter.requestPermission();
        // 登录成功后，准备下载主插件
        prepareHomePlugin();
    }

    /**
     * A null or empty message falls back to the generic login-failure text. Setting the error
     * state makes next() close the loading dialog and clear the local user.
     */
    @Override
    public void onRequestLoginError(int code, String errorMessage) {
        showToast(null == errorMessage ? getString(R.string.login_faile_tip) : !TextUtils.isEmpty(errorMessage) ? errorMessage : getString(R.string.login_faile_tip));
        mLoginState = LOGIN_STATE_ERROR;
        next();
    }

    /**
     * The permission list itself is not used; only the fact that it arrived marks the login as
     * complete.
     */
    @Override
    public void onRequestPermissionSuccess(List<PermissionInfo> list) {
        mLoginState = LOGIN_STATE_SUCCESS;
        next();
    }

    @Override
    public void onRequestPermissionError() {
        mLoginState = LOGIN_STATE_ERROR;
        next();
    }

    /**
     * A VPN login started from the settings dialog (input type) only closes that dialog, and does
     * nothing if it is already gone; any other type goes straight on to attemptLogin.
     */
    @Override
    public void onVpnLoginSuccess(int vpnLoginType) {
        if (vpnLoginType == LOGIN_VPN_TYPE_INPUT) {
            //输入vpn login type 登录 则直接关闭Vpn弹窗
            if (vpnSettingDialogFragment == null || !vpnSettingDialogFragment.isVisible()) {
                return;
            } else {
                vpnSettingDialogFragment.dismiss();
            }
        } else {
            attemptLogin();
        }
    }

    /**
     * The returned config only decides whether a captcha is required before the credentials are
     * sent.
     */
    @Override
    public void onRequestDoraemonConfigSuccess(DoraemonConfigBean bean) {
        //加入是否开启验证码的字段判断
        requestLoginPreInfo(bean);

    }

    @Override
    public void onRequestDoraemonConfigError() {
    }


    /**
     * A successful check leaves the state in progress, waiting for the download listener; a failed
     * check marks the plugin as failed and lets next() decide.
     */
    HomePluginCheckCallback.HomePluginCheckResultListener mHomePluginCheckResultListener = new HomePluginCheckCallback.HomePluginCheckResultListener() {
        @Override
        public void onCheckResult(boolean isSuccess, boolean isNew) {
            if (isSuccess) {
            } else {
                mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_ERROR;
                next();
            }
        }
    };

    /**
     * A successful download does not finish the step, because the install result below is what
     * sets success or error. A failed download ends the step with an error.
     */
    HomePluginDownloadCallback.HomePluginDownloadListener mHomePluginDownloadListener = new HomePluginDownloadCallback.HomePluginDownloadListener() {
        @Override
        public void onDownloadResult(boolean isSuccess) {
            if (isSuccess) {
            } else {
                mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_ERROR;
                next();
            }
        }

        @Override
        public void onInstallResult(boolean isSuccess) {
            if (isSuccess) {
                mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_SUCCESS;
            } else {
                mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_ERROR;
            }
            next();
        }
    };

    /**
     * Three cases. If the plugin is installed and its dex is already extracted, the state becomes
     * success at once without calling next(), and the pending permission callback then completes
     * the flow. If it is installed but not extracted, RePlugin.preload runs on the IO scheduler,
     * and its result (false on an exception) is fed to onInstallResult on the main thread. If it
     * is not installed, single-plugin check and download callbacks are registered before the
     * update check starts.
     */
    private void prepareHomePlugin() {
        // 获取首页内容插件包名
        final String pluginHomePkName = ServerConfigManager.getServerConfig().getPluginHomePkName();
        // 检测插件是否已安装，如果没有则需要单独检测插件更新
        if (RePlugin.isPluginInstalled(pluginHomePkName)) {
            // 判断是否需要预加载
            if (!RePlugin.isPluginDexExtracted(pluginHomePkName)) {
                Disposable disposable = Observable.defer(() -> Observable.just(RePlugin.preload(pluginHomePkName)))
                        .compose(RxScheduler.obsIo2Main())
                        .subscribe(aBoolean -> {
                            mHomePluginDownloadListener.onInstallResult(aBoolean);
                        }, throwable -> mHomePluginDownloadListener.onInstallResult(false));
                mCompositeDisposable.add(disposable);
            } else {
                mHomePluginDownloadState = HOME_PLUGIN_DOWNLOAD_STATE_SUCCESS;
            }
        } else {
            PluginConfig.setPluginSingleCheckCallback(new HomePluginCheckCallback(mHomePluginCheckResultListener));
            PluginConfig.setPluginSingleDownloadCallback(new HomePluginDownloadCallback(mHomePluginDownloadListener));
            UpgradeManager.checkSinglePlugin(pluginHomePkName);
        }
    }

    /**
     * Gate reached from every callback. While the login is in progress it returns. A login error,
     * or a plugin error, clears the local user and logs out unless tqVoip is in use; the
     * plugin-error toast appears only if the login itself had succeeded. If the plugin is still
     * loading, the loading text switches to a waiting message. Example: if the preload ends first,
     * its next() call returns; the later permission success then finds both states at success and
     * falls through.
     */
    private void next() {
        if (mLoginState == LOGIN_STATE_ING) {
            return;
        } else if (mLoginState == LOGIN_STATE_ERROR) {
            cancelLoadingDialog();
            UserRepository.clearLocalUser();
            //平台登录 if use tqVoip disable LogoutHelper.logout()
            if (ServerConfigManager.getServerConfig().useTqVoip()) {
            } else {
                LogoutHelper.logout();
            }
            return;
        } else if (mHomePluginDownloadState == HOME_PLUGIN_DOWNLOAD_STATE_ING) {
            cancelLoadingDialog();
            showLoadingDialog(getString(R.string.init_data_waitting_info));
            return;
        } else if (mHomePluginDownloadState == HOME_PLUGIN_DOWNLOAD_STATE_ERROR) {
            if (mLoginState == LOGIN_STATE_SUCCESS) {
                showToast(getString(R.string.home_plugin_error_tip));
            }
            cancelLoadingDialog();
            UserRepository.clearLocalUser();
            //平台登录 if use tqVoip disable LogoutHelper.logout()
            if (ServerConfigManager.getServerConfig().useTqVoip()) {
            } else {
                LogoutHelper.logout();
            }
            return;
        }
        //登录成功，存储账号
        settingOtherLoginType();
    }

    /**
     * Keeps at most 10 accounts, oldest first. The oldest entry is dropped before any duplicate is
     * removed, so a full list that already holds the account ends with 9 entries, while a full
     * list with a new account stays at 10. The first login of each account opens lock setup; later
     * logins open the main screen. In both cases this activity finishes.
     */
    private void settingOtherLoginType() {
        if (mAccountsList.size() >= LOGIN_ACCOUNT_MAX_COUNT) {
            mAccountsList.remove(0);
        }
        mAccountsList.remove(mAccounts);
        mAccountsList.add(mAccounts);
        mEditor = mSharedPreferences.edit();
        mEditor.putString("login_accounts", GsonUtil.beanToJson(mAccountsList));
        mEditor.apply();

        if (mSharedPreferences.getBoolean("isFirstLoad" + mAccounts, true)) {
            mEditor = mSharedPreferences.edit();
            mEditor.putBoolean("isFirstLoad" + mAccounts, false);
            mEditor.apply();
            Intent intent = new Intent(this, LockSetupActivity.class);
            intent.putExtra("lockType", LOCK_OPEN_LOGIN);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void showOrgAreaSelectDialog() {
        ServerConfigInfo currentServerConfig = ServerConfigManager.getServerConfig();
        OrgAreaSelectDialogFragment fragment = OrgAreaSelectDialogFragment.newInstance(currentServerConfig);
        fragment.show(getSupportFragmentManager(), "orgAreaSelect");
        // Runs the pending show transaction now rather than on a later pass of the main loop.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * The listener is attached after executePendingTransactions has run the show, so the fragment
     * already exists when the listener is set on it.
     */
    private void showVpnSettingDialog() {
        vpnSettingDialogFragment = VpnSettingDialogFragment.newInstance();
        vpnSettingDialogFragment.show(getSupportFragmentManager(), "vpnSetting");
        getSupportFragmentManager().executePendingTransactions();
        vpnSettingDialogFragment.setOnClickViewListener((ip, host, account, pwd) -> saveConfigAndLoginVpn(ip, host, account, pwd));
    }

    /**
     * Stores the entered VPN settings as JSON under "login_vpn_config", then starts a VPN login of
     * input type, whose success comes back to onVpnLoginSuccess and closes the dialog.
     */
    private void saveConfigAndLoginVpn(String ip, String host, String account, String pwd) {
        mEditor = mSharedPreferences.edit();
        mEditor.putString("login_vpn_config", GsonUtil.beanToJson(new VpnConfigBean(ip, host, account, pwd)));
        mEditor.apply();
        mLoginPresenter.loginVpn(LOGIN_VPN_TYPE_INPUT);
    }

    /**
     * Turns a resource name from the login plugin into an id and searches pluginLoginView for it.
     * The result is cast to whatever type the caller assigns, with no check.
     */
    private <T extends View> T findView(String id) {
        return pluginLoginView.findViewById(LoginHelper.id(pluginResources, id));
    }
}
