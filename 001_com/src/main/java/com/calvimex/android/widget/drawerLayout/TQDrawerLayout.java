/*
 * Hosts a content view and a drawer menu that slides in from one edge: left, right, top or bottom,
 * picked by an int direction. onFinishInflate takes the first two children as content and menu and
 * puts a full-size dark shade view between them. onMeasure and onLayout size all three and park
 * the menu just outside its edge. One ViewDragHelper drives both finger drags, fed by the touch
 * overrides and the inner callback, and the openDrawer and closeDrawer slides; computeScroll
 * advances each slide frame by frame. As the menu moves, the callback fades the shade by how much
 * of the menu shows and reports open or close to an optional listener.
 */
package com.calvimex.android.widget.drawerLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.calvimex.android.design.widget.R;

public class TQDrawerLayout extends ViewGroup implements ITQDrawerLayoutConst{

    /**
     * In dp, scaled by screen density in initAttrs; at density 2.0 the default is 200 px.
     */
    private static final int DRAWER_DEFAULT_MARGIN = 100;
    /**
     * In dp per second; initDrawerLayout multiplies it by density, since the helper expects pixels
     * per second.
     */
    private static final int MIN_FLING_VELOCITY = 400;
    /**
     * Width or height, along the drag axis, that onMeasure holds back from the menu;
     * onViewReleased also subtracts it when judging right and bottom drawers.
     */
    private int mDrawerMargin;
    /**
     * A percentage where larger means a lighter shade; setDragViewBg turns it into the shade's
     * colour alpha.
     */
    private int mDragViewBgAlpha;
    /**
     * Read by measuring, layout, clamping, release and the open and close slides; any value other
     * than 0 to 3 tracks the left edge only.
     */
    private int mDragDirection;
    private boolean mIsDragViewBgAlphaShow;
    private ViewDragHelper mDragHelper;
    /**
     * mScrollChildView is optional; while it can still scroll the drawer's way, clamping and
     * release skip the drawer rules for that direction.
     */
    private View mContentView,mMenuView,mScrollChildView;
    /**
     * Built in onFinishInflate rather than inflated, and always set whenever the content and menu
     * views are.
     */
    private View mShadeBgView;
    /**
     * True after openDrawer or closeDrawer starts a slide, so only those slides report open or
     * close from onViewPositionChanged; a user drag clears it when it captures the menu and
     * reports from onViewReleased instead.
     */
    private boolean mIsHandleDragView = false;
    /**
     * Optional; regDragListener skips it when null.
     */
    private ITQDrawerLayoutDragListener mDragListener;

