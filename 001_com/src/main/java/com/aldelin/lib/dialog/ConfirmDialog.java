package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.aldelin.lib.util.ResourceUtils;

/**
 * 确认对话框：标题、内容和左右两个按钮。style 1 时标题居中、按钮在底部一行，否则标题居左。
 */
public class ConfirmDialog extends BaseAlertDialog<ConfirmDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private int mStyle = STYLE_ONE;
    private View mLineHorizontal;
    private View mLineVertical;

    public ConfirmDialog(Context context) {
        super(context);
        mBtnNum = 2;
    }

    public ConfirmDialog style(int style) {
        mStyle = style;
        return this;
    }

    public ConfirmDialog showAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null) bas.duration(duration);
        return showAnim(bas);
    }

    public ConfirmDialog dismissAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null) bas.duration(duration);
        return dismissAnim(bas);
    }

    @Override
    public View onCreateView() {
        mTvTitle.setPadding(dp2px(20), dp2px(15), dp2px(20), dp2px(5));
        mLlContainer.addView(mTvTitle);
        mTvContent.setPadding(dp2px(20), dp2px(10), dp2px(20), dp2px(15));
        mLlContainer.addView(mTvContent);
        mLineHorizontal = new View(mContext);
        mLlContainer.addView(mLineHorizontal, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mLlBtns.addView(mTvBtnLeft, new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLineVertical = new View(mContext);
        mLlBtns.addView(mLineVertical, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        mLlBtns.addView(mTvBtnRight, new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        float radius = dp2px(mCornerRadius);
        mTvTitle.setGravity(mStyle == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        mLineHorizontal.setBackgroundColor(Color.LTGRAY);
        mLineVertical.setBackgroundColor(Color.LTGRAY);
        ResourceUtils.setBackground(mLlContainer, CornerUtils.cornerDrawable(mBgColor, radius));
        ResourceUtils.setBackground(mTvBtnLeft, CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 0));
        ResourceUtils.setBackground(mTvBtnRight, CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 1));
    }
}
