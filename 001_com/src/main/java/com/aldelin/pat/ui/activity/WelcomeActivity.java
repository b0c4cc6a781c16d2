/*
 * Splash screen that first checks the app signature in release builds and requests permissions. It
 * then either forwards a notification tap as a sticky EventBus event and closes, or prepares the
 * app and routes to the guide, lock, fingerprint, login or main screen. Preparation may bring up a
 * VPN, then preloads the bundled RePlugin plugins on a worker thread. The worker reports back
 * through MyHandler: what 0 updates the loading text, 1 starts the logged-in path and 2 the
 * offline path. The logged-in path asks WelcomePresenter for user info and then permissions, and
 * those callbacks decide between the main and login screens.
 */
package com.aldelin.pat.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.android.mvp.factory.PresenterFactory;
import com.aldelin.appcloud.library.deviceutils.ThreadUtil;
import com.aldelin.appcloud.plugin.sdk.PluginManager;
import com.aldelin.appcloud.plugin.sdk.PluginSdkContext;
import com.aldelin.appcloud.plugin.sdk.utils.PluginSharePreferenceUtils;
import com.aldelin.hostlib.providers.dal.repository.UserRepository;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;
import com.aldelin.hostlib.providers.pojo.User;
import com.aldelin.hostlib.providers.pojo.VpnConfig;
import com.aldelin.lib.util.rxpermissions.RxPermissions;
import com.aldelin.pat.App;
import com.aldelin.pat.BuildConfig;
import com.aldelin.pat.MainActivity;
import com.aldelin.pat.R;
import com.aldelin.pat.biometricprompt.fingerprint.FingerPrintUtil;
import com.aldelin.pat.eventbus.PushClick;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.ApkUtil;
import com.aldelin.pat.uitls.FileUtils;
import com.aldelin.pat.uitls.GsonUtil;
import com.aldelin.pat.uitls.NetworkUtils;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.pat.uitls.StatusBarUtil;
import com.aldelin.pat.uitls.vpn.OnVpnConnectResultInHost;
import com.aldelin.pat.uitls.vpn.VpnFactory;
import com.aldelin.pat.uitls.vpn.VpnKit;
import com.aldelin.pat.user.ui.activity.welcome.WelcomeContract;
import com.aldelin.pat.user.ui.activity.welcome.WelcomePresenter;

