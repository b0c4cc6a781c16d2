package com.calvimex.android.design.dialog.pop;

/**
 * A row of TQPopupMenu or TQDropDownMenu: its text and an optional icon (0 for none).
 */
public class PopupItem {

    private final String content;
    private final int resId;

    public PopupItem(String content, int resId) {
        this.content = content;
        this.resId = resId;
    }

    public String getContent() {
        return content;
    }

    public int getResId() {
        return resId;
    }
}
