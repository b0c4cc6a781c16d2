// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
// the row shared by the classic header and footer: an arrow, a spinning progress icon and a title.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics<?>> extends LinearLayout implements RefreshInternal {

    public static final int ID_TEXT_TITLE = 0x00a00001;
    public static final int ID_IMAGE_ARROW = 0x00a00002;
    public static final int ID_IMAGE_PROGRESS = 0x00a00003;

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private ObjectAnimator mProgressAnimator;

    public InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = dp(16);
        setPadding(0, padding, 0, padding);
        mArrowView = new ImageView(context);
        mArrowView.setId(ID_IMAGE_ARROW);
        mProgressView = new ImageView(context);
        mProgressView.setId(ID_IMAGE_PROGRESS);
        mProgressView.setVisibility(GONE);
        mTitleText = new TextView(context);
        mTitleText.setId(ID_TEXT_TITLE);
        mTitleText.setTextColor(0xff666666);
        LayoutParams iconParams = new LayoutParams(dp(20), dp(20));
        iconParams.rightMargin = dp(20);
        addView(mArrowView, iconParams);
        addView(mProgressView, new LayoutParams(iconParams));
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the spinning progress icon in place of the arrow, or hides it. */
    protected void showProgress(boolean show) {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }
        mProgressView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            mArrowView.setVisibility(GONE);
            mProgressAnimator = ObjectAnimator.ofFloat(mProgressView, View.ROTATION, 0f, 360f);
            mProgressAnimator.setDuration(1000);
            mProgressAnimator.setInterpolator(new LinearInterpolator());
            mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mProgressAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        showProgress(false);
        super.onDetachedFromWindow();
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return (T) this;
    }

    public T setProgressDrawable(Drawable drawable) {
        mProgressView.setImageDrawable(drawable);
        return (T) this;
    }

    public T setArrowDrawable(Drawable drawable) {
        mArrowView.setImageDrawable(drawable);
        return (T) this;
    }

    /** Title size in sp. */
    public T setTextSizeTitle(float size) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return (T) this;
    }

    /** Gap (dp) between the icons and the title. */
    public T setDrawableMarginRight(float dp) {
        ((LayoutParams) mArrowView.getLayoutParams()).rightMargin = dp(dp);
        ((LayoutParams) mProgressView.getLayoutParams()).rightMargin = dp(dp);
        requestLayout();
        return (T) this;
    }

    /** Size (dp) of both icons. */
    public T setDrawableSize(float dp) {
        setIconSize(mArrowView, dp);
        setIconSize(mProgressView, dp);
        return (T) this;
    }

    /** Size (dp) of the arrow. */
    public T setDrawableArrowSize(float dp) {
        setIconSize(mArrowView, dp);
        return (T) this;
    }

    private void setIconSize(View icon, float dp) {
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = params.height = dp(dp);
        icon.setLayoutParams(params);
    }
}
