/*
 * Plain holder of toolbar settings, read by other code: back icon, logo, title resource or string,
 * and whether a back button appears.
 */
package com.aldelin.tqim.sdk.common.base;

import com.aldelin.tqim.sdk.R;

/**
 * toolbar参数
 */
public class ToolBarOptions {
    /**
     * 返回按钮图标
     */
    public int navigateId = R.drawable.tqim_actionbar_white_back_icon;
    /**
     * 标题图标
     */
    public int logoId;
    /**
     * 标题文字
     */
    public int titleId;
    /**
     * 标题文字,优先于titleId
     */
    public String titleString;
    /**
     * 可返回按钮
     */
    public boolean isNeedNavigate = true;

    public ToolBarOptions() {
    }
}
