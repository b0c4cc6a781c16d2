/*
 * Base for bottom sheets. The constructor inflates a shared frame with a title bar, a custom area
 * and a cancel bar, asks the subclass for its content through setCustomView, and puts the frame
 * into a separate inner Dialog pinned to the bottom edge at full width. Showing, dismissing and
 * the outside-touch setting all act on that inner dialog, not on this Dialog instance. The title
 * and cancel setters change the frame's views and return this so calls can chain. The abstract
 * setOnItemClickListener lets subclasses wire item clicks.
 */
package com.calvimex.android.design.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvimex.android.design.dialog.R;

/**
 * 底部弹出框基类
 */
public abstract class BaseBottomDialog extends Dialog {

    /**
     * Container inside the frame that receives the view returned by setCustomView.
     */
    private LinearLayout mLinearLayout;
    private LinearLayout mTitleLayout;
    private TextView mTitleText;
    private LinearLayout mCancelLayout;
    private TextView mCancelText;
    /**
     * 弹窗对象
     */
    protected Dialog mDialog;
    /**
     * 上下文
     */
    protected Context mContext;

    public BaseBottomDialog(Context context) {
        super(context);
        mContext = context;
        // The inner dialog, styled with DialogTheme, is the one that is shown; this class gives
        // itself no content view.
        mDialog = new Dialog(mContext, R.style.DialogTheme);
        View view = View.inflate(context, R.layout.dialog_bottom_sheet_layout, null);
        //自定义view
        mLinearLayout = view.findViewById(R.id.ll_custom);
        mTitleLayout = view.findViewById(R.id.ll_title);
        mTitleText = view.findViewById(R.id.tv_title);
        mCancelLayout = view.findViewById(R.id.ll_cancel);
        mCancelText = view.findViewById(R.id.tv_cancel);
        // The title bar starts hidden; callers turn it on with isShowTitle(true).
        isShowTitle(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // setCustomView runs inside the super constructor, before subclass field initializers run.
        // Any field it assigns must carry no initializer, or the initializer would overwrite it
        // once this constructor returns.
        mLinearLayout.addView(setCustomView(), params);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Bottom gravity with full width and wrap-content height makes the window span the screen
        // width and sit on the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // The lookup goes through the inner dialog, which works because the frame is now its
        // content; tapping the cancel text dismisses it.
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Forwarded so the setting reaches the inner dialog that is actually shown.
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * 是否显示标题栏
     *
     * @param isShowTitle
     * @return
     */
    public BaseBottomDialog isShowTitle(boolean isShowTitle) {
        mTitleLayout.setVisibility(isShowTitle ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置标题栏文字
     *
     * @param title
     * @return
     */
    public BaseBottomDialog setTitle(String title) {
        mTitleText.setText(title);
        return this;
    }

    /**
     * 设置标题栏文字颜色
     *
     * @param titleColors
     * @return
     */
    public BaseBottomDialog setTitleColor(int titleColors) {
        mTitleText.setTextColor(titleColors);
        return this;
    }

    /**
     * 设置标题栏文字大小
     *
     * @param titleSize 设置文字大小
     * @return
     */
    public BaseBottomDialog setTitleSize(int titleSize) {
        // The int is widened to float and read by setTextSize as scaled pixels (sp).
        mTitleText.setTextSize(titleSize);
        return this;
    }

    /**
     * 是否显示关闭栏
     *
     * @param isShowCancel
     * @return
     */
    public BaseBottomDialog isShowCancel(boolean isShowCancel) {
        mCancelLayout.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置关闭栏文字
     *
     * @param cancel
     * @return
     */
    public BaseBottomDialog setCancel(String cancel) {
        mCancelText.setText(cancel);
        return this;
    }

    /**
     * 设置关闭栏文字颜色
     *
     * @param cancelColors 设置文字颜色
     * @return
     */
    public BaseBottomDialog setCancelColor(int cancelColors) {
        mCancelText.setTextColor(cancelColors);
        return this;
    }

    /**
     * 设置关闭栏文字大小
     *
     * @param cancelSize 设置文字大小
     * @return
     */
    public BaseBottomDialog setCancelSize(int cancelSize) {
        mCancelText.setTextSize(cancelSize);
        return this;
    }

    /**
     * 显示弹窗
     *
     * @return
     */
    public BaseBottomDialog showDialog() {
        mDialog.show();
        return this;
    }

    /**
     * 销毁弹窗
     *
     * @return
     */
    public BaseBottomDialog dismissDialog() {
        mDialog.dismiss();
        return this;
    }

    /**
     * 设置自定义布局
     *
     * @return
     */
    public abstract View setCustomView();

    /**
     * 设置点击事件
     *
     * @param listener
     * @return
     */
    public abstract BaseBottomDialog setOnItemClickListener(OnItemClickListener listener);

}
