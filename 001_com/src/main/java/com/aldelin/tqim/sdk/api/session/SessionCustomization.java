/*
 * Holds per-session settings for a chat screen: the action-bar background, the more-options
 * buttons and actions, and a sticker flag. It also offers hooks that a subclass overrides to
 * change how the session behaves. Instances are Serializable, so writing one succeeds only if the
 * contents of buttons and actions can be serialized too.
 */
package com.aldelin.tqim.sdk.api.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.aldelin.tqim.sdk.message.attachment.MsgAttachment;
import com.aldelin.tqim.sdk.message.module.action.BaseAction;

import io.openim.android.sdk.models.Message;

import java.io.Serializable;
import java.util.ArrayList;

public class SessionCustomization implements Serializable {
    /**
     * Fixed so that serialized instances stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID = -2940786321556398833L;

    // ActionBar背景图片（assets路径和resouce id只允许一个生效）
    public String backgroundUri;

    // ActionBar背景色
    public int backgroundColor;

    // 更多功能按钮（不设置则使用默认的）
    public ArrayList<OptionsButton> buttons;

    // 更多功能区 Action
    public ArrayList<BaseAction> actions;

    // 动图表情
    public boolean withSticker;


    // 更多按钮点击事件
    public static abstract class OptionsButton implements Serializable {
        public int iconId; // 按钮icon资源id
        public abstract void onClick(Context context, View view, String sessionId);
    }

    /**
     * Empty by default; a subclass overrides it to receive results from activities started for a
     * result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // 在底层的MessageFragment中，如果其中的一些Action实现了onActivityResult，那么将回调到这里
        // 这里给开发者一个机会处理SessionActivity中的startActivityForResult的回调事件
    }

    /**
     * 允许在本地消息发送前对消息做一些改变，比如修改resend的标记等等
     * @param message
     * @return
     */
    public boolean isAllowSendMessage(Message message) {
        // By default every message is let through; a subclass returns false here to block a send.
        return true;
    }

    /**
     * 第三方附件消息
     * @param catalog
     * @param data
     */
    public MsgAttachment createStickerAttachment(String catalog, String data) {
        return null;
    }



}
