/*
 * Hosts a single child view that the user can drag with one finger, and closes the screen when the
 * child is pulled down far enough. onInterceptTouchEvent filters out multi-touch, horizontal
 * gestures and vetoes from CustomIntercept before handing events to a ViewDragHelper, and
 * onTouchEvent feeds the rest of the gesture to it. ViewDragCallback fades the content view's
 * background and shrinks the child as it moves down. On release it either fires the close
 * callbacks or animates the child back to 0,0, with computeScroll driving that animation.
 * attachToActivity must be called before any drag, because the callbacks use mDecorChildView.
 */
package com.aldelin.tqim.sdk.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SlideCloseLayout extends FrameLayout {

    private final static String TAG = SlideCloseLayout.class.getSimpleName();

    private final float mDragThreshold;
    private float mOriginalTop = 0;

    private List<SlideCloseCallback> mCallbacks;
    private Activity mActivity;

    private boolean mEnable = true;

    private float mInitialMotionX;
    private float mInitialMotionY;
    private boolean mIsUnableToDrag;

    private CustomIntercept mCustomIntercept;

    public SlideCloseLayout(Context context) {
        this(context, null);
    }

    public SlideCloseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration.get(context);
        // The close distance is 100dp converted to pixels; at a density of 3 that is 300px.
        mDragThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
    }

    /**
     * Gives the content view a black background whose alpha the drag later lowers. It also
     * registers a callback that finishes the activity without a transition once a release crosses
     * the threshold.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        mDecorChildView = mActivity.findViewById(android.R.id.content);
        mDecorChildView.setBackground(new ColorDrawable(Color.BLACK));
        SlideCloseLayout.SlideCloseCallback callback = new SlideCloseLayout.SimpleSlideCloseCallback() {
            @Override
            public void onReleasedToClose() {
                // finish Activity
                mActivity.finish();
                // disable the animation
                mActivity.overridePendingTransition(0, 0);
            }
        };
        addSlideCloseCallback(callback);
    }

    /**
     * Restores a fully opaque background and an unscaled child; it is used whenever the child is
     * at or above its starting top.
     */
    private void reset() {
        mDecorChildView.getBackground().setAlpha(255);
        View child = getChildAt(0);
        if (null != child) {
            child.setScaleX(1);
            child.setScaleY(1);
        }
    }

    private final ViewDragHelper mDragHelper;
    private View mDecorChildView;

    /**
     * Every addView overload refuses a second child, because the drag logic only ever scales
     * getChildAt(0).
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("SlideCloseLayout can host only one direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("SlideCloseLayout can host only one direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("SlideCloseLayout can host only one direct child");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("SlideCloseLayout can host only one direct child");
        }
        super.addView(child, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnable){
            return false;
        }
        // A second finger cancels interception, so pinch gestures reach the child.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        // Lets the host veto the drag, for example while the child still has content to scroll.
        if (null != mCustomIntercept) {
            if (!mCustomIntercept.shouldIntercept()) {
                return false;
            }
        }
        final int action = ev.getActionMasked();

        // Once a gesture is judged horizontal, it stays ignored until the next ACTION_DOWN clears
        // the flag.
        if (action != MotionEvent.ACTION_DOWN && mIsUnableToDrag) {
            return false;
        }

        // The start point and the direction check are only tracked while no drag or settle is
        // running.
        if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();
                    mInitialMotionX = x;
                    mInitialMotionY = y;
                    mIsUnableToDrag = false;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    final float x = ev.getX();
                    final float dx = Math.abs(x - mInitialMotionX);
                    final float y = ev.getY();
                    final float dy = Math.abs(y - mInitialMotionY);
                    // With a touch slop of 8, a move of dx=20 and dy=10 counts as horizontal, so
                    // the layout gives up and the child keeps the gesture.
                    if (dx > mDragHelper.getTouchSlop() && dx >= dy) {// 水平手势
                        mIsUnableToDrag = true;
                        return false;
                    }
                }
                break;
            }
        }

        // The final choice is left to ViewDragHelper, which intercepts once it captures the child.
        final boolean interceptTap = mDragHelper.shouldInterceptTouchEvent(ev);
        return interceptTap;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnable){
            return false;
        }
        mDragHelper.processTouchEvent(ev);
        // Returning true keeps the layout receiving the rest of the gesture after it intercepts.
        return true;
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // While a spring-back is pending, the child cannot be captured again.
            if (mFlagResume) {// 松开手时 回弹到初始位置
                return false;
            }
            if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                if (null != mCallbacks && !mCallbacks.isEmpty()) {
                    for (SlideCloseCallback callback : mCallbacks) {
                        callback.onStartSlide();
                    }
                }
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // Offsets are measured from a top of 0, which matches the 0,0 target used by the
            // spring-back.
            mOriginalTop = 0;
        }

        boolean mFlagResume = false;

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            Log.d(TAG, "top=" + top + ",left=" + left);
            // 反弹到原位
            final float position = Math.abs(top - mOriginalTop);
            // The first position change after a spring-back starts clears the flag and fires
            // onReleasedToResume, so this runs on the first animation frame rather than at the
            // end.
            if (mFlagResume) {
                mFlagResume = false;
                if (null != mCallbacks && !mCallbacks.isEmpty()) {
                    for (SlideCloseCallback callback : mCallbacks) {
                        callback.onReleasedToResume();
                    }
                }
            }

            if (top - mOriginalTop > 0) {// 窗口向下偏移
                // Fade and scale are scaled by half the layout height. With a height of 2000 and
                // top=250: threshold=1000, alpha=(1-0.25)×255=191 and scale=0.75. Scale stops at
                // 0.4 from top=600, and alpha reaches 0 at top=1000.
                final int threshold = getHeight() >> 1;
                final int alpha = (int) ((1f - Math.min(1f, position / threshold)) * 255);
                mDecorChildView.getBackground().setAlpha(alpha);
                // 设置View缩放
                final float scale = Math.max(0.4f, 1 - (position / threshold));
                final View child = getChildAt(0);
                if (null != child) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }

                Log.d(TAG, "scale=" + scale + ",alpha=" + alpha);
            } else {
                reset();
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // An unbounded range makes ViewDragHelper treat the child as vertically draggable at
            // any size.
            return Integer.MAX_VALUE;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Upward motion is pinned to 0 only while the helper is idle; once dragging has begun,
            // top passes through unchanged.
            if (mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && dy < 0) {// 向上滑动无效
                return 0;
            }
            return top;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Horizontal movement is not constrained, so the child follows the finger sideways.
            return left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // At a density of 3, a release at top=320 is at least the 300px threshold, so it
            // closes. The background goes fully transparent, and every callback gets
            // onReleasedToPendingClose before onReleasedToClose.
            if (releasedChild.getTop() - mOriginalTop >= mDragThreshold) {
                mFlagResume = false;
                mDecorChildView.getBackground().setAlpha(0);
                if (null != mCallbacks && !mCallbacks.isEmpty()) {
                    for (SlideCloseCallback callback : mCallbacks) {
                        callback.onReleasedToPendingClose();
                    }
                }
                if (null != mCallbacks && !mCallbacks.isEmpty()) {
                    for (SlideCloseCallback callback : mCallbacks) {
                        callback.onReleasedToClose();
                    }
                }
            } else {
                mFlagResume = true;
                if (null != mCallbacks && !mCallbacks.isEmpty()) {
                    for (SlideCloseCallback callback : mCallbacks) {
                        callback.onReleasedToPendingResume();
                    }
                }
                // smoothSlideViewTo returns false when the child is already at 0,0. In that case
                // resume is reported at once; otherwise computeScroll keeps the animation going.
                if (mDragHelper.smoothSlideViewTo(releasedChild, 0, 0)) {
                    postInvalidateOnAnimation();
                } else {
                    mFlagResume = false;
                    if (null != mCallbacks && !mCallbacks.isEmpty()) {
                        for (SlideCloseCallback callback : mCallbacks) {
                            callback.onReleasedToResume();
                        }
                    }
                }
            }
        }

    }

    private void reflectDragToFromViewDragHelper(int finalLeft, int finalTop, int xvel, int yvel) throws Exception {
        Method method = mDragHelper.getClass().getDeclaredMethod("dragTo", int.class, int.class, int.class, int.class);
        method.setAccessible(true);
        method.invoke(mDragHelper, finalLeft, finalTop, xvel, yvel);
    }

    /**
     * Each frame advances the settle and requests another frame until ViewDragHelper reports that
     * it has finished.
     */
    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * Callbacks fire in order: onStartSlide on capture, then either onReleasedToPendingClose and
     * onReleasedToClose, or onReleasedToPendingResume and onReleasedToResume.
     */
    public interface SlideCloseCallback {

        /**
         * 拖拽动作开始
         */
        void onStartSlide();

        /**
         * 释放拖拽控件
         */
        void onReleasedToPendingClose();

        /**
         * 释放拖拽控件返回初次状态
         */
        void onReleasedToPendingResume();

        /**
         * 到达关闭条件
         */
        void onReleasedToClose();

        /**
         * 返回初次状态
         */
        void onReleasedToResume();
    }

    /**
     * No-op adapter, so callers override only the events they need, as attachToActivity does.
     */
    public static class SimpleSlideCloseCallback implements SlideCloseCallback {

        @Override
        public void onStartSlide() {

        }

        @Override
        public void onReleasedToPendingClose() {

        }

        @Override
        public void onReleasedToPendingResume() {

        }

        @Override
        public void onReleasedToClose() {

        }

        @Override
        public void onReleasedToResume() {

        }
    }

    /**
     * The list is created on first use and keeps duplicates, so calling attachToActivity twice
     * registers two callbacks that each finish the activity.
     */
    public void addSlideCloseCallback(SlideCloseCallback callback) {
        if (null == mCallbacks) {
            mCallbacks = new ArrayList<>();
        }
        mCallbacks.add(callback);
    }

    public void removeSlideCloseCallback(SlideCloseCallback callback) {
        if (null == mCallbacks) {
            return;
        }
        // List.remove drops only the first matching entry.
        mCallbacks.remove(callback);
    }


    /**
     *
     * 自定义视图拦截 子视图拥有滚动区域
     */
    public interface CustomIntercept {

        boolean shouldIntercept();

    }

    /**
     * Passing null removes the veto, so the drag is always considered.
     */
    public void setCustomIntercept(CustomIntercept mCustomIntercept) {
        this.mCustomIntercept = mCustomIntercept;
    }

}
