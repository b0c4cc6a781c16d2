/*
 * Wires the app into a message-push service: initMsgPush checks the server settings carried by a
 * MessageInfo, configures the push manager singleton and registers an observer for the
 * "systemNotice" topic. Each payload on that topic is parsed into a PlatformNotice and shown as a
 * system notification. Tapping it opens ContainerWebviewActivity at an H5 route chosen from the
 * notice's content type. If notifications are disabled, the app's settings page is opened instead.
 * A successful connection starts VoIP setup, and a connect error triggers a reconnect when no
 * connection exists. The remaining static methods forward login, connection checks and teardown to
 * the same singleton.
 */
package com.aldelin.pat.uitls;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.component.service.PluginServiceClient;
import com.aldelin.appcloud.msgpush.sdk.MessageObserve;
import com.aldelin.appcloud.msgpush.sdk.MsgConfig;
import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.bean.UserInfo;
import com.aldelin.appcloud.msgpush.sdk.listener.ILoginListener;
import com.aldelin.appcloud.msgpush.sdk.listener.RequestListenerWrapper;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.pat.R;
import com.aldelin.pat.bean.MessageInfo;
import com.aldelin.pat.bean.PlatformNotice;
import com.aldelin.pat.common.API;
import com.aldelin.pat.ui.activity.ContainerWebviewActivity;
import com.aldelin.pat.voip.VoipSDKInitManager;

