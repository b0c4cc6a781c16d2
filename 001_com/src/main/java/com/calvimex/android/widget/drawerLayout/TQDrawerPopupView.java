/*
 * Shows a caller-supplied view as a dialog pinned to one screen edge. The dialog fills the screen
 * along that edge, minus a margin, and animates in from it. The constructor takes the view,
 * margin, direction code and animation style from an ITQDrawerPopupView provider and configures
 * the window at once, so the provider must return its final values by the time the dialog is
 * built. Builder collects these values in its fields, and create() wraps them in an anonymous
 * provider and then applies the touch-outside setting. open() and close() only show or dismiss the
 * dialog.
 */
package com.calvimex.android.widget.drawerLayout;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.calvimex.android.design.widget.R;

/**
 * 拖拽view实现的popwindow
 */
public class TQDrawerPopupView extends Dialog implements ITQDrawerLayoutConst {

    //默认view边距
    private static final int DRAWER_DEFAULT_MARGIN = 100;

    /**
     * Set once from the constructor argument and visible to subclasses.
     */
    protected Context mContext;
    //拖拽view
    private ITQDrawerPopupView mDrawerPopupView;

    public TQDrawerPopupView(Context context, ITQDrawerPopupView drawerPopupView) {
        // Uses the DragViewTheme style; otherwise it behaves the same as the three-argument
        // constructor.
        this(context, R.style.DragViewTheme, drawerPopupView);
    }

    public TQDrawerPopupView(@NonNull Context context, int themeResId, ITQDrawerPopupView drawerPopupView) {
        super(context, themeResId);
        this.mContext = context;
        this.mDrawerPopupView = drawerPopupView;
        // Runs during construction, so the provider's getters are read once here. Values they
        // return later have no effect on this dialog.
        initDialog();
    }


