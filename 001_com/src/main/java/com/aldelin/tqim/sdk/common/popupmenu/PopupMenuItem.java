package com.aldelin.tqim.sdk.common.popupmenu;

/**
 * 会话菜单项，标签为菜单动作编号
 */
public class PopupMenuItem {
    private final int tag;

    public PopupMenuItem(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
