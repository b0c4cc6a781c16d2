/*
 * Builds a confirm dialog on top of the flyco BaseAlertDialog. The constructor sets the styling
 * fields. onCreateView assembles the view tree from the base class's title, content and button
 * views. setUiBeforShow then applies the styling and hides the buttons and dividers that the
 * configured button count does not need. The chained setters only store values, so they must be
 * called before setUiBeforShow reads them.
 */
package com.aldelin.pat.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.aldelin.pat.R;
import com.aldelin.pat.uitls.AppResourceHelper;

public class CommonConfirmDialog extends BaseAlertDialog<CommonConfirmDialog> {
    private static final int TWO = 2;
    private int mDividerColor;
    private ScrollView mScrollView;
    private LinearLayout mScrollViewContent;
    /**
     * Holds the bottom gravity bit in both cases: the constructor default includes it, and
     * titleGravity always ORs it in.
     */
    private int mTitleGravity;
    private int mTitleLineColor;
    /**
     * Thickness in dp; it is converted with dp2px when setUiBeforShow sizes the title line.
     */
    private float mTitleLineHeight;
    private View mvLineHorizontal;
    private View mvLineTitle;
    private View mvLineVertical;
    private View mvLineVertical2;

    /**
     * Replaces the base class's text sizes and colors; the right button takes the theme's
     * colorPrimary attribute, and the left and middle buttons take a fixed resource color.
     */
    public CommonConfirmDialog(Context context) {
        super(context);
        this.mTitleLineColor = Color.parseColor("#61AEDC");
        this.mTitleLineHeight = 1.0f;
        this.mTitleGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.mDividerColor = Color.parseColor("#DCDCDC");
        // The scroll view and its content wrapper are created here rather than in onCreateView, so
        // both exist before the view tree is built.
        this.mScrollView = new ScrollView(context);
        this.mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mScrollView.setVerticalScrollBarEnabled(false);
        this.mScrollViewContent = new LinearLayout(context);
        this.mScrollViewContent.setOrientation(LinearLayout.VERTICAL);
        this.mTitleTextColor = Color.parseColor("#de000000");
        this.mTitleTextSize = 20.0f;
        this.mContentTextColor = Color.parseColor("#383838");
        this.mContentTextSize = 17.0f;
        this.mLeftBtnTextSize = 16.0f;
        this.mRightBtnTextSize = 16.0f;
        this.mMiddleBtnTextSize = 16.0f;
        this.mLeftBtnTextColor = ContextCompat.getColor(context, R.color.host_common_text_primary);
        this.mRightBtnTextColor = AppResourceHelper.getColorByAttr(context, R.attr.colorPrimary);
        this.mMiddleBtnTextColor = ContextCompat.getColor(context, R.color.host_common_text_primary);
    }

