/*
 * Bottom-anchored dialog with an optional custom content area and a two-button bar, set up through
 * its Builder. create() passes the dialog an anonymous ItqEmptyDialog that reads the Builder's
 * fields back. The constructor inflates the frame, pins the window to the bottom at full width and
 * inflates the custom layout into fl_box. settings() then applies each non-empty or non-zero value
 * and wires the buttons. Texts, colors and sizes are read once, during construction. The click
 * callbacks are looked up at tap time.
 */
package com.calvimex.android.design.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.dialog.R;
import com.calvimex.android.design.dialog.common.ItqEmptyDialog;

public class TqBottomEmptyDialog extends Dialog {

    private Context mContext;
    /**
     * Source of every setting; its two click methods forward to the Builder's listeners.
     */
    ItqEmptyDialog mItqEmptyDialog;

    private TextView mLeftBtn;
    private TextView mRightBtn;
    private FrameLayout mFl;

    public TqBottomEmptyDialog(Context context, ItqEmptyDialog itqEmptyDialog) {
        //自定义dialog样式
        super(context, R.style.TQDialog);
        mContext = context;
        mItqEmptyDialog = itqEmptyDialog;
        // initView runs inside the constructor, so all configuration must be in place before the
        // dialog is built.
        initView();
    }

    private void initView() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        setContentView(inflate);
        Window window = getWindow();
        //底部弹出框需加
        window.setWindowAnimations(R.style.dialogWindowAnim2);
        if (window == null) {
            return;
        }
        // Bottom gravity with a MATCH_PARENT width makes the dialog span the screen width along
        // the bottom edge.
        WindowManager.LayoutParams lp = window.getAttributes();
        //底部弹出
        lp.gravity = Gravity.BOTTOM;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // fl_box is the slot for the optional custom layout.
        FrameLayout fl_box = (FrameLayout) findViewById(R.id.fl_box);

        // A layout of 0 means none was set, and the content area stays empty.
        if (mItqEmptyDialog.getLayoutRes() != 0) {
            //自定义内容
            View v = View.inflate(getContext(), mItqEmptyDialog.getLayoutRes(), null);
            fl_box.addView(v);
        }

        // ok is the right button and cancel is the left one; both sit inside fl_top_control.
        mRightBtn = findViewById(R.id.ok);
        mLeftBtn = findViewById(R.id.cancel);
        mFl = findViewById(R.id.fl_top_control);

