/*
 * Draws a stroked 270-degree arc and spins it to show that a view is busy. startRotate runs an
 * endless animator, and each of its frames adds 5 degrees and redraws. draw then rotates the
 * canvas around the arc's center by that accumulated angle. While the arc spins, the view is made
 * unclickable; stopRotate ends the animator, makes the view clickable again and stops an optional
 * extra Animatable.
 */
package com.calvimex.android.widget.button;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;

public class ProgressDrawable extends Drawable {

    private Paint mPaint;
    private float mWidth;
    private View mView;
    private RectF mRectF;
    private float mCenterX;
    private float mCenterY;
    /**
     * Accumulated rotation in degrees; it is never reset, so a restarted spin continues from the
     * last angle.
     */
    private float mDegreen = 0;
    private ValueAnimator mAnimator;

    private Animatable mAnimatable;
    /**
     * Applied to the paint only in startRotate, so a color set through the setter shows on the
     * next start.
     */
    private int mDrawableColor = Color.RED;

    /**
     * @param width  宽
     * @param button 按钮
     */
    public ProgressDrawable(float width, View button) {
        mWidth = width;
        mView = button;
        // 创建画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);// 设置画笔的风格
        mPaint.setStrokeWidth(4);// 设置画笔的宽度
        // The arc fills a width-by-width square at the origin, e.g. width 40 gives a center of 20,
        // 20.
        mRectF = new RectF(0, 0, width, width);
        mCenterX = width / 2;
        mCenterY = width / 2;
    }

    /**
     * @param width  宽
     * @param button 按钮
     * @param rectF  圆弧所在区域
     */
    public ProgressDrawable(float width, View button, RectF rectF) {
        mWidth = width;
        mView = button;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        // The center is taken from the given bounds, e.g. left 10 and right 30 give centerX 20.
        mRectF = rectF;
        //求出小圆圈中心位置
        mCenterX = mRectF.left + (mRectF.right - mRectF.left) / 2f;
        mCenterY = mRectF.top + (mRectF.bottom - mRectF.top) / 2f;
    }

    /**
     * Both intrinsic sizes are the width, so the drawable reports a square.
     */
    @Override
    public int getIntrinsicHeight() {
        return (int) mWidth;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mWidth;
    }

    /**
     * The spin comes from rotating the canvas, not from moving the start angle, so -90 stays fixed
     * in the arc's own frame.
     */
    @Override
    public void draw(Canvas canvas) {
        //保存之前的画布状态
        canvas.save();
        //以小圆圈中心为坐标中心
        canvas.rotate(mDegreen, mCenterX, mCenterY);
        //从顶部开始画270度的弧
        canvas.drawArc(mRectF, -90, 270, false, mPaint);
        //恢复画布状态
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        //设置画笔透明度
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        //设置颜色过虑
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        //半透明
        return PixelFormat.TRANSLUCENT;
    }


    /**
     * 开始旋转，每次动画更新转动5度
     */
    public void startRotate() {
        mPaint.setColor(mDrawableColor);
        mView.setClickable(false);
        // The animator is built once and reused on later starts. Its animated value is ignored:
        // speed is 5 degrees per frame, so it depends on frame rate, and the 2000 ms duration only
        // sets when a cycle restarts.
        if (null == mAnimator) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
            mAnimator.setDuration(2000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mDegreen = mDegreen + 5;
                    invalidateSelf();
                }
            });
        }
        mAnimator.start();
    }

    /**
     * 停止转动
     */
    public void stopRotate() {
        // 如果动画不为空且正在运行,结束动画并恢复按钮可点击
        if (mAnimator != null && mAnimator.isRunning()){
            // Clicking is restored only when the animator was running, so calling stop twice or
            // before any start does nothing.
            mAnimator.end();
            mView.setClickable(true);

            if (null != mAnimatable){
                mAnimatable.stop();
            }
        }
    }

    public void setmDrawableColor(@ColorInt int mDrawableColor) {
        this.mDrawableColor = mDrawableColor;
    }

    public void setmAnimatable(Animatable mAnimatable) {
        this.mAnimatable = mAnimatable;
    }
}