    public TQDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes come first because initDrawerLayout reads mDragDirection to pick the tracked
        // edge.
        initAttrs(context,attrs,defStyleAttr);
        initDrawerLayout();
    }

    public TQDrawerLayout(Context context) {
        this(context, null);
    }

    public TQDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(Context context,AttributeSet attrs,int defStyleAttr){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TQDrawerLayout, defStyleAttr,0);
        mDragDirection = ta.getInt(R.styleable.TQDrawerLayout_tq_drawerLayout_direction,0);
        // getDimension already returns pixels, so only the default is scaled by density; the cast
        // drops any fraction.
        mDrawerMargin = (int) ta.getDimension(R.styleable.TQDrawerLayout_tq_drawerLayout_margin,
                getResources().getDisplayMetrics().density* DRAWER_DEFAULT_MARGIN);
        mDragViewBgAlpha = ta.getInt(R.styleable.TQDrawerLayout_tq_drawerLayout_bg_alpha,
                60);
        mIsDragViewBgAlphaShow = ta.getBoolean(R.styleable.TQDrawerLayout_tq_drawerLayout_bg_alpha_show,
                true);
        // Recycling returns the TypedArray to the system, so it must not be read after this line.
        ta.recycle();
    }


    private void initDrawerLayout() {
        final float density = getResources().getDisplayMetrics().density;
        final float minVel = MIN_FLING_VELOCITY * density;
        // A sensitivity of 1.0 keeps the helper's standard touch slop.
        mDragHelper = ViewDragHelper.create(this, 1.0F, new DragHelperCallback());
        mDragHelper.setEdgeTrackingEnabled(matchDragDirection());
        mDragHelper.setMinVelocity(minVel);
    }

    // maps the drag direction (0 left, 1 right, 2 top, 3 bottom) to the edge that is tracked
    private int matchDragDirection(){
        if (mDragDirection == 0) {
            return ViewDragHelper.EDGE_LEFT;
        } else if (mDragDirection == 1) {
            return  ViewDragHelper.EDGE_RIGHT;
        }else if (mDragDirection == 2) {
            return ViewDragHelper.EDGE_TOP;
        } else if (mDragDirection == 3) {
            return ViewDragHelper.EDGE_BOTTOM;
        }else{
            return ViewDragHelper.EDGE_LEFT;
        }
    }

    @Override
    public void computeScroll() {
        // Passing true defers the helper's callbacks. Re-posting on every frame keeps the slide
        // going until the helper reports it has settled; without this, a slide would move only one
        // step.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes the full spec sizes whatever the mode, so it always fills the space its
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Until onFinishInflate has found two children, only the layout's own size is set.
        if (mContentView != null && mMenuView != null) {
            MarginLayoutParams menuLp = (MarginLayoutParams) mMenuView.getLayoutParams();
            int mMenuWidthSpec = 0,mMenuHeightSpec = 0;
            // A left or right menu loses mDrawerMargin from its width; for example, a 1080-wide
            // layout with a 200 margin gives a MATCH_PARENT menu 880. A top or bottom menu loses
            // it from its height instead.
            if (mDragDirection == 0 || mDragDirection == 1) {
                mMenuWidthSpec = getChildMeasureSpec(widthMeasureSpec, mDrawerMargin + menuLp.leftMargin + menuLp.rightMargin,
                        menuLp.width);
                mMenuHeightSpec = getChildMeasureSpec(heightMeasureSpec, menuLp.topMargin + menuLp.bottomMargin,
                        menuLp.height);
            } else {
                mMenuWidthSpec = getChildMeasureSpec(widthMeasureSpec, menuLp.leftMargin + menuLp.rightMargin,
                        menuLp.width);
                mMenuHeightSpec = getChildMeasureSpec(heightMeasureSpec, mDrawerMargin + menuLp.topMargin + menuLp.bottomMargin,
                        menuLp.height);
            }
            mMenuView.measure(mMenuWidthSpec, mMenuHeightSpec);
            // The menuLp variable is reused for the content's params, then for the shade's.
            menuLp = (MarginLayoutParams) mContentView.getLayoutParams();
            // The content and shade are measured exactly to the layout size minus their margins.
            int mContentWidthSpec = MeasureSpec.makeMeasureSpec(width - menuLp.leftMargin - menuLp.rightMargin, MeasureSpec.EXACTLY);
            int mContentHeightSpec = MeasureSpec.makeMeasureSpec(height - menuLp.topMargin - menuLp.bottomMargin, MeasureSpec.EXACTLY);
            mContentView.measure(mContentWidthSpec, mContentHeightSpec);
            menuLp = (MarginLayoutParams) mShadeBgView.getLayoutParams();
            int mShadeWidthSpec = MeasureSpec.makeMeasureSpec(width - menuLp.leftMargin - menuLp.rightMargin, MeasureSpec.EXACTLY);
            int mShadeHeightSpec = MeasureSpec.makeMeasureSpec(height - menuLp.topMargin - menuLp.bottomMargin, MeasureSpec.EXACTLY);
            mShadeBgView.measure(mShadeWidthSpec, mShadeHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mMenuView != null && mContentView != null) {
            MarginLayoutParams contentLp = (MarginLayoutParams) mContentView.getLayoutParams();
            // The content and shade sit at their margins and fill the layout, so the shade covers
            // the content fully.
            mContentView.layout(contentLp.leftMargin, contentLp.topMargin,
                    contentLp.leftMargin + mContentView.getMeasuredWidth(), contentLp.topMargin + mContentView.getMeasuredHeight());
            MarginLayoutParams shadeBgViewLp = (MarginLayoutParams) mShadeBgView.getLayoutParams();
            mShadeBgView.layout(shadeBgViewLp.leftMargin, shadeBgViewLp.topMargin,
                    shadeBgViewLp.leftMargin + mShadeBgView.getMeasuredWidth(), shadeBgViewLp.topMargin + mShadeBgView.getMeasuredHeight());
            MarginLayoutParams menuLp = (MarginLayoutParams) mMenuView.getLayoutParams();
            int menuMeasureWidth = mMenuView.getMeasuredWidth();
            int menuMeasureHeight = mMenuView.getMeasuredHeight();
            // the menu starts fully outside the edge it is dragged in from
            if (mDragDirection == 0) {
                // The right edge works out to 0, so the menu ends exactly at the layout's left
                // edge.
                mMenuView.layout(-menuMeasureWidth, menuLp.topMargin, - menuMeasureWidth + menuMeasureWidth,
                        menuLp.topMargin + mMenuView.getMeasuredHeight());
            } else if (mDragDirection == 1) {
                // The right menu starts at the layout's right edge; a bottom menu likewise starts
                // at its bottom edge.
                mMenuView.layout(getWidth(), menuLp.topMargin, getWidth() + menuMeasureWidth,
                        menuLp.topMargin + mMenuView.getMeasuredHeight());
            }else if (mDragDirection == 2) {
                mMenuView.layout(menuLp.leftMargin, -menuMeasureHeight, menuLp.leftMargin + mMenuView.getMeasuredWidth(),
                        -menuMeasureHeight + menuMeasureHeight);
            } else if (mDragDirection == 3) {
                mMenuView.layout(menuLp.leftMargin, getHeight(), menuLp.leftMargin + mMenuView.getMeasuredWidth(), getHeight() + menuMeasureHeight);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether to take the gesture, either from an edge touch or from a drag
        // on the menu past the touch slop.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here so the helper sees every event.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        int childCount = getChildCount();
        // With fewer than two children every view stays null, and measuring, layout, openDrawer
        // and closeDrawer all do nothing.
        if (childCount < 2) {
            return;
        }
        mContentView = getChildAt(0);
        mMenuView = getChildAt(1);
        mShadeBgView = new View(getContext());
        setDragViewBg();
        // The shade starts invisible to match a menu that starts closed.
        mShadeBgView.setAlpha(0);
        // Children after the second are dropped here and never added back.
        removeAllViews();
        // Adding in the order content, shade, menu stacks the shade over the content and the menu
        // over both.
        addView(mContentView);

        MarginLayoutParams shadeBgViewLp = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mShadeBgView, shadeBgViewLp);
        addView(mMenuView);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every child gets MarginLayoutParams so the casts in onMeasure and onLayout always
        // succeed; the default fills the parent both ways.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public void setDragListener(ITQDrawerLayoutDragListener listener) {
        this.mDragListener = listener;
    }

    private void setDragViewBg() {
        // The shade is black with colour alpha (1 - value/100) * 255; the default 60 gives 0.4 *
        // 255 = 102. The drag fade then scales the whole view's alpha on top of this.
        mShadeBgView.setBackgroundColor(Color.argb((int) ((1.0F - mDragViewBgAlpha / 100.0F) * 255.0F), 0, 0, 0));
    }

    /**
     * You should call this method if attach child Views has scrollable abilities
     * useful when fling close
     *
     * @param scrollChildView View of child View has scrollable abilities
     */
    public void setScrollChildView(View scrollChildView) {
        this.mScrollChildView = scrollChildView;
    }

    private boolean canChildScrollUp() {
        // A direction of -1 means up for vertical scrolling and left for horizontal; every helper
        // here returns false when no scroll child is set.
        return mScrollChildView != null && mScrollChildView.canScrollVertically(-1);
    }

    private boolean canChildScrollDown() {
        return mScrollChildView != null && mScrollChildView.canScrollVertically(1);
    }

    private boolean canChildScrollRight() {
        return mScrollChildView != null && mScrollChildView.canScrollHorizontally(1);
    }

    private  boolean canChildScrollLeft() {
        return mScrollChildView != null && mScrollChildView.canScrollHorizontally(-1);
    }

    /**set drawerlayout direction
     * @param dragViewDirection {@link ITQDrawerLayoutConst#LEFT} {@link ITQDrawerLayoutConst#RIGHT}
     *                          {@link ITQDrawerLayoutConst#TOP} {@link ITQDrawerLayoutConst#BOTTOM}
     */
    public void setDragDirection(int dragViewDirection) {
        mDragDirection = dragViewDirection;
        // The tracked edge changes now; the menu is measured and placed for the new edge at the
        // layout requested here.
        mDragHelper.setEdgeTrackingEnabled(matchDragDirection());
        requestLayout();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * set drag view background alpha
     */
    public void setDragViewBgAlpha(int dragViewBg) {
        this.mDragViewBgAlpha = dragViewBg;
        // Recolours the shade at once.
        setDragViewBg();
    }

    /**
     * @param isDragViewBgAlphaShow  the shade behind the drawer fades with the drag if true
     */
    public void setDragViewBgAlphaShow(boolean isDragViewBgAlphaShow) {
        // When false, onViewPositionChanged leaves the shade at its last alpha, which is 0 if it
        // has never faded in.
        this.mIsDragViewBgAlphaShow = isDragViewBgAlphaShow;
    }

    /**
     * set drag view margin
     */
    public void setDragViewMargin(int margin) {
        // Only stores the value; it takes effect at the next measure pass, since no layout is
        // requested here.
        this.mDrawerMargin = margin;
    }

    public View getContentView() {
        return mContentView;
    }

    public View getMenuView() {
        return mMenuView;
    }

    public int getDragViewMargin() {
        return mDrawerMargin;
    }

    /**
     * get drag view bg alpha
     */
    public int getDragViewBgAlpha() {
        return mDragViewBgAlpha;
    }

    /**
     * @return  the shade behind the drawer fades with the drag if true
     */
    public boolean getDragViewBgAlphaShow() {
        return mIsDragViewBgAlphaShow;
    }

    /**
     * {@link ITQDrawerLayoutConst#LEFT} {@link ITQDrawerLayoutConst#RIGHT} {@link ITQDrawerLayoutConst#TOP} {@link ITQDrawerLayoutConst#BOTTOM}
     *
     * @return drag view direction
     */
    public int getDragDirection() {
        return mDragDirection;
    }

    public void closeDrawer() {
        if (mMenuView != null) {
            boolean closeComplete = false;
            if (mDragDirection == 0) {
                // The targets are the off-screen positions used by onLayout. smoothSlideViewTo
                // returns false when the menu is already there; then no frame is posted, the flag
                // stays as it was and no close is reported.
                closeComplete = mDragHelper.smoothSlideViewTo(mMenuView, -mMenuView.getWidth(), mMenuView.getTop());
            } else if (mDragDirection == 1) {
                closeComplete = mDragHelper.smoothSlideViewTo(mMenuView, getWidth(), mMenuView.getTop());
            } else if (mDragDirection == 2) {
                closeComplete = mDragHelper.smoothSlideViewTo(mMenuView, mMenuView.getLeft(),  -mMenuView.getHeight());
            } else if (mDragDirection == 3) {
                closeComplete = mDragHelper.smoothSlideViewTo(mMenuView, mMenuView.getLeft(), getHeight());
            }
            if (closeComplete) {
                ViewCompat.postInvalidateOnAnimation(TQDrawerLayout.this);
                mIsHandleDragView = true;
            }
        }
    }

    public void openDrawer(){
        if (mMenuView != null) {
            boolean openComplete = false;
            if (mDragDirection == 0) {
                // The open targets put the menu flush with its edge; for a right menu 880 wide in
                // a 1080 layout, that is left = 200.
                openComplete = mDragHelper.smoothSlideViewTo(mMenuView, 0, mMenuView.getTop());
            } else if (mDragDirection == 1) {
                openComplete = mDragHelper.smoothSlideViewTo(mMenuView, getWidth() - mMenuView.getWidth(), mMenuView.getTop());
            } else if (mDragDirection == 2) {
                openComplete = mDragHelper.smoothSlideViewTo(mMenuView, mMenuView.getLeft(), 0);
            } else if (mDragDirection == 3) {
                openComplete = mDragHelper.smoothSlideViewTo(mMenuView, mMenuView.getLeft(), getHeight() - mMenuView.getHeight());
            }
            if (openComplete) {
                ViewCompat.postInvalidateOnAnimation(TQDrawerLayout.this);
                mIsHandleDragView = true;
            }
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Every capture attempt comes from a touch, so the flag is cleared before checking.
            // Only the menu can be captured; the content and shade never move.
            mIsHandleDragView = false;
            return child == mMenuView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int horizontalValue;
            // A left menu stays between -width and 0, fully hidden or fully shown; for a width of
            // 880, a requested left of 50 becomes 0. A right menu stays between getWidth() - width
            // and getWidth().
            if (!canChildScrollLeft() && mDragDirection == 0) {
                horizontalValue = Math.max(-child.getWidth(), Math.min(left, 0));
            } else if (!canChildScrollRight() && mDragDirection == 1) {
                horizontalValue = Math.max(getWidth() - child.getWidth(), Math.min(left, getWidth()));
            } else {
                // The default Callback clamp returns 0, so the menu's left is held at 0.
                horizontalValue =  super.clampViewPositionHorizontal(child, left, dx);
            }
            return horizontalValue;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int verticalValue;
            // The same bounds apply on the vertical axis for top and bottom menus.
            if (!canChildScrollUp() && mDragDirection == 2) {
                verticalValue = Math.max(-child.getHeight(), Math.min(top, 0));
            } else if (!canChildScrollDown() && mDragDirection == 3) {
                verticalValue = Math.max(getHeight() - child.getHeight(), Math.min(top, getHeight()));
            }else{
                verticalValue = super.clampViewPositionVertical(child, top, dy);
            }
            return verticalValue;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            int childHeight = releasedChild.getHeight();
            // Defaults are the current position, so if no branch below applies, the menu settles
            // where it was released.
            int left = releasedChild.getLeft(), top = releasedChild.getTop();
            if (!canChildScrollLeft() && mDragDirection == 0) {
                // The offset is the fraction of the menu on screen; for width 880 and left -300 it
                // is 580/880 ≈ 0.66. So the menu opens, as it does on any rightward fling.
                float offset = (1.0F * (releasedChild.getLeft() + childWidth) / childWidth);
                boolean IsDragHalfView = (xvel > 0) || (xvel == 0 && offset > 0.5F);
                top = releasedChild.getTop();
                left = IsDragHalfView ? 0 : -childWidth;
                // The listener hears of the result at release, before the settle ends; because the
                // flag is false, onViewPositionChanged will not report it again.
                regDragListener(IsDragHalfView);
            } else if (!canChildScrollRight() && mDragDirection == 1) {
                // Here a true flag means settle off screen, that is closed, so the listener gets
                // its negation. With layout width 1080, margin 200 and menu 880, a left of 700
                // gives 500/880 ≈ 0.57, so the menu closes; any rightward fling closes it too.
                float offset = (1.0F * (releasedChild.getLeft() - mDrawerMargin) / childWidth);
                boolean IsDragHalfView = (xvel > 0) || (xvel == 0 && offset > 0.5F);
                top = releasedChild.getTop();
                left = IsDragHalfView ? getWidth() : getWidth() - childWidth;
                regDragListener(!IsDragHalfView);
            } else if (!canChildScrollUp() && mDragDirection == 2) {
                // The top menu mirrors the left one on the vertical axis: more than half showing,
                // or a downward fling, opens it.
                float offset = (1.0F * (releasedChild.getTop() + childHeight) / childHeight);
                boolean IsDragHalfView = (yvel > 0) || (yvel == 0 && offset > 0.5F);
                left = releasedChild.getLeft();
                top = IsDragHalfView ? 0 : -releasedChild.getHeight();
                regDragListener(IsDragHalfView);
            } else if (!canChildScrollDown() && mDragDirection == 3) {
                // The bottom menu mirrors the right one: a downward fling or a drag more than half
                // past the margin closes it.
                float offset = (releasedChild.getTop() - mDrawerMargin) * 1.0F / childHeight;
                boolean IsDragHalfView = (yvel > 0) || (yvel == 0 && offset > 0.5F);
                left = releasedChild.getLeft();
                top = IsDragHalfView ? getHeight() : getHeight() - childHeight;
                regDragListener(!IsDragHalfView);
            }
            // This starts the settle, and invalidate makes computeScroll drive it to the end.
            mDragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mMenuView != null) {
                // The menu lies off screen, so it is captured explicitly rather than through a
                // touch on it; the drag is the user's, as in tryCaptureView.
                mIsHandleDragView = false;
                mDragHelper.captureChildView(mMenuView, pointerId);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // alphaPercentage is the fraction of the menu on screen, 0 hidden and 1 open; for a
            // left menu of width 880 at left -440 it is 0.5. Open or close is reported here only
            // for openDrawer or closeDrawer slides, when the menu reaches an end.
            float alphaPercentage = 0;
            if (mDragDirection == 0) {
                alphaPercentage=(float)(changedView.getWidth() + left) / changedView.getWidth();
                if (left == 0 && mIsHandleDragView) {
                    regDragListener(true);
                } else if (left == -changedView.getWidth() && mIsHandleDragView) {
                    regDragListener(false);
                }
            } else if (mDragDirection == 1) {
                // For a right menu, getWidth() - left is the visible width; left == getWidth()
                // gives 0.
                alphaPercentage =(float)( getWidth() - left) / changedView.getWidth();
                if (left == getWidth() && mIsHandleDragView) {
                    regDragListener(false);
                } else if (left == getWidth() - changedView.getWidth() && mIsHandleDragView) {
                    regDragListener(true);
                }
            } else if (mDragDirection == 2) {
                alphaPercentage =(float)( changedView.getHeight() + top) / changedView.getHeight();
                if (top == 0 && mIsHandleDragView) {
                    regDragListener(true);
                } else if (top == -changedView.getHeight() && mIsHandleDragView) {
                    regDragListener(false);
                }
            } else if (mDragDirection == 3) {
                alphaPercentage =(float)(getHeight() - top) / changedView.getHeight();
                if (top == getHeight() && mIsHandleDragView) {
                    regDragListener(false);
                } else if (top == getHeight() - changedView.getHeight() && mIsHandleDragView) {
                    regDragListener(true);
                }
            }
            // When fading is off, the shade keeps whatever alpha it last had.
            if (mIsDragViewBgAlphaShow) {
                mShadeBgView.setAlpha(alphaPercentage);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper uses a nonzero range for the menu when checking touch slop and timing
            // settles; every other child gets 0.
            return mMenuView == child ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The same for vertical drags, which move a top or bottom menu.
            return mMenuView == child ? child.getHeight() : 0;
        }

        /**
         * True reports onOpenDragView and false onCloseDragView; nothing happens without a
         * listener.
         */
        private void regDragListener(boolean isOpenDragView) {
            if (mDragListener != null) {
                if (isOpenDragView) {
                    mDragListener.onOpenDragView();
                } else {
                    mDragListener.onCloseDragView();
                }
            }
        }
    }
}
