/*
 * Subscribes to push messages so that remotely pushed configuration reaches the cloud config
 * parser. init needs a logged-in push user and throws if there is none. It stores that user name
 * only when no name is stored yet, then registers two message listeners. The fetch-log listener
 * passes the message text to doFetchLogConfig, which hands non-empty JSON to RazorManager's cloud
 * config. The isInited flag makes later init calls return early, but only after a run that
 * finished without throwing.
 */
package com.aldelin.appcloud.razor.sdk.msgpush;

import android.content.Context;

import com.aldelin.appcloud.msgpush.sdk.MsgPushManager;
import com.aldelin.appcloud.msgpush.sdk.listener.IMsgListener;
import com.aldelin.appcloud.msgpush.sdk.util.MessageUtil;
import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.appcloud.razor.sdk.core.RazorManager;
import com.aldelin.appcloud.razor.sdk.util.SharePreferenceUtils;
import com.aldelin.messagecenter.api.util.StringUtil;

public class RazorConfigMsgPushManager {

    private static final String TAG = "UpgradeMsgPushManager";
    private static RazorConfigMsgPushManager instance;
    private Context context;
    private boolean isInited;
    private String currUserName;

    public static RazorConfigMsgPushManager getInstance() {
        if (instance == null) {
            instance = new RazorConfigMsgPushManager();
        }
        return instance;
    }

    private RazorConfigMsgPushManager() {

    }

    public void init(Context context) throws Exception {
        // A call that threw earlier left isInited false, so init can be retried once a user has
        // logged in.
        if (isInited) {
            return;
        }

        String uName = MsgPushManager.getInstance().getUserName();
        if (uName == null || uName.length() == 0) {
            throw new Exception("未登录，不能初始化");
        }
        // The name is read through RazorAgent's context, not the context argument, and is written
        // only when empty, so the first stored user name is kept across later logins.
        String currName = SharePreferenceUtils.getInstance(RazorAgent.getContext()).getUserName(null);
        if (StringUtil.isEmpty(currName)) {
            SharePreferenceUtils.getInstance(RazorAgent.getContext()).setUserName(uName);
        }
        this.context = context;
        // getMsgType returns its argument unchanged here; because it is protected, a subclass can
        // map these keys to other message types.
        MsgPushManager.getInstance().regListener(getMsgType("razorFetchlogConfig"), new IMsgListener() {
            @Override
            public void call(Object... objects) {
                doFetchLogConfig(MessageUtil.getMessage(objects));
            }
        });

        MsgPushManager.getInstance().regListener(getMsgType("razorEventConfig"), new IMsgListener() {
            @Override
            public void call(Object... objects) {

            }
        });
        // Set only after both listeners are registered.
        isInited = true;
    }

    public String getCurrUserName() {
        return currUserName;
    }

    public void setCurrUserName(String currUserName) {
        this.currUserName = currUserName;
    }

    private void doFetchLogConfig(String json) {
        // A null or empty payload is dropped without touching the stored config.
        if (StringUtil.isEmpty(json)) {
            return;
        }
        RazorManager.getInstance().getCloudConfig().parseConfig(json);
    }

    protected String getMsgType(String type) {
        return type;
    }

}
