/*
 * Callback interface through which a click on a list entry hands over that entry's ModuleItem.
 */
package com.aldelin.lib.modulelist.listener;

import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;

/**
 * Tips： 项目列表项点击回调监听
 */
public interface OnItemClickListener {
    public void onItemClickListener(ModuleItem moduleItem);
}
