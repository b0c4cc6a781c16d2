package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.aldelin.lib.util.ResourceUtils;

/**
 * 选择类对话框的共同部分：圆角背景上的标题栏，下面是子类给出的内容
 */
abstract class OptionBaseDialog<T extends OptionBaseDialog<T>> extends BaseDialog<T> {
    protected TextView mTvTitle;
    protected String mTitle = "请选择";
    protected float mTitleTextSize = 16.5f;
    protected int mTitleBgColor = Color.parseColor("#fffafafa");
    protected int mTitleTextColor = Color.parseColor("#8a000000");
    protected int mTitleGravity = Gravity.CENTER;
    protected int mItemGravity = Gravity.CENTER;
    protected float mCornerRadius = 5;
    protected LayoutAnimationController mLayoutAnimation;

    OptionBaseDialog(Context context) {
        super(context);
    }

    /** The views under the title. */
    protected abstract View onCreateContent();

    @Override
    public View onCreateView() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(mContext);
        mTvTitle.setPadding(dp2px(18), dp2px(10), dp2px(18), dp2px(10));
        root.addView(mTvTitle);
        root.addView(onCreateContent(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void setUiBeforShow() {
        float radius = dp2px(mCornerRadius);
        ResourceUtils.setBackground(mOnCreateView, CornerUtils.cornerDrawable(Color.WHITE, radius));
        ResourceUtils.setBackground(mTvTitle, CornerUtils.cornerDrawable(mTitleBgColor, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setGravity(mTitleGravity | Gravity.CENTER_VERTICAL);
    }

    public T title(String title) {
        mTitle = title;
        return self();
    }

    public T titleBgColor(int titleBgColor) {
        mTitleBgColor = titleBgColor;
        return self();
    }

    public T titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return self();
    }

    public T titleGravity(int titleGravity) {
        mTitleGravity = titleGravity;
        return self();
    }

    public T itemGravity(int itemGravity) {
        mItemGravity = itemGravity;
        return self();
    }

    public T cornerRadius(float cornerRadiusDp) {
        mCornerRadius = cornerRadiusDp;
        return self();
    }

    /** The animation of the rows as the list appears; null shows them at once. */
    public T layoutAnimation(LayoutAnimationController animation) {
        mLayoutAnimation = animation;
        return self();
    }

    /**
     * A null animator set is passed through without a duration being set.
     */
    public T showAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null) bas.duration(duration);
        return showAnim(bas);
    }

    public T dismissAnim(BaseAnimatorSet bas, long duration) {
        if (bas != null) bas.duration(duration);
        return dismissAnim(bas);
    }

    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }
}