    /**
     * 针对view和窗体动画的参数
     */
    private void initDialog() {
        //拖拽view
        View drawView = mDrawerPopupView.getDrawView();
        // The content is set first; the gravity, size and animation below act on the window that
        // hosts this view.
        setContentView(drawView);
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = window.getWindowManager();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            // Full display size in pixels, from the window's default display. The margin is
            // subtracted from it, e.g. a 1920 px tall screen with a 300 px margin gives a 1620 px
            // tall top or bottom drawer.
            defaultDisplay.getMetrics(metric);
            //获取屏幕的高
            int height = metric.heightPixels;
            //获取屏幕的宽
            int width = metric.widthPixels;
            //view的margin值
            int drawViewMargin = mDrawerPopupView.getDrawViewMargin();
            //拖拽view弹出位置
            int drawerDirection = mDrawerPopupView.getDrawViewPopDirection();
            //view进入退出动画
            int drawViewAnimStyle = mDrawerPopupView.getDrawViewAnimStyle();
            //弹出方向：3底部，2顶部，0左侧，1右侧
            if (drawerDirection == 3) {
                // Codes 3 and 2 make a full-width panel on the bottom or top edge. A code outside
                // 0 to 3 matches no branch, leaving the theme's default gravity, size and
                // animation.
                window.setGravity(Gravity.BOTTOM);
                // A style of 0 means none was given, so the built-in animation for this edge is
                // used.
                window.setWindowAnimations(drawViewAnimStyle != 0 ? drawViewAnimStyle : R.style.drawerViewBottomWindowAnim);
                //全屏，高度为屏幕高度-margin值
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height - drawViewMargin);
            } else if (drawerDirection == 2) {
                window.setGravity(Gravity.TOP);
                window.setWindowAnimations(drawViewAnimStyle != 0 ? drawViewAnimStyle : R.style.drawerViewTopWindowAnim);
                //全屏，高度为屏幕高度-margin值
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height - drawViewMargin);
            } else if (drawerDirection == 0) {
                // Codes 0 and 1 make a full-height panel on the left or right edge, with width
                // equal to the screen width minus the margin.
                window.setGravity(Gravity.LEFT);
                window.setWindowAnimations(drawViewAnimStyle != 0 ? drawViewAnimStyle : R.style.drawerViewLeftWindowAnim);
                //全屏，宽度为屏幕宽度-margin值
                window.setLayout(width - drawViewMargin, WindowManager.LayoutParams.MATCH_PARENT);
            } else if (drawerDirection == 1) {
                window.setGravity(Gravity.RIGHT);
                window.setWindowAnimations(drawViewAnimStyle != 0 ? drawViewAnimStyle : R.style.drawerViewRightWindowAnim);
                //全屏，宽度为屏幕宽度-margin值
                window.setLayout(width - drawViewMargin, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void close() {
        dismiss();
    }

    public void open() {
        show();
    }

    /**
     * Collects drawer settings. Defaults are the left edge (code 0), a 100 dp margin, no custom
     * animation (0) and no close on outside touch. Each setter returns the same Builder so calls
     * can be chained.
     */
    public static class Builder {
        //view内容
        private View mDrawContentView;
        //弹出位置
        private int mDrawDirection;
        //view边距
        private int mDrawViewMargin;
        //view动画效果
        private int mDrawViewAnimStyle;
        //点击外部是否消失
        private boolean mIsClickClose;

        private Context mContext;

        /**
         * 构造函数
         *
         * @param context context
         */
        public Builder(Context context) {
            // The 100 dp default is converted with the density at construction, e.g. density 3.0
            // gives 300 px. The int cast truncates, so density 2.625 gives 262 px.
            this.mContext = context;
            //将默认边距转换成屏幕对应的像素值
            mDrawViewMargin = (int) (DRAWER_DEFAULT_MARGIN * (context.getResources().getDisplayMetrics().density));
            //左侧弹出
            mDrawDirection = 0;
        }

        /**
         * 设置Popwindow显示的具体view
         *
         * @param drawContentView 自定义drawView
         * @return builder
         */
        public Builder setDrawContentView(View drawContentView) {
            this.mDrawContentView = drawContentView;
            return this;
        }

        /**
         * 设置Popwindow显示的具体view
         *
         * @param layoutResId 布局文件
         * @return builder
         */
        public Builder setDrawContentView(@LayoutRes int layoutResId) {
            // Inflated with no parent, so the root layout params in the resource are not applied.
            // A later call to either overload replaces this view.
            mDrawContentView = View.inflate(mContext, layoutResId, null);
            return this;
        }

        /**
         * 设置窗口弹出方向
         *
         * @param dragViewDirection 弹出位置
         * @return builder
         */
        public Builder setDrawDirection(int dragViewDirection) {
            // Expects the codes checked in initDialog: 0 left, 1 right, 2 top, 3 bottom.
            this.mDrawDirection = dragViewDirection;
            return this;
        }

        /**
         * 设置窗口弹出动画
         *
         * @param drawViewAnimStyle 弹出动画style
         * @return builder
         */
        public Builder setDrawViewAnimStyle(int drawViewAnimStyle) {
            this.mDrawViewAnimStyle = drawViewAnimStyle;
            return this;
        }

        /**
         * 设置view的边距
         *
         * @param margin 边距值
         * @return builder
         */
        public Builder setDrawViewMargin(int margin) {
            // Taken as pixels, unlike the dp default, and replaces the converted default entirely.
            this.mDrawViewMargin = margin;
            return this;
        }

        /**
         * 触摸外部是否关闭
         *
         * @param isClickClose 触摸外部是否关闭
         * @return builder
         */
        public Builder setClickClose(boolean isClickClose) {
            this.mIsClickClose = isClickClose;
            return this;
        }

        /**
         * 创建拖拽dialog
         *
         * @return 拖拽dialog
         */
        public TQDrawerPopupView create() {
            // The anonymous provider reads the Builder fields when called, which happens inside
            // this constructor. The dialog therefore captures the values current at create(), and
            // each call builds a new, separate dialog.
            TQDrawerPopupView dragPopView = new TQDrawerPopupView(mContext, new ITQDrawerPopupView() {
                @Override
                public View getDrawView() {
                    //设置drawView
                    return mDrawContentView;
                }

                @Override
                public int getDrawViewMargin() {
                    //设置drawView的边距
                    return mDrawViewMargin;
                }

                @Override
                public int getDrawViewPopDirection() {
                    //设置drawView弹出方向
                    return mDrawDirection;
                }

                @Override
                public int getDrawViewAnimStyle() {
                    //设置drawView弹出动画
                    return mDrawViewAnimStyle;
                }
            });
            // Applied after construction because it is a Dialog setting, not something initDialog
            // reads.
            dragPopView.setCanceledOnTouchOutside(mIsClickClose);
            return dragPopView;
        }


        /**
         * 显示dialog
         */
        public TQDrawerPopupView show() {
            // Same as create() followed by show(); the dialog is returned so it can be closed
            // later.
            TQDrawerPopupView drawerPopupView = create();
            drawerPopupView.show();
            return drawerPopupView;
        }
    }
}
