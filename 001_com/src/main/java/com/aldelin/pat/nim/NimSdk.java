/*
 * Sets up the IM client and its UI and audio/video kits when the application starts. init stores
 * the application context in DemoCache and starts NIMClient with options built by
 * NimSDKOptionConfig. Only in the main process does it then go on to several steps: set up vendor
 * push, register the mix-push handler, load pinyin data and configure UIKit. It also applies the
 * saved notification toggle, starts message reminders and configures AVChatKit. initNetWorkConfig
 * separately sets the base URL and debug flag of the audio/video network client.
 */
package com.aldelin.pat.nim;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.network.NetworkClient;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.aldelin.pat.nim.event.DemoOnlineStateContentProvider;

public class NimSdk {

    public static void init(Application application, Class<? extends Activity> entranceActivity, Class<? extends Activity> pushActivity, MixPushConfig configs) {
        DemoCache.setContext(application);
        // SDK初始化（启动后台服务，若已经存在用户登录信息， SDK 将完成自动登录）
        SDKOptions sdkOptions = NimSDKOptionConfig.getSDKOptions(application, configs, entranceActivity);
        // Runs in every process of the app; the setup inside the check below runs only in the main
        // process.
        NIMClient.init(application, null, sdkOptions);

        // 以下逻辑只在主进程初始化时执行
        if (NIMUtil.isMainProcess(application)) {

            // Vendor push libraries receive the application first; the handler that NIMPushClient
            // uses for mixed push messages is registered after them.
            ActivityMgr.INST.init(application);
            HeytapPushManager.init(application, true);
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
            // 初始化UIKit模块
            PinYin.init(application);
            PinYin.validate();

            initUiKit(application);
            // 设置是否启用收到新消息的通知
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            // 初始化消息提醒
            NIMInitManager.getInstance().init(true);
            // entranceActivity was also given to getSDKOptions above, so the SDK options and
            // AVChatKit share the same entrance screen.
            initAvChatKit(application, entranceActivity, pushActivity);
        }
    }

    /**
     * uikit初始化
     *
     * @param context
     */
    private static void initUiKit(Context context) {
        // UIKit is initialised with its own options before the push and online-state content
        // providers are attached to it.
        NimUIKit.init(context, buildUIKitOptions(context));
        // 注册自定义推送内容提供者
        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    private static UIKitOptions buildUIKitOptions(Context context) {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(context) + "/" + "app";
        return options;
    }

    /**
     * baseUrl切换
     *
     * @param baseUrl
     */
    public static void initNetWorkConfig(String baseUrl, boolean configDebuggable) {

        // Nothing is kept in this class; the base URL and debug flag are set on the instance
        // returned by NetworkClient.getInstance.
        NetworkClient.getInstance().configBaseUrl(baseUrl).configDebuggable(configDebuggable);
    }

    private static void initAvChatKit(Application application, Class<? extends Activity> entranceActivity, Class<? extends Activity> pushActivity) {
        //音视频通话功能初始化
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
                //当注销音视频时，也要注销uikit的信息
                NimUIKit.logout();
            }
        };
        avChatOptions.entranceActivity = entranceActivity;
        avChatOptions.pushActivity = pushActivity;
        // R is not imported, so by Java's rules it resolves to the R class in this package,
        // com.aldelin.pat.nim.
        avChatOptions.notificationIconRes = R.drawable.icon_full;
        AVChatKit.init(avChatOptions);
    }

}