        // settings() needs the three views found just above.
        settings();
        //外部是否可点击 默认 true 可点击 false 不可点击
        setCanceledOnTouchOutside(mItqEmptyDialog.getCanceledOnTouchOutside());
    }

    private void settings() {
        //确认按钮
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it receives the dialog while it is still
                // showing.
                mItqEmptyDialog.getRightBtnClickListener();
                dismiss();
            }
        });
        //取消按钮
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItqEmptyDialog.getLeftBtnClickListener();
                dismiss();
            }
        });
        //设置按钮文字
        if (!TextUtils.isEmpty(mItqEmptyDialog.getLeftBtnText())) {
            // Empty or null text keeps the label defined in the layout.
            mLeftBtn.setText(mItqEmptyDialog.getLeftBtnText());
        }
        if (!TextUtils.isEmpty(mItqEmptyDialog.getRightBtnText())) {
            mRightBtn.setText(mItqEmptyDialog.getRightBtnText());
        }

        //设置按钮文字颜色
        if (mItqEmptyDialog.getLeftBtnTextColor() != 0) {
            int color = mItqEmptyDialog.getLeftBtnTextColor();
            // The stored value is a color resource id, resolved here through
            // ContextCompat.getColor; a raw color value is not a valid id for this lookup.
            mLeftBtn.setTextColor(ContextCompat.getColor(mContext, color));
        }
        if (mItqEmptyDialog.getRightBtnTextColor() != 0) {
            int color = mItqEmptyDialog.getRightBtnTextColor();
            mRightBtn.setTextColor(ContextCompat.getColor(mContext, color));
        }

        //设置按钮文字大小
        if (mItqEmptyDialog.getLeftBtnTextSize() != 0) {
            int textSize = mItqEmptyDialog.getLeftBtnTextSize();
            // This value is a dimension resource id. getDimension returns pixels, so the unit is
            // COMPLEX_UNIT_PX; for example, a 16dp dimen at density 2.0 gives 32 px.
            mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSize));
        }
        if (mItqEmptyDialog.getRightBtnTextSize() != 0) {
            int textSize = mItqEmptyDialog.getRightBtnTextSize();
            mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSize));
        }
        // num stays 0 when setOnClickListener is never called, is given null or is given no
        // listeners; the whole button bar then hides.
        if (mItqEmptyDialog.getShowBtnNum() == 0) {
            //未设置点击事件时隐藏按钮栏
            mFl.setVisibility(View.GONE);
        }
    }

    /**
     * Mutable settings holder for the dialog. create() copies nothing; the dialog reads these
     * fields through the ItqEmptyDialog that create() builds.
     */
    public static class Builder {

        private Context mContext;
        /**
         * 左边按钮
         */
        String mLeftBtnText;
        /**
         * 右边按钮
         */
        String mRightBtnText;
        /**
         * 取消颜色
         */
        int mLeftBtnTextColor;
        /**
         * 确定颜色
         */
        int mRightBtnTextColor;
        /**
         * 取消按钮大小
         */
        int mLeftBtnTextSize;
        /**
         * 确定按钮大小
         */
        int mRightBtnTextSize;
        /**
         * 自定义内容布局
         */
        int layoutRes;
        /**
         * 默认 true 可点击 false 不可点击
         */
        boolean mCanceledOnTouchOutside = true;
        /**
         * 监听集合
         */
        ItqBottomEmptyListener mTqDialogLeftBtnListener;
        /**
         * With one listener only the right one is set; with two, the first goes to the left button
         * and the second to the right.
         */
        ItqBottomEmptyListener mTqDialogRightBtnListener;
        /**
         * 按钮个数
         */
        int num;
        /**
         * Set by create() and passed to the listeners. Taps can only happen after create() has
         * returned and assigned it.
         */
        TqBottomEmptyDialog mTqBottomEmptyDialog;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置取消按钮文字
         *
         * @param leftBtnText
         * @return
         */
        public Builder setLeftBtnText(String leftBtnText) {
            mLeftBtnText = leftBtnText;
            return this;
        }

        /**
         * 设置确认按钮文字
         *
         * @param rightBtnText
         * @return
         */
        public Builder setRightBtnText(String rightBtnText) {
            mRightBtnText = rightBtnText;
            return this;
        }

        /**
         * 取消颜色
         *
         * @param leftBtnTextColor
         * @return
         */
        public Builder setLeftBtnTextColor(int leftBtnTextColor) {
            mLeftBtnTextColor = leftBtnTextColor;
            return this;
        }

        /**
         * 确定按钮颜色
         *
         * @param rightBtnTextColor
         * @return
         */
        public Builder setRightBtnTextColor(int rightBtnTextColor) {
            mRightBtnTextColor = rightBtnTextColor;
            return this;
        }

        /**
         * 取消按钮大小
         *
         * @param leftBtnTextSize
         * @return
         */
        public Builder setLeftBtnTextSize(int leftBtnTextSize) {
            mLeftBtnTextSize = leftBtnTextSize;
            return this;
        }

        /**
         * 确定按钮大小
         *
         * @param rightBtnTextSize
         * @return
         */
        public Builder setRightBtnTextSize(int rightBtnTextSize) {
            mRightBtnTextSize = rightBtnTextSize;
            return this;
        }

        /**
         * 默认 true 可点击 false 不可点击
         *
         * @param canceledOnTouchOutside
         * @return
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 设置点击事件
         */
        public Builder setOnClickListener(ItqBottomEmptyListener... listener) {
            // A null array sets num to 0. Lengths outside 1 to 2 only log and leave both listeners
            // unchanged, yet num still takes the length.
            if (listener != null) {
                if (listener.length < 1 || listener.length > 2) {
                    Log.e("TqBottomEmptyDialog", "本弹窗只能设置1到2个点击事件");
                }
                if (listener.length == 1) {
                    // A single listener binds to the right (ok) button; the left button then
                    // dismisses without a callback.
                    mTqDialogRightBtnListener = listener[0];
                }
                if (listener.length == 2) {
                    mTqDialogLeftBtnListener = listener[0];
                    mTqDialogRightBtnListener = listener[1];
                }
                // num reaches the dialog through getShowBtnNum, and only the value 0 changes
                // anything there, by hiding the bar.
                num = listener.length;
            } else {
                num = 0;
            }

            return this;
        }

        /**
         * 自定义内容xml 只能设置1个布局
         *
         * @param layoutRes
         * @return
         */
        public Builder setLayoutRes(int layoutRes) {
            // Layout resource id that is inflated into fl_box; 0 leaves the area empty.
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * 构造弹窗
         *
         * @return
         */
        public TqBottomEmptyDialog create() {
            // Each getter returns the Builder field's value at the moment it is called. Display
            // values are therefore fixed by the time the constructor returns, while later listener
            // changes still take effect.
            mTqBottomEmptyDialog = new TqBottomEmptyDialog(mContext, new ItqEmptyDialog() {
                @Override
                public void getRightBtnClickListener() {
                    if (mTqDialogRightBtnListener != null) {
                        // mTqBottomEmptyDialog is assigned as soon as the constructor returns,
                        // which is before any tap can occur.
                        mTqDialogRightBtnListener.onClickListener(mTqBottomEmptyDialog);
                    }
                }

                @Override
                public void getLeftBtnClickListener() {
                    if (mTqDialogLeftBtnListener != null) {
                        mTqDialogLeftBtnListener.onClickListener(mTqBottomEmptyDialog);
                    }
                }

                @Override
                public String getRightBtnText() {
                    return mRightBtnText;
                }

                @Override
                public String getLeftBtnText() {
                    return mLeftBtnText;
                }

                @Override
                public int getLeftBtnTextColor() {
                    return mLeftBtnTextColor;
                }

                @Override
                public int getRightBtnTextColor() {
                    return mRightBtnTextColor;
                }

                @Override
                public int getLeftBtnTextSize() {
                    return mLeftBtnTextSize;
                }

                @Override
                public int getRightBtnTextSize() {
                    return mRightBtnTextSize;
                }

                @Override
                public boolean getCanceledOnTouchOutside() {
                    return mCanceledOnTouchOutside;
                }

                @Override
                public int getLayoutRes() {
                    return layoutRes;
                }

                @Override
                public int getShowBtnNum() {
                    return num;
                }
            });
            // Each create() builds a new dialog and replaces the stored one, so the listeners then
            // receive the newest dialog.
            return mTqBottomEmptyDialog;
        }
    }

}
