/*
 * Builds a dialog whose middle box holds a caller-supplied layout and whose bottom bar shows zero,
 * one or two text buttons. The Builder collects texts, colour and dimension resource ids,
 * listeners and the layout id. create() wraps these in an anonymous ItqEmptyDialog, which the
 * dialog's constructor reads once through initView and settings. Button clicks go back through
 * that same object, which looks up the builder's listener fields at click time and passes them the
 * built dialog. create() must run before show(), and the click handlers here never dismiss the
 * dialog.
 */
package com.calvimex.android.design.dialog.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.dialog.R;
import com.calvimex.android.design.dialog.common.ItqEmptyDialog;

/**
 * 直接在box中放置视图进行操作
 */
public class TqEmptyDialog extends Dialog {

    /**
     * Values compared with getShowBtnNum() in settings(); the Builder sets its count through
     * setOnClickListener.
     */
    public static final int ZERO_BTN = 0;
    public static final int ONE_BTN = 1;
    public static final int TWO_BTN = 2;
    private Context mContext;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mLine;
    private LinearLayout mLlControl;
    /**
     * Supplies every setting and click route; initView reads it from inside the constructor, so it
     * must not be null.
     */
    ItqEmptyDialog mItqEmptyDialog;

    public TqEmptyDialog(Context context, ItqEmptyDialog dialog) {
        super(context);
        this.mContext = context;
        this.mItqEmptyDialog = dialog;
        // initView runs inside the constructor, so the layout, texts, colours, sizes and button
        // count are fixed when the dialog object is built.
        initView();
    }

    private void initView() {
        View customView = View.inflate(getContext(), R.layout.dialog_empty, null);
        setContentView(customView);

        FrameLayout flBox = findViewById(R.id.fl_box);
        // A layout id of 0 means none was set and the box stays empty; otherwise the inflated view
        // is added to the box.
        if (mItqEmptyDialog.getLayoutRes() != 0) {
            View boxView = View.inflate(getContext(), mItqEmptyDialog.getLayoutRes(), null);
            flBox.addView(boxView);
        }
        mRightBtn = findViewById(R.id.btn_right);
        mLeftBtn = findViewById(R.id.btn_left);
        mLine = findViewById(R.id.btn_middle_line);
        mLlControl = findViewById(R.id.ll_bottom_control);
        // settings() uses the four button views found above, so it must come after the
        // findViewById calls.
        settings();
        setCanceledOnTouchOutside(mItqEmptyDialog.getCanceledOnTouchOutside());
    }

