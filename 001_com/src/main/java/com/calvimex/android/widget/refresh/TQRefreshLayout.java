/*
 * A SmartRefreshLayout subclass that installs app-wide defaults in its static initializer:
 * behaviour flags, Chinese header/footer text, and header/footer factories that use
 * ArcCircleDrawable and ArrowDrawable. Instance methods recolour those drawables by finding the
 * image views inside a classic header or footer. finishLoadMore sends failures through
 * DefaultRefreshFooter's retry state. onAttachedToWindow reapplies any primary colours that were
 * set, so the drawables pick them up once attached.
 */
package com.calvimex.android.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.android.design.widget.R;

public class TQRefreshLayout extends SmartRefreshLayout {

    /**
     * Mutable static shared with ArcCircleDrawable as its initial stroke colour and used as the
     * default accent here; changing it affects only objects created afterwards.
     */
    public static int DEFAULT_TEXT_COLOR = 0xff999999;

    static {
        // Enables loading vector drawables from resources through AppCompat for the whole process,
        // alongside the global refresh defaults below.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);


        //默认静态代码块设置刷新或加载更多的属性
        //setDefaultRefreshInitializer 全局默认配置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Runs for each new refresh layout: auto load-more on, no over-scroll dragging,
                // loading blocked while content does not fill the screen, and the footer stays
                // visible at end of data.
                layout.setEnableAutoLoadMore(true);
                layout.setEnableOverScrollDrag(false);
                layout.setEnableOverScrollBounce(true);
                layout.setEnableLoadMoreWhenContentNotFull(false);
                layout.setEnableScrollContentWhenRefreshed(true);
                layout.setEnableFooterFollowWhenNoMoreData(true);
                //设置主题颜色
                layout.setPrimaryColors(Color.TRANSPARENT, DEFAULT_TEXT_COLOR);
            }
        });

        //默认静态代码块 设置下拉刷新样式
        //setDefaultRefreshHeaderCreator 为app下所有刷新控件，指定为同一种样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {

                //设置中文
                ClassicsHeader.REFRESH_HEADER_PULLING = "下拉即可刷新";

                //释放立即刷新
                ClassicsHeader.REFRESH_HEADER_RELEASE = "释放即可刷新";

                // The pulling/release strings assigned above are static fields, so every
                // ClassicsHeader is affected, not only this one.
                ClassicsHeader classicsHeader = new DefaultRefreshHeader(context);

                // Header and footer both read the same dimension resource for the ring stroke
                // width, so they stay the same.
                int ringWidth = context.getResources().getDimensionPixelSize(R.dimen.tq_refresh_circle_arc_stroke_width);

                ArcCircleDrawable arcCircleDrawable = new ArcCircleDrawable();
                arcCircleDrawable.setRingWidth(ringWidth);

                classicsHeader.setProgressDrawable(arcCircleDrawable);
                // FixedBehind keeps the header behind the content. setThemeColor checks for this
                // same style before it recolours a footer.
                classicsHeader.setSpinnerStyle(SpinnerStyle.FixedBehind);
                classicsHeader.setEnableLastTime(false);

                classicsHeader.setDrawableMarginRight(10f);
                classicsHeader.setTextSizeTitle(15f);

                classicsHeader.setArrowDrawable(new ArrowDrawable());

                classicsHeader.setDrawableSize(18f);
                classicsHeader.setDrawableArrowSize(16f);

                return classicsHeader;
            }
        });

       SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {

                ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放加载更多";
                ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败，请点击重试";

                // REFRESH_FOOTER_FAILED, assigned just above, is the text DefaultRefreshFooter
                // shows after a failed load.
                ClassicsFooter classicsFooter = new DefaultRefreshFooter(context);

                int ringWidth = context.getResources().getDimensionPixelSize(R.dimen.tq_refresh_circle_arc_stroke_width);

                ArcCircleDrawable arcCircleDrawable = new ArcCircleDrawable();
                arcCircleDrawable.setRingWidth(ringWidth);

                classicsFooter.setProgressDrawable(arcCircleDrawable);
                // Translate is not FixedBehind, so setThemeColor leaves this default footer's
                // drawables as they are; setArrowDrawableColor/setProgressDrawableColor still
                // reach it.
                classicsFooter.setSpinnerStyle(SpinnerStyle.Translate);

                classicsFooter.setDrawableMarginRight(10f);
                classicsFooter.setTextSizeTitle(15f);
                classicsFooter.setArrowDrawable(new ArrowDrawable());

                classicsFooter.setDrawableSize(18f);
                classicsFooter.setDrawableArrowSize(16f);

                return classicsFooter;
            }
        });
    }

    public TQRefreshLayout(Context context) {
        super(context);
    }

    public TQRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Has no effect unless the current header is a ClassicsHeader. The drawable is taken from the
     * header's progress ImageView, found by id.
     */
    public void setHeaderProgressDrawableColor(@ColorInt int color){
        RefreshHeader refreshHeader = getRefreshHeader();
        if(refreshHeader instanceof ClassicsHeader){
            ClassicsHeader classicsHeader = (ClassicsHeader) refreshHeader;
            ImageView progressImage = classicsHeader.findViewById(ClassicsHeader.ID_IMAGE_PROGRESS);
            Drawable drawableProgress = progressImage.getDrawable();

            setDrawableColor(color, drawableProgress);
        }
    }

    public void setHeaderArrowDrawableColor(@ColorInt int color){
        RefreshHeader refreshHeader = getRefreshHeader();
        if(refreshHeader instanceof ClassicsHeader){
            ClassicsHeader classicsHeader = (ClassicsHeader) refreshHeader;
            ImageView arrowImage = classicsHeader.findViewById(ClassicsHeader.ID_IMAGE_ARROW);
            Drawable drawableArrow = arrowImage.getDrawable();

            setDrawableColor(color, drawableArrow);
        }
    }

    public void setFooterProgressDrawableColor(@ColorInt int color){
        RefreshFooter refreshFooter = getRefreshFooter();
        if(refreshFooter instanceof ClassicsFooter){
            ClassicsFooter classicsFooter = (ClassicsFooter) refreshFooter;
            ImageView progressImage = classicsFooter.findViewById(ClassicsFooter.ID_IMAGE_PROGRESS);
            Drawable drawableProgress = progressImage.getDrawable();

            setDrawableColor(color, drawableProgress);
        }
    }

    public void setFooterArrowDrawableColor(@ColorInt int color){
        RefreshFooter refreshFooter = getRefreshFooter();
        if(refreshFooter instanceof ClassicsFooter){
            ClassicsFooter classicsFooter = (ClassicsFooter) refreshFooter;
            ImageView arrowImage = classicsFooter.findViewById(ClassicsFooter.ID_IMAGE_ARROW);
            Drawable drawableArrow = arrowImage.getDrawable();

            setDrawableColor(color, drawableArrow);
        }
    }

    /**
     * Each known drawable type gets its own recolouring. The two custom drawables change their
     * paint and call invalidateSelf, because they draw straight from the paint.
     * VectorDrawableCompat is tinted. Any other drawable is tinted only on API 21 and above, and
     * left unchanged below that.
     */
    private void setDrawableColor(@ColorInt int color, Drawable drawable) {
        if(drawable instanceof ArcCircleDrawable){
            ArcCircleDrawable arcCircleDrawable = (ArcCircleDrawable) drawable;
            arcCircleDrawable.setColor(color);
            arcCircleDrawable.invalidateSelf();
        } else if(drawable instanceof ArrowDrawable){
            ArrowDrawable arrowDrawable = (ArrowDrawable) drawable;
            arrowDrawable.setColor(color);
            arrowDrawable.invalidateSelf();
        } else if(drawable instanceof VectorDrawableCompat){
            VectorDrawableCompat vectorDrawableCompat = (VectorDrawableCompat) drawable;
            vectorDrawableCompat.setTint(color);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setTint(color);
            }
        }
    }

    /**
     * With a DefaultRefreshFooter, a failure goes to the retry path. A success clears the failure
     * flag first, so the footer's onFinish removes any earlier retry listener. Other footers get
     * the plain parent behaviour.
     */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        RefreshFooter refreshFooter = getRefreshFooter();
        if(refreshFooter instanceof DefaultRefreshFooter){
            if(!success){
                return finishLoadMoreFailed();
            } else {
                ((DefaultRefreshFooter) refreshFooter).setHandleLoadFailed(false);
                return super.finishLoadMore(true);
            }
        }

        return super.finishLoadMore(success);
    }

    /**
     * Sets the failure flag before finishing with no more data. The footer then sees the flag in
     * both setNoMoreData(true) and onFinish and shows the tappable retry text.
     */
    private RefreshLayout finishLoadMoreFailed() {
        RefreshFooter refreshFooter = getRefreshFooter();
        if(refreshFooter instanceof DefaultRefreshFooter){
            ((DefaultRefreshFooter) refreshFooter).setHandleLoadFailed(true);
            finishLoadMoreWithNoMoreData();
        }

        return this;
    }

    /**
     * The header and the footer are checked separately, so either one can be missing or of another
     * type.
     */
    public void setShowArrowDrawable(boolean isShow){
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof DefaultRefreshHeader) {
            DefaultRefreshHeader classicsHeader = (DefaultRefreshHeader) refreshHeader;
            classicsHeader.setShowArrowDrawable(isShow);
        }
        RefreshFooter refreshFooter = getRefreshFooter();
        if(refreshFooter instanceof DefaultRefreshFooter){
            ((DefaultRefreshFooter) refreshFooter).setShowArrowDrawable(isShow);
        }
    }

    public void setThemeColorId(@ColorRes int colorPrimaryId, @ColorRes int colorAccentId){
        int colorPrimary = ContextCompat.getColor(getContext(), colorPrimaryId);
        int colorAccent = ContextCompat.getColor(getContext(), colorAccentId);
        setThemeColor(colorPrimary, colorAccent);
    }

    /**
     * Header drawables always take the accent. Footer drawables take it only when the footer uses
     * the FixedBehind style.
     */
    public void setThemeColor(@ColorInt int colorPrimary, @ColorInt int colorAccent){
        setPrimaryColors(colorPrimary, colorAccent);
        //箭头
        setHeaderArrowDrawableColor(colorAccent);
        //进度条
        setHeaderProgressDrawableColor(colorAccent);

        RefreshFooter refreshFooter = getRefreshFooter();
        if(refreshFooter instanceof ClassicsFooter) {
            if (refreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                //箭头
                setFooterArrowDrawableColor(colorAccent);
                //进度条
                setFooterProgressDrawableColor(colorAccent);
            }
        }
    }

    /**
     * Reapplies the colours already stored in mPrimaryColors now that the view is attached. With a
     * single colour, for example {red}, this calls setThemeColor(red, WHITE). Any other length is
     * ignored.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(mPrimaryColors != null) {
            if (mPrimaryColors.length == 2) {
                setThemeColor(mPrimaryColors[0], mPrimaryColors[1]);
            } else if (mPrimaryColors.length == 1) {
                setThemeColor(mPrimaryColors[0], Color.WHITE);
            }
        }
    }

    /**
     * Applies the colour to both header and footer; each step does nothing unless the header or
     * footer is a classic one.
     */
    public void setArrowDrawableColor(@ColorInt int colorAccent) {
        setHeaderArrowDrawableColor(colorAccent);
        setFooterArrowDrawableColor(colorAccent);
    }

    public void setProgressDrawableColor(@ColorInt int colorAccent) {
        setHeaderProgressDrawableColor(colorAccent);
        setFooterProgressDrawableColor(colorAccent);
    }

    /**
     * Exposes the load-more listener so DefaultRefreshFooter's retry tap can call it directly.
     */
    public OnLoadMoreListener getLoadMoreListener(){
        return mLoadMoreListener;
    }

    public OnRefreshListener getRefreshListener(){
        return mRefreshListener;
    }
}