public class MsgPushUtils {
    private static final String TAG = "MsgPushUtils";
    public static void initMsgPush(Context context, String userId, String userName,String userOrgName, MessageInfo bean) {
        if (bean!=null) {
            String socket = bean.getSocketServerUrl();
            String socketPrt=bean.getServer();
            String sendUrl = bean.getSendMessageUrl();
            String bindUrl = bean.getBindUserUrl();
            String accessKey = bean.getAccessKey();
            String accessSecret = bean.getAccessSecret();
            if (!TextUtils.isEmpty(socket) && !TextUtils.isEmpty(socketPrt) && !TextUtils.isEmpty(sendUrl)
                    && !TextUtils.isEmpty(bindUrl) && !TextUtils.isEmpty(accessKey) && !TextUtils.isEmpty(accessSecret)) {
                MsgPushManager.getInstance().init(MsgConfig.getInstance()
                        .setContext(context.getApplicationContext())
                        .setUserInfo(new UserInfo(userId, userName))
                        .setSocketUrl(socket+"/"+socketPrt)
                        .setSendUrl(sendUrl)
                        .setBindThirdUserUrl(bindUrl)
                        .setAppKey("2c6e091f17d588b04204e415")
                        .setAccessKey(accessKey)
                        .setAccessSecret(accessSecret)
                        .setBindUserListener(new RequestListenerWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void data, Throwable error) {
                            }
                        })
                        .setConnectListener(objects -> handleConnectSuccess(context,userId,userName,userOrgName,bean,objects))
                        .setConnectErrorListener(params -> {
                            Log.d(TAG, "connect error" );
                            // It reconnects only when the manager reports no live connection;
                            // otherwise the error is just logged.
                            if(MsgPushManager.getInstance().isConnect()){
                                //连接存在
                            }else{
                                //重连
                                MsgPushManager.getInstance().reconnect();
                            }
                        }));
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.msg_push_set_error_tip), Toast.LENGTH_SHORT).show();
        }
        // This sits after the null check, so the observer is registered on every call, even when
        // init was skipped.
        MsgPushManager.getInstance().registerMessageObserver( "systemNotice", new MessageObserve.IMessageObserver() {
            @Override
            public void onMessage(String payload) {
                Log.d(TAG, payload);
                // setMessage posts its toast through a main-looper Handler, so this callback may
                // arrive off the UI thread.
                setMessage(context,payload);
            }
        });
    }

    /**
     * 服务连接成功的回调
     */
     static void handleConnectSuccess(Context context, String userId, String userName,String userOrgName, MessageInfo bean,Object... objects){
        // Only the bean's access key is passed on to VoIP setup; any arguments in objects are
        // ignored.
        Log.d(TAG, "connect success");
        VoipSDKInitManager.init(context,userId,userName,userOrgName,bean.getAccessKey());
    }

    /**
     * Starts and immediately stops the MessageService in the plugin_home plugin. It is called only
     * for content types 1 and 7, the two notice categories.
     */
    private static void pluginHomeService(Context context){
        Intent intent = RePlugin.createIntent("plugin_home", "com.aldelin.baseline.home.service.MessageService");
        PluginServiceClient.startService(context, intent);
        PluginServiceClient.stopService(context,intent);
    }
    /**
     * The payload is parsed only when notifications are enabled, and a payload that yields no
     * PlatformNotice is dropped. When notifications are disabled, the app settings page is
     * launched and a hint toast is posted to the main thread.
     */
    private static void setMessage(Context context, String payload) {
        //判断是否开起通知
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            PlatformNotice bean = JsonUtils.jsonToObject(payload, PlatformNotice.class);
            if (bean == null)return;
            notification(context, bean);
        } else {
            localIntent(context);
            new Handler(Looper.getMainLooper()).post(() ->
                    Toast.makeText(context, context.getResources().getString(R.string.msg_push_tip), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Logs the user in through the push manager; the values handed to call are not used.
     */
    public static void bindUser(Context context) {
        //用户绑定
        MsgPushManager.getInstance().login(new ILoginListener() {
            @Override
            public void call(Object... objects) {
            }
        });
    }
    //判断连接是否存在
    public static boolean isConnect(){
        return MsgPushManager.getInstance().isConnect();
    }
    public static void onDestory(){
        MsgPushManager.getInstance().onDestroy();
    }

    /**
     * Maps the content type to a title and an H5 route: 1 goes to the notice list, 2 to event
     * detail, 3 to the appraise list, 5 to task detail, 6 to clue detail and 7 to notice detail.
     * The ids come from getMobileLinkInfo. Any other type keeps an empty title and the
     * event-detail link set first. For example, type 5 with link info 42 gives
     * "/#/taskcenter/detail?taskItemId=42".
     */
    private static void notification(Context context, PlatformNotice item) {
        String title = "";
        String link = "/#/event/detail?id=" + item.getMobileLinkInfo();
        if (item.getContentType() == 1) {
            pluginHomeService(context);
            title = context.getResources().getString(R.string.mine_message_settings_notice_title);
            link = "/#/tabList/noticeReceived";
        } else if (item.getContentType() == 2) {//事件
            title = context.getResources().getString(R.string.notice_event);
            link = "/#/event/detail?id=" + item.getMobileLinkInfo();
        } else if (item.getContentType() == 3) {//考评
            title = context.getResources().getString(R.string.notice_appraise);
            link = "/#/appraise/appraiseList";
        } else if (item.getContentType() == 5) {//任务
            title = context.getResources().getString(R.string.notice_task);
            link = "/#/taskcenter/detail?taskItemId=" + item.getMobileLinkInfo();
        }else if (item.getContentType() == 6) {//线索
            title = context.getResources().getString(R.string.notice_cluemanage);
            link ="/#/cluemanage/detail?id=" + item.getMobileLinkInfo();
        }else if (item.getContentType() == 7) {
            pluginHomeService(context);
            title = context.getResources().getString(R.string.mine_message_settings_notice_title);
            link = "/#/notice/noticeDetail?id=" + item.getMobileLinkInfo();
        }
        // On API 26 and above, the "systemNotice" channel is created before each notify. Its name
        // is the current title and its description the message text, and the builder below posts
        // to that same channel id.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //8.0及以上通知适配 设置channelId
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

        } else {
            String channelId = "systemNotice";
            String channelName = title;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription(item.getMessageContent());
            channel.enableLights(true);//是否开启通知指示灯
            channel.setLightColor(Color.RED);//指示灯颜色
            channel.enableVibration(true); //是否震动
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 100});//震动的模式
            notificationManager.createNotificationChannel(channel);
        }
        // The builder's vibration pattern and DEFAULT_ALL take effect only below API 26; from 26
        // on, the channel settings govern sound, lights and vibration.
        Notification notification = new NotificationCompat.Builder(context, "systemNotice")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(item.getMessageContent())
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_round)//设置小图标
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))//设置大图标
                .setVibrate(new long[]{0, 1000, 1000, 1000})//震动
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent(context, item.getContentType(), link))
                .build();
        // The content type doubles as the notification id, so a new notice of the same type
        // replaces the earlier one instead of stacking.
        notificationManager.notify(item.getContentType(), notification);
    }

    /**
     * The content type is also the request code. With FLAG_UPDATE_CURRENT, a later notice of the
     * same type overwrites this intent's url extra, which matches the replaced notification. The
     * final URL is the H5 host followed by the route, for example host plus
     * "/#/appraise/appraiseList".
     */
    private static PendingIntent pendingIntent(Context context, int requestCode, String link) {
        Intent hangIntent = new Intent(context, ContainerWebviewActivity.class);
        hangIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = API.getH5ServerHost() + link;
        hangIntent.putExtra("url", url);
        hangIntent.putExtra("HIDDEN_TITLE", false);
        return PendingIntent.getActivity(context, requestCode,
                hangIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     * Picks the settings intent by API level: 26 and above gets the app details screen, and 21 to
     * 25 gets the notification settings action with package and uid extras. Because 21 and up is
     * matched first, the later branches apply only to older devices.
     */
    private static void localIntent(Context context) {
        Intent localIntent = new Intent();
        //direct the user to the setting page
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localIntent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == 19) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        } else {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 9) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= 8) {
                localIntent.setAction(Intent.ACTION_VIEW);
                localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
        }
        context.startActivity(localIntent);
    }
}