    @Override // com.flyco.dialog.widget.internal.BaseAlertDialog
    public View onCreateView() {
        // The title is one line, ellipsized at the end, with a fixed height of 48dp.
        this.mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.mTvTitle.setMaxLines(1);
        this.mTvTitle.setSingleLine();
        this.mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        TextView textView = this.mTvTitle;
        textView.setHeight(dp2px(48.0f));
        TextView textView2 = this.mTvTitle;
        textView2.setPadding(dp2px(15.0f), 0, dp2px(15.0f), 0);
        this.mLlContainer.addView(this.mTvTitle);
        this.mvLineTitle = new View(this.mContext);
        this.mLlContainer.addView(this.mvLineTitle);
        // A height of 0 with weight 1 gives the scroll view all the vertical space left after the
        // title, the title line, the divider and the buttons, so long content scrolls while the
        // buttons stay visible.
        LinearLayout.LayoutParams mInLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        mInLayoutParams.weight = 1.0f;
        this.mScrollView.setLayoutParams(mInLayoutParams);
        this.mScrollViewContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.mScrollView.addView(this.mScrollViewContent);
        this.mTvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView textView3 = this.mTvContent;
        textView3.setPadding(dp2px(15.0f), dp2px(10.0f), dp2px(15.0f), dp2px(10.0f));
        // The content text sits inside the scroll view's vertical wrapper, not directly in
        // mLlContainer.
        this.mScrollViewContent.addView(this.mTvContent);
        this.mLlContainer.addView(this.mScrollView);
        this.mvLineHorizontal = new View(this.mContext);
        this.mvLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        this.mLlContainer.addView(this.mvLineHorizontal);
        // Each button has width 0 and weight 1, so the visible buttons share the row equally. The
        // dividers are 1px wide and full height (-1 is MATCH_PARENT). The order left, vertical,
        // middle, vertical2, right is what setUiBeforShow relies on when it hides views.
        this.mTvBtnLeft.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(48.0f), 1.0f));
        this.mLlBtns.addView(this.mTvBtnLeft);
        this.mvLineVertical = new View(this.mContext);
        this.mvLineVertical.setLayoutParams(new LinearLayout.LayoutParams(1, -1));
        this.mLlBtns.addView(this.mvLineVertical);
        this.mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(48.0f), 1.0f));
        this.mLlBtns.addView(this.mTvBtnMiddle);
        this.mvLineVertical2 = new View(this.mContext);
        this.mvLineVertical2.setLayoutParams(new LinearLayout.LayoutParams(1, -1));
        this.mLlBtns.addView(this.mvLineVertical2);
        this.mTvBtnRight.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(48.0f), 1.0f));
        this.mLlBtns.addView(this.mTvBtnRight);
        // The button row is added last, below the horizontal divider.
        this.mLlContainer.addView(this.mLlBtns);
        LinearLayout linearLayout = this.mLlContainer;
        return linearLayout;
    }

    @Override // com.flyco.dialog.widget.internal.BaseAlertDialog
    public void setUiBeforShow() {
        float f;
        // The base class's setup runs first, so the overrides below win.
        super.setUiBeforShow();
        // Without a title, the content gets a minimum height of 108dp so the dialog keeps a usable
        // size.
        if (!this.mIsTitleShow) {
            TextView textView = this.mTvContent;
            textView.setMinHeight(dp2px(108.0f));
        }
        this.mTvTitle.setGravity(this.mTitleGravity);
        this.mvLineTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(this.mTitleLineHeight)));
        this.mvLineTitle.setBackgroundColor(this.mTitleLineColor);
        this.mvLineTitle.setVisibility(View.GONE);
        this.mvLineHorizontal.setBackgroundColor(this.mDividerColor);
        this.mvLineVertical.setBackgroundColor(this.mDividerColor);
        this.mvLineVertical2.setBackgroundColor(this.mDividerColor);
        // With mBtnNum 1, only the middle button shows and there are no dividers. With 2, the row
        // reads left | vertical2 | right. Any other value leaves all three buttons and both
        // dividers visible.
        if (this.mBtnNum == 1) {
            this.mTvBtnLeft.setVisibility(View.GONE);
            this.mTvBtnRight.setVisibility(View.GONE);
            this.mvLineVertical.setVisibility(View.GONE);
            this.mvLineVertical2.setVisibility(View.GONE);
        } else if (this.mBtnNum == 2) {
            this.mTvBtnMiddle.setVisibility(View.GONE);
            this.mvLineVertical.setVisibility(View.GONE);
        }
        // The radius is converted from dp once and shared by the container background and the
        // button selectors.
        float dp2px = dp2px(this.mCornerRadius);
        this.mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(this.mBgColor, dp2px));
        // Each button gets a pressed-state selector built from the same background and press
        // colors; only the last argument differs between buttons.
        this.mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(dp2px, this.mBgColor, this.mBtnPressColor, 0));
        this.mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(dp2px, this.mBgColor, this.mBtnPressColor, 1));
        TextView textView2 = this.mTvBtnMiddle;
        // The middle button is rounded only when it is the sole button. For example, with
        // mCornerRadius 5 and one button it gets dp2px(5); with two or three buttons it gets 0.
        if (this.mBtnNum == 1) {
            f = dp2px;
        } else {
            f = 0.0f;
        }
        textView2.setBackgroundDrawable(CornerUtils.btnSelector(f, this.mBgColor, this.mBtnPressColor, -1));
    }

    /**
     * Returns this for chaining; the color is applied only when setUiBeforShow runs.
     */
    public CommonConfirmDialog titleLineColor(int titleLineColor) {
        this.mTitleLineColor = titleLineColor;
        return this;
    }

    /**
     * The value is in dp, not pixels.
     */
    public CommonConfirmDialog titleLineHeight(float titleLineHeightDp) {
        this.mTitleLineHeight = titleLineHeightDp;
        return this;
    }

    public CommonConfirmDialog titleGravity(int titleGravity) {
        // ORing in 80 (Gravity.BOTTOM) keeps the title bottom-aligned, so
        // titleGravity(Gravity.LEFT) yields LEFT | BOTTOM.
        this.mTitleGravity = titleGravity | 80;
        return this;
    }

    /**
     * One color is used for the horizontal divider and for both vertical button dividers.
     */
    public CommonConfirmDialog dividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return this;
    }
}
