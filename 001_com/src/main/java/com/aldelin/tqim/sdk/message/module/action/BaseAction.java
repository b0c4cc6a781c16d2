package com.aldelin.tqim.sdk.message.module.action;

import android.app.Activity;
import android.content.Intent;

import com.aldelin.tqim.sdk.message.module.Container;

import java.io.Serializable;

import io.openim.android.sdk.models.Message;

/**
 * An entry of the input panel's "more" grid. Request codes it makes carry its index, so that the
 * input panel hands each activity result back to the action that asked for it with the action's
 * own code.
 */
public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient Container container;
    private transient int index;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public String getGroupId() {
        return container.groupId;
    }

    public int getSessionType() {
        return container.sessionType;
    }

    protected void sendMessage(Message message) {
        container.proxy.sendMessage(message);
    }

    /** The request code for startActivityForResult: (index + 1) in the high byte, code in the low. */
    protected int makeRequestCode(int requestCode) {
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
