/*
 * Builds the instant-messaging SDK configuration from the server config and starts the SDK, then
 * wraps login and logout around it. initialize must run before login: it reads OSS and IM URLs and
 * watermark flags from ServerConfigManager, sets storage paths and notification settings,
 * registers the providers, and calls SessionHelper.init only in the main process. login chains two
 * asynchronous calls, the OpenIM login and then a fetch of the user's own info, which is handed to
 * the SDK before the listener hears success.
 */
package com.aldelin.pat.im;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;

import com.aldelin.hostlib.providers.pojo.ServerConfigInfo;
import com.aldelin.hostlib.providers.pojo.WatermarkConfig;
import com.aldelin.pat.R;
import com.aldelin.pat.im.provider.TQimAVChatProvider;
import com.aldelin.pat.im.provider.TQimContactsProvider;
import com.aldelin.pat.im.provider.TQimLocationProvider;
import com.aldelin.pat.im.provider.TQimOrgProvider;
import com.aldelin.pat.im.provider.TQimUserProvider;
import com.aldelin.pat.im.session.SessionHelper;
import com.aldelin.pat.ui.activity.WelcomeActivity;
import com.aldelin.pat.uitls.ServerConfigManager;
import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.util.CommonUtil;
import com.aldelin.tqim.sdk.config.NotificationFoldStyle;
import com.aldelin.tqim.sdk.config.StatusBarNotificationConfig;
import com.aldelin.tqim.sdk.config.TQimConfiguration;
import com.aldelin.tqim.sdk.config.TQimMessageConfiguration;
import com.aldelin.tqim.sdk.config.TQimOssConfig;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.UserInfo;

import java.io.IOException;

public class TQimManager {
    private TQimManager() {
    }

    /**
     * Holder-class singleton: INSTANCE is created when SingletonHolder is first loaded, and class
     * loading makes that creation thread safe.
     */
    public static TQimManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final TQimManager INSTANCE = new TQimManager();
    }

    public static void initialize(Application application) {
        TQimOssConfig ossConfig = new TQimOssConfig();
        // The returned config is used with no null check, so ServerConfigManager must already hold
        // a config when initialize runs.
        ServerConfigInfo serverConfigInfo = ServerConfigManager.getServerConfig();
        ossConfig.setHost(serverConfigInfo.getOssHost());
        ossConfig.setAuthor(serverConfigInfo.getOssAuthor());
        TQimConfiguration tqimConfiguration = new TQimConfiguration();
        tqimConfiguration.setContext(application);
        tqimConfiguration.setStatusBarNotificationConfig(loadStatusBarNotificationConfig());
        // Both SDK paths hang off one cache directory, "<cache dir>/tqim" for the SDK root and
        // "<cache dir>/app" for message files.
        tqimConfiguration.setSdkStorageRootPath(getAppCacheDir(application)+"/tqim");
        WatermarkConfig watermark = serverConfigInfo.getWaterMark();
        if(watermark!=null){
            // The watermark turns on if any of account, department, name or tel equals "1"; empty
            // or other values leave it off, e.g. account "0" and tel "1" gives true.
            boolean isShowWaterMark=false;
            if(TextUtils.isEmpty(watermark.getAccount())){
            }else if("1".equals(watermark.getAccount())){
                isShowWaterMark=true;
            }
            if(TextUtils.isEmpty(watermark.getDepartment())){
            }else if("1".equals(watermark.getDepartment())){
                isShowWaterMark=true;
            }
            if(TextUtils.isEmpty(watermark.getName())){
            }else if("1".equals(watermark.getName())){
                isShowWaterMark=true;
            }
            if(TextUtils.isEmpty(watermark.getTel())){
            }else if("1".equals(watermark.getTel())){
                isShowWaterMark=true;
            }
            // Reached only when the server sends a watermark block; otherwise setShowWaterMark is
            // never called and the configuration keeps its own default.
            tqimConfiguration.setShowWaterMark(isShowWaterMark);
        }
        tqimConfiguration
                .setMessageConfiguration(new TQimMessageConfiguration().setAppCacheDir(getAppCacheDir(application) + "/app"))
                .setPreloadAttach(true)
                .setOssConfig(ossConfig)
                .setServerApiUrl(serverConfigInfo.getImUrl())
                .setWsUrl(serverConfigInfo.getImWsUrl())
                .setAVChatProvider(new TQimAVChatProvider())
                .setUserProvider(new TQimUserProvider())
                .setOrgProvider(new TQimOrgProvider())
                .setContactsProvider(new TQimContactsProvider())
                .setLocationProvider(new TQimLocationProvider());
        // The configuration is set before initialize, so every setting above must be in place
        // before this call.
        TQimSDK.getInstance().setTQimConfiguration(tqimConfiguration).initialize();
        // Processes other than the main one get the SDK initialized but no SessionHelper setup.
        if (CommonUtil.isMainProcess(application)) {
            SessionHelper.init();
        }
    }

    public static void logout() {
        TQimSDK.getInstance().logout();
    }

    /**
     * A failure in either the login step or the self-info step reaches loginFailure with that
     * step's code and message. The listener may be null, in which case results are dropped.
     */
    public static void login(String uid, String token, OnLoginListener listener) {
        OpenIMClient.getInstance().login(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                if (listener == null) {
                    return;
                }
                listener.loginFailure(code, error);
            }

            @Override
            public void onSuccess(String data) {
                OpenIMClient.getInstance().userInfoManager.getSelfUserInfo(new OnBase<UserInfo>() {
                    @Override
                    public void onError(int code, String error) {
                        if (listener == null) {
                            return;
                        }
                        listener.loginFailure(code, error);
                    }

                    @Override
                    public void onSuccess(UserInfo data) {
                        // Runs before the listener null check, so the SDK records the logged-in
                        // user even when no listener was given.
                        TQimSDK.getInstance().loginSuccess(data);
                        if (listener == null) {
                            return;
                        }
                        listener.loginSuccess(data);
                    }
                });
            }
        }, uid, token);
    }

    public interface OnLoginListener {
        void loginSuccess(UserInfo userInfo);

        void loginFailure(int code, String errMsg);
    }

    /**
     * Prefers the canonical path of the external cache dir; if that dir is null or resolving it
     * throws, the path stays empty and falls back to "<external storage>/<package name>".
     */
    private static String getAppCacheDir(Context context) {
        String storageRootPath = null;
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)，请根据APP对数据缓存的重要性及生命周期进行合理设置
            if (context.getExternalCacheDir() != null) {
                storageRootPath = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(storageRootPath)) {
            // SD卡（自己手动创建的目录，APP卸载后，该目录和目录下的内容不会被清除）
            storageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }
        return storageRootPath;
    }

    private static StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping a notification opens WelcomeActivity.
        config.notificationEntrance = WelcomeActivity.class; // 点击通知栏跳转到该Activity
        config.notificationSmallIconId = R.drawable.ic_stat_notify_msg;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // The LED blinks green, 1000 ms on and 1500 ms off.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://" + "io.openim.example" + "/raw/msg";
        // 通知消息是否需要折叠显示
        config.notificationFoldStyle = NotificationFoldStyle.ALL;
        // 免打扰模式下开关
        config.downTimeEnableNotification = true;
        // 桌面图表的显示
        config.showBadge = true;

        // 设置隐藏通知栏信息额，默认false，隐藏后只能从用户列表或者会话列表感知新消息
        config.hideContent = false;
        return config;
    }

}