import io.openim.android.sdk.models.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WelcomeActivity extends BaseActivity implements WelcomeContract.IWelcomeViewer {

    /**
     * Created in initPresenter; gotoNextActivity relies on it to request user info, and the
     * IWelcomeViewer callbacks below receive its results.
     */
    private WelcomePresenter mWelcomePresenter;

    /**
     * The "LoginActivity" preferences, holding the first-run flag, the per-account lock flags, and
     * the stored VPN config and status.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Current account name, used as a suffix on the lock flag keys.
     */
    private String mAccounts;
    /**
     * Built with the activity instance, so its Handler binds to the thread that constructs the
     * activity; worker-thread messages are therefore handled where views can be touched.
     */
    private final MyHandler mHandler = new MyHandler(WelcomeActivity.this);
    private static final int LOCK_LOGIN = 0x01;
    private static final int FINGER_LOGIN = 0x03;
    private TextView mLoadingText;
    private static final String MESSAGE_TYPE = "type";
    private VpnKit vpnKit;
    /**
     * Only this VPN type needs a stored login config and has its connect result saved.
     */
    private static final String VPN_TYPE = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BuildConfig.DEBUG) {

        } else {
            // Release builds stop here when the signature check fails, so none of the setup below
            // runs.
            if (!ApkUtil.checkAppSignatureSha1(WelcomeActivity.this)) {
                showToast(getString(R.string.download_apk_tip));
                finish();
                return;
            }

        }
        mSharedPreferences = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        UserRepository.getUserInfo();
        mAccounts = UserRepository.getAccount();
        mLoadingText = ((TextView) findViewById(R.id.tv_loading_text));
        StatusBarUtil.setTranslucentForImageView(this, 0, null);
        StatusBarUtil.setLightMode(this);
        RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
        // The callback ignores whether the permissions were granted and continues to the intent
        // check and loading either way.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE).subscribe(granted -> {
            if (getIntent() != null) {
                parseIntent(getIntent());
            } else {
                startLoadData();
            }
        });
        // Runs right after the request is issued, without waiting for the permission result.
        lazySdk();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to a running instance goes through the same routing as a launch.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A push tap carrying "type" is posted as a sticky PushClick, so a subscriber registered
        // later still receives it; this screen then closes without loading.
        if (intent.hasExtra(MESSAGE_TYPE)) {
            String type = intent.getStringExtra(MESSAGE_TYPE);
            EventBus.getDefault().postSticky(new PushClick(type));
            finish();
        } else if (intent.hasExtra("com.aldelin.tqim.EXTRA.NOTIFY_CONTENT")) {
            // Only the first message of the list is forwarded, with type "-1"; an empty or missing
            // list just closes the screen.
            ArrayList<Message> list = (ArrayList<Message>) intent.getSerializableExtra("com.aldelin.tqim.EXTRA.NOTIFY_CONTENT");
            if (list != null && list.size() > 0) {
                Message message = list.get(0);
                PushClick pushClick = new PushClick("-1");
                pushClick.setMessage(message);
                EventBus.getDefault().postSticky(pushClick);
            }
            finish();
        } else {
            startLoadData();
        }
    }

    private void startLoadData() {
        // Without a network, plugins still preload, but with isConnect false, which later routes
        // to guide or login instead of fetching user info.
        if (!NetworkUtils.isNetAvailable(this)) {
            preloadPlugins(false);
            return;
        }
        if (ServerConfigManager.getServerConfig().isUseVpn()) {
            if (VPN_TYPE.equals(ServerConfigManager.getServerConfig().getVpnType())) {
                String vpnConfigStr = mSharedPreferences.getString("login_vpn_config", "");
                VpnConfig config = GsonUtil.jsonToBean(vpnConfigStr, VpnConfig.class);
                // This VPN type cannot connect without a saved config holding an account, so
                // loading continues as if offline.
                if (config == null || TextUtils.isEmpty(config.getVpnAccount())) {
                    preloadPlugins(false);
                    return;
                }
            }
            // The kit is created once and reused, so onActivityResult can forward the permission
            // grant to the same instance.
            if (vpnKit == null) {
                vpnKit = VpnFactory.create();
            }
            // An already reachable VPN skips reconnecting.
            if (vpnKit.queryVpnState()) {
                Log.d("VpnManager", "资源可访问，跳过重复连接操作");
                preloadPlugins();
            } else {
                vpnKit.connect(this, new OnVpnConnectResultInHost() {
                    @Override
                    public void success() {
                        Log.d("VpnManager", "welcomeActivity中vpn登录成功~~~");
                        saveLoginVpnStatus(true);
                        preloadPlugins();
                    }

                    @Override
                    public void fail(String error) {
                        Log.d("VpnManager", "welcomeActivity中vpn登录失败~~~" + error);
                        // On failure the VPN service is stopped and the user is sent to login
                        // rather than loading plugins.
                        vpnKit.shutDownVpnService();
                        saveLoginVpnStatus(false);
                        showToast(getString(R.string.vpn_error_info));
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void onStartService() {
                    }
                });
            }
        } else {
            preloadPlugins();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 未到连接VPN那一步时vpnKit为空
        if (vpnKit != null) {
            // Passes the result code on so the kit can continue starting its service after the VPN
            // permission prompt.
            vpnKit.toGrantStartVpnService(resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        mWelcomePresenter = PresenterFactory.getInstance().create(WelcomePresenter.class, this);
        bind(mWelcomePresenter);
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    @Override
    protected void initUi() {
        ((ImageView) findViewById(R.id.iv_splash_bg)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.app_ic_welcome, null));
    }

    /**
     * Shorthand for the connected path.
     */
    private void preloadPlugins() {
        preloadPlugins(true);
    }


    /**
     * isConnect picks the message sent when loading ends: 1 (fetch user info) when true, 2 (guide
     * or login) when false; an exception sends the same code after reporting its text.
     */
    private void preloadPlugins(boolean isConnect) {
        ThreadUtil.executThread(() -> {
            try {
                // 加载资源插件
                PluginManager.getInstance().loadInnerPlugin(PluginSdkContext.getContext());
                StringBuilder errorMsg = new StringBuilder();
                Context mContext = PluginSdkContext.getContext();
                String[] files = mContext.getAssets().list("plugins");
                if (files == null || files.length == 0) {
                    // With no bundled plugin files, message 1 is sent whatever isConnect is.
                    mHandler.sendEmptyMessage(1);
                    return;
                }
                List<String> mDataList = Arrays.asList(files);
                for (int i = 0; i < mDataList.size(); i++) {
                    String plugin = mDataList.get(i);
                    // Only entries whose name contains ".jar" are plugins; other assets are
                    // skipped.
                    if (!plugin.contains(".jar")) {
                        continue;
                    }
                    // The plugin name is the file name minus its last four characters, e.g.
                    // "news.jar" gives "news"; names RePlugin does not know are skipped.
                    String preN = plugin.substring(0, plugin.length() - ".jar".length());
                    PluginInfo curInfo = RePlugin.getPluginInfo(preN);
                    if (curInfo == null) {
                        continue;
                    }
                    // Looks up a display title stored under the plugin's package name, with the
                    // plain name as fallback, and shows it before and after preloading with the
                    // success or failure text.
                    String title = PluginSharePreferenceUtils.getInstance(mContext).get(curInfo.getPackageName(), preN);
                    sendResultMessage(title);
                    boolean result = RePlugin.preload(preN);
                    sendResultMessage(title + (result ? getString(R.string.common_suc_info) : getString(R.string.common_faile_info)));
                    if (!result) {
                        // Failed names collect as "a;b;", but the string is not read afterwards.
                        errorMsg.append(preN).append(";");
                    }
                }
                if (isConnect) {
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                sendResultMessage(String.valueOf(e));
                mHandler.sendEmptyMessage(isConnect ? 1 : 2);
            }
        });
    }

    /**
     * Wraps text in a what-0 message so the loading text is updated on the handler's thread.
     */
    private void sendResultMessage(String message) {
        android.os.Message msg = new android.os.Message();
        msg.what = 0;
        msg.obj = message;
        mHandler.sendMessage(msg);
    }

    /**
     * Does nothing if the text view was never found.
     */
    public void updateLoadingTips(String msg) {
        if (mLoadingText == null) {
            return;
        }
        mLoadingText.setText(msg);
    }

    private static class MyHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a finished activity alive; messages
         * arriving after it is collected are dropped.
         */
        private final WeakReference<WelcomeActivity> mActivity;

        MyHandler(WelcomeActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        // 0: 更新加载提示, 1: 获取用户信息, 2: 进入下一页面
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    activity.updateLoadingTips(msg.obj.toString());
                    break;
                }
                case 1: {
                    activity.getUserInfo();
                    break;
                }
                case 2: {
                    activity.nextActivity();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Reloads the preferences and account before routing, because the plugin preload ran in
        // between.
        mSharedPreferences = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        UserRepository.getUserInfo();
        mAccounts = UserRepository.getAccount();
        //判断是否是第一次开启应用
        boolean isFirstOpen = mSharedPreferences.getBoolean("isFirstGuide", true);
        //如果是第一次开启，则跳到引导页面
        if (isFirstOpen) {
            // The flag is cleared before showing the guide, so the guide appears only on the first
            // launch.
            mSharedPreferences.edit().putBoolean("isFirstGuide", false).apply();
            GuideActivity.start(this);
            finish();
        } else {
            // Returning users get the inner cache cleared before routing.
            FileUtils.deleteInnerCache(this);
            gotoNextActivity();
        }
    }

    public void gotoNextActivity() {
        if (UserRepository.isLogin()) {
            // Lock flags are stored per account, e.g. account "u1" reads "HaveGestureLocku1"; a
            // gesture lock takes priority over the fingerprint lock.
            if (mSharedPreferences.getBoolean("HaveGestureLock" + mAccounts, false)) {
                Intent intent = new Intent(this, LockActivity.class);
                intent.putExtra("lockType", LOCK_LOGIN);
                startActivity(intent);
                finish();
            } else {
                if (mSharedPreferences.getBoolean("HaveFingerLock" + mAccounts, false)) {
                    // If the device lacks fingerprint support, the flag is ignored and loading
                    // continues with the user info request.
                    if (FingerPrintUtil.supportFingerprint(getApplicationContext())) {
                        Intent intent = new Intent(this, FingerPrintActivity.class);
                        intent.putExtra("fingerType", FINGER_LOGIN);
                        startActivity(intent);
                        finish();
                        return;
                    }
                }
                sendResultMessage(getString(R.string.update_user_data_tip));
                // Continues in onRequestUserInfoSuccess or onRequestUserInfoError.
                mWelcomePresenter.requestUserInfo();
            }
        } else {
            nextLoginActivity();
        }
    }

    /**
     * Offline path: a first launch still shows the guide, otherwise login, since user info cannot
     * be fetched.
     */
    private void nextActivity() {
        boolean isFirstOpen = mSharedPreferences.getBoolean("isFirstGuide", true);
        if (isFirstOpen) {
            mSharedPreferences.edit().putBoolean("isFirstGuide", false).apply();
            GuideActivity.start(this);
            finish();
        } else {
            nextLoginActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending worker messages so no navigation happens after the screen is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestUserInfoSuccess(User user) {
        // Second step: permissions are requested only once user info has arrived.
        mWelcomePresenter.requestPermission();
    }

    @Override
    public void onRequestUserInfoError(int errorCode, String error) {
        // Any failure in the user info or permission step falls back to the login screen.
        cancelLoadingDialog();
        nextLoginActivity();
    }

    @Override
    public void onRequestPermissionSuccess(List<PermissionInfo> data) {
        // Only after both requests succeed does the app open MainActivity.
        sendResultMessage(getString(R.string.load_suc_info));
        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionError() {
        cancelLoadingDialog();
        nextLoginActivity();
    }

    private void nextLoginActivity() {
        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
        finish();
    }

    private void lazySdk() {
        App.get().initializeSdk();
    }

    private void saveLoginVpnStatus(boolean success) {
        // The status is saved only for the VPN type that uses a stored login config.
        if (!VPN_TYPE.equals(ServerConfigManager.getServerConfig().getVpnType())) {
            return;
        }
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("login_vpn_status", success);
        mEditor.apply();
    }
}
