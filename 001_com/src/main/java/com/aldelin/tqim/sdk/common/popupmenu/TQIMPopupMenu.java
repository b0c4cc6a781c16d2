package com.aldelin.tqim.sdk.common.popupmenu;

/**
 * 会话菜单；菜单项点击交给 MenuItemClickListener
 */
public class TQIMPopupMenu {
    public interface MenuItemClickListener {
        void onItemClick(PopupMenuItem item);
    }
}