    private void settings() {
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the builder's callback, which calls the right-button listener if
                // one is set; the dialog stays open unless that listener closes it.
                mItqEmptyDialog.getRightBtnClickListener();
            }
        });
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItqEmptyDialog.getLeftBtnClickListener();
            }
        });
        if (!TextUtils.isEmpty(mItqEmptyDialog.getLeftBtnText())) {
            mLeftBtn.setText(mItqEmptyDialog.getLeftBtnText());
        }
        if (!TextUtils.isEmpty(mItqEmptyDialog.getRightBtnText())) {
            mRightBtn.setText(mItqEmptyDialog.getRightBtnText());
        }
        // Colour and size values are resource ids, with 0 meaning unset; getColor resolves the
        // colour against the context passed in.
        if (mItqEmptyDialog.getLeftBtnTextColor() != 0) {
            mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mItqEmptyDialog.getLeftBtnTextColor()));
        }
        if (mItqEmptyDialog.getRightBtnTextColor() != 0) {
            mRightBtn.setTextColor(ContextCompat.getColor(mContext, mItqEmptyDialog.getRightBtnTextColor()));
        }
        if (mItqEmptyDialog.getLeftBtnTextSize() != 0) {
            // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX; for example,
            // 16dp on a density of 2 gives 32px.
            mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mItqEmptyDialog.getLeftBtnTextSize()));
        }
        if (mItqEmptyDialog.getRightBtnTextSize() != 0) {
            mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(mItqEmptyDialog.getRightBtnTextSize()));
        }
        // One button keeps only the right button and drops the divider, and two shows both. A
        // count of 0, or any other value, hides the whole bottom bar.
        if (mItqEmptyDialog.getShowBtnNum() == ONE_BTN) {
            mLine.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.GONE);
        } else if (mItqEmptyDialog.getShowBtnNum() == TWO_BTN) {
            mLine.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.VISIBLE);
        } else {
            mLlControl.setVisibility(View.GONE);
        }

    }

    public static class Builder {

        String mLeftBtnText, mRightBtnText;
        /**
         * Defaults to true. Every other field starts at 0 or null, which the dialog treats as
         * unset, so without a listener call the button bar is hidden.
         */
        boolean mCanceledOnTouchOutside = true;
        int num;
        int layoutRes;
        TqEmptyDialog tqEmptyDialog;
        ItqEmptyListener mTqDialogLeftBtnListener;
        ItqEmptyListener mTqDialogRightBtnListener;
        int mLeftBtnTextColor;
        int mRightBtnTextColor;
        int mLeftBtnTextSize;
        int mRightBtnTextSize;
        private Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setLeftBtnText(String leftBtnName) {
            this.mLeftBtnText = leftBtnName;
            return this;
        }

        public Builder setRightBtnText(String rightBtnName) {
            this.mRightBtnText = rightBtnName;
            return this;
        }

        public Builder setLeftBtnTextColor(int color) {
            this.mLeftBtnTextColor = color;
            return this;
        }

        public Builder setRightBtnTextColor(int color) {
            this.mRightBtnTextColor = color;
            return this;
        }

        public Builder setLeftBtnTextSize(int size) {
            this.mLeftBtnTextSize = size;
            return this;
        }

        public Builder setRightBtnTextSize(int size) {
            this.mRightBtnTextSize = size;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * A single listener goes to the right button and sets the count to 1; two fill left then
         * right and set 2. A null array sets 0. An empty or longer array only logs an error and
         * leaves listeners and count as they were, so three listeners on a fresh builder keep the
         * count at 0.
         */
        public Builder setOnClickListener(ItqEmptyListener... mTqDialogListener) {
            if (mTqDialogListener != null) {
                if (mTqDialogListener.length < 1 || mTqDialogListener.length > 2) {
                    Log.e("TqDialogEmpty",
                            "本弹窗只能设置1到2个点击事件");
                }
                if (mTqDialogListener.length == 1) {
                    this.mTqDialogRightBtnListener = mTqDialogListener[0];
                    num = 1;
                }
                if (mTqDialogListener.length == 2) {
                    this.mTqDialogLeftBtnListener = mTqDialogListener[0];
                    this.mTqDialogRightBtnListener = mTqDialogListener[1];
                    num = 2;
                }
            } else {
                num = 0;
            }
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /**
         * The constructor reads texts, sizes, layout and count at once, but the listener fields
         * are read on each click. A later setOnClickListener therefore swaps handlers without
         * changing which buttons show. tqEmptyDialog is assigned only after the constructor
         * returns, which comes before any click can reach the callbacks.
         */
        public Builder create() {
            tqEmptyDialog = new TqEmptyDialog(mContext, new ItqEmptyDialog() {
                @Override
                public void getRightBtnClickListener() {
                    if (mTqDialogRightBtnListener != null) {
                        mTqDialogRightBtnListener.onClickListener(tqEmptyDialog);
                    }
                }

                @Override
                public void getLeftBtnClickListener() {
                    if (mTqDialogLeftBtnListener != null) {
                        mTqDialogLeftBtnListener.onClickListener(tqEmptyDialog);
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
            return this;
        }

        /**
         * Logs instead of showing when create() has not been called; returns the builder either
         * way for chaining.
         */
        public Builder show() {
            if (tqEmptyDialog != null) {
                tqEmptyDialog.show();
            } else {
                Log.e("TqDialogEmptyOld", "please use method create before show");
            }
            return this;
        }
    }
}
