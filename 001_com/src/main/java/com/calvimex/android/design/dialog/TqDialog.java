/*
 * Builds and shows a configurable Android dialog with an optional title, a text or input area, a
 * loading spinner and one to three buttons in a vertical or horizontal arrangement. Callers fill
 * in a TqDialog.Builder, and create() passes the Builder's settings to the dialog through an
 * anonymous ItqDialog whose getters read the Builder's fields each time they are called. The
 * constructor runs initView(), then settings(), then visible(), in that order, so each layout is
 * inflated and its views bound before any text, colour, size, listener or visibility is applied.
 * Button clicks hand the dialog itself to the matching ItqDialogListener.
 */
package com.calvimex.android.design.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.calvimex.android.design.dialog.common.ItqDialog;
import com.calvimex.android.design.dialog.common.ItqDialogListener;

/**
 * The type Tq dialog.
 * this class providing user an easy way ,to
 * make the dailog what they want .U can make or change a dialog easily as you want.
 */
public class TqDialog extends Dialog {
    /**
     * Used for resource lookups (colours, dimensions, strings) and layout inflation throughout
     * setup.
     */
    private Context mContext;
    private TextView mTitle;
    private TextView mContent;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    /**
     * Divider between the left and right buttons, shown only when two or more buttons are laid out
     * side by side.
     */
    private TextView mLine;
    /**
     * Container of the right-hand button; it is hidden in the one-button case and in the vertical
     * three-button case.
     */
    private FrameLayout mFlRight;
    /**
     * Holds the extra buttons of the vertical three-button style; it is shown only for three
     * listeners in vertical orientation.
     */
    private LinearLayout mThreeBtnStyleLayout;
    private EditText mInput;
    private TextView mThreeMiddleBtn;
    private TextView mThreeBottomBtn;
    private ProgressBar mProgressBar;
    /**
     * Third button of the horizontal style, made visible only when three listeners are given in
     * horizontal orientation.
     */
    private TextView mThreeHorizontal;
    /**
     * Divider before the horizontal third button, shown together with it.
     */
    private TextView mThreeLine;

    /**
     * Held per instance, so each TqDialog keeps the config it was built with, including the
     * listener lookups inside its click handlers.
     */
    ItqDialog mTqDialog;
    /**
     * Static, but read only by initView() during construction, so each dialog is built with the
     * type passed to it.
     */
    private static int mDialogType;

    /**
     * The whole view setup runs inside the constructor, so the returned dialog is fully configured
     * before show() is called; the config object must therefore already answer every getter at
     * construction time.
     */
    public TqDialog(Context context, int dialogType, ItqDialog tqDialog) {
        super(context);
        this.mContext = context;
        mDialogType = dialogType;
        mTqDialog = tqDialog;
        initView();
    }

    /**
     * Picks the layout from the dialog type, binds every view reference used later, applies the
     * cancel-outside flag and then delegates the remaining configuration to settings().
     */
    private void initView() {
        /*If dialogType passed to constructor is TQ_DIALOG_WITH_TITLE,we need to set the Dialog's
         * contentView to dialog_with_title layout, if it is TQ_DIALOG_WITHOUT_TITLE, use dialog_without_title layout*/
        LayoutInflater.from(mContext).inflate(R.layout.dialog_with_title, null);

        // The Builder only ever passes one of the two type constants: the default is
        // TQ_DIALOG_WITHOUT_TITLE and setTitle() switches it to TQ_DIALOG_WITH_TITLE.
        if (mDialogType == TQ_DIALOG_WITH_TITLE) {
            setContentView(R.layout.dialog_with_title);
            mTitle = (TextView) findViewById(R.id.tv_title);

            // An empty or null title leaves whatever text the layout defines, so setTitle("")
            // still gives the titled layout with its default title text.
            if (!TextUtils.isEmpty(mTqDialog.getTitle())) {
                mTitle.setText(mTqDialog.getTitle());
            }
            // Colours and sizes are resource ids, not raw values; 0, the field default, means "not
            // set" and keeps the layout's styling.
            if (mTqDialog.getTitleTextColor() != 0) {
                mTitle.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getTitleTextColor()));
            }
            // getDimension() already returns pixels, so the size is applied in PX to avoid scaling
            // it a second time; e.g. a 16dp dimension at density 2.0 gives 32px, which shows as
            // 16dp, whereas the default SP unit would double it.
            if (mTqDialog.getTitleTextSize() != 0) {
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mContext.getResources().getDimension(mTqDialog.getTitleTextSize()));
            }
        } else if (mDialogType == TQ_DIALOG_WITHOUT_TITLE) {
            setContentView(R.layout.dialog_without_title);
        } else {
            Log.e("csc", "please use the dialogType in a proper way,TQ_DIALOG_WITH_TITLE or TQ_DIALOG_WITHOUT_TITLE");
        }

        // Looked up by id from whichever layout was set, so both layouts are expected to share
        // these ids; mTitle is bound only for the titled layout and stays null otherwise.
        mContent = (TextView) findViewById(R.id.tv_content);
        mRightBtn = (TextView) findViewById(R.id.btn_right);
        mLeftBtn = (TextView) findViewById(R.id.btn_left);
        mFlRight = (FrameLayout) findViewById(R.id.fl_right);
        mLine = (TextView) findViewById(R.id.btn_middle_line);
        mThreeBtnStyleLayout = (LinearLayout) findViewById(R.id.ll_three_button);
        mThreeMiddleBtn = (TextView) findViewById(R.id.btn_three_middle);
        mThreeBottomBtn = (TextView) findViewById(R.id.btn_three_bottom);
        mInput = (EditText) findViewById(R.id.et_input);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_circular);
        mThreeLine = (TextView) findViewById(R.id.btn_three_middle_line);
        mThreeHorizontal = (TextView) findViewById(R.id.btn_three_h);
        /*
         * when canceledOnTouchOutside is true,you can cancel your Dialog by clicking outside of Dialog
         * otherwise, can't
         * */
        setCanceledOnTouchOutside(mTqDialog.getCanceledOnTouchOutside());
        // Must run after the views above are bound, because every step in settings() and visible()
        // dereferences them.
        settings();
    }

    /**
     * Applies content text, then per-button texts, colours and sizes, then button visibility and
     * click wiring, all chosen by orientation and array lengths. Any orientation value other than
     * VERTICAL takes the horizontal branch.
     */
    private void settings() {
        // Null or empty content keeps the layout's own text.
        if (!TextUtils.isEmpty(mTqDialog.getContent()))
            mContent.setText(mTqDialog.getContent());
        //if the dialog style is vertical
        if (mTqDialog.getOrientation() == VERTICAL) {
            // Texts, colours, sizes and listeners are each matched to buttons by their own array
            // length, independently of one another; an array with more than three entries matches
            // no case and is ignored entirely.
            if (mTqDialog.getBtnTexts() != null && mTqDialog.getBtnTexts().length > 0) {
                switch (mTqDialog.getBtnTexts().length) {
                    case 1:
                        mLeftBtn.setText(mTqDialog.getBtnTexts()[0]);
                        break;
                    case 2:
                        mLeftBtn.setText(mTqDialog.getBtnTexts()[0]);
                        mRightBtn.setText(mTqDialog.getBtnTexts()[1]);
                        break;
                    case 3:
                        mLeftBtn.setText(mTqDialog.getBtnTexts()[0]);
                        mThreeMiddleBtn.setText(mTqDialog.getBtnTexts()[1]);
                        mThreeBottomBtn.setText(mTqDialog.getBtnTexts()[2]);
                        break;
                }
            }
            // Same index-to-button mapping as the texts: index 0 is the left button, and in the
            // vertical style indices 1 and 2 go to the right button for two entries but to the
            // middle and bottom buttons for three.
            if (mTqDialog.getBtnTextColors() != null && mTqDialog.getBtnTextColors().length > 0) {
                switch (mTqDialog.getBtnTextColors().length) {
                    case 1:
                        mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[0]));
                        break;
                    case 2:
                        mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[0]));
                        mRightBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[1]));
                        break;
                    case 3:
                        mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[0]));
                        mThreeMiddleBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[1]));
                        mThreeBottomBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[2]));
                        break;
                }
            }
            // Each entry is a dimension resource id, applied in pixels as for the title.
            if (mTqDialog.getBtnTextSizes() != null && mTqDialog.getBtnTextSizes().length > 0) {
                switch (mTqDialog.getBtnTextSizes().length) {
                    case 1:
                        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[0]));
                        break;
                    case 2:
                        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[0]));
                        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[1]));
                        break;
                    case 3:
                        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[0]));
                        mThreeMiddleBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[1]));
                        mThreeBottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[2]));
                        break;
                }
            }

            /**1.use FrameLayout to wrap two button--e.g."竖式单按钮"
             * 2.use LinearLayout to wrap three button--e.g."竖式三按钮"*/
            if (mTqDialog.getBtnClickListener() != null && mTqDialog.getBtnClickListener().length > 0) {
                // The number of listeners, not the number of texts, decides how many buttons are
                // shown. E.g. two texts with three listeners: text[1] lands on mRightBtn, which
                // this case hides, while the middle button keeps its layout text.
                switch (mTqDialog.getBtnClickListener().length) {
                    case 1:
                        mLine.setVisibility(View.GONE);
                        mFlRight.setVisibility(View.GONE);
                        mThreeBtnStyleLayout.setVisibility(View.GONE);
                        //Left button is single
                        if (mTqDialog.getBtnTexts() == null) {
                            //如果用户没有设置按钮的文字,则config里面的文字会被强制设置,此种情况认为该按钮为右边按钮
                            mLeftBtn.setText(getContext().getString(R.string.sure));
                            // This fallback runs after the colour step, so when no texts were
                            // given it also overrides any colour set via setBtnTextColors for this
                            // button.
                            mLeftBtn.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_btn_right));
                        }
                        mLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener array is fetched at click time through the config,
                                // so it reflects the Builder's current array, not a copy taken at
                                // creation.
                                mTqDialog.getBtnClickListener()[0].onClickListener(TqDialog.this);
                            }
                        });
                        break;
                    case 2:
                        // Two-button style: left and right sit side by side with the divider
                        // between them, and the vertical three-button block is hidden.
                        mLine.setVisibility(View.VISIBLE);
                        mLeftBtn.setVisibility(View.VISIBLE);
                        mFlRight.setVisibility(View.VISIBLE);
                        mThreeBtnStyleLayout.setVisibility(View.GONE);
                        mLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[0].onClickListener(TqDialog.this);
                            }
                        });
                        mRightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[1].onClickListener(TqDialog.this);
                            }
                        });
                        break;
                    case 3:
                        // Vertical three-button style: the left button plus the stacked middle and
                        // bottom buttons; the right container and side divider are hidden.
                        mThreeBtnStyleLayout.setVisibility(View.VISIBLE);
                        mLeftBtn.setVisibility(View.VISIBLE);
                        mLine.setVisibility(View.GONE);
                        mFlRight.setVisibility(View.GONE);
                        mLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[0].onClickListener(TqDialog.this);
                            }
                        });
                        mThreeMiddleBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[1].onClickListener(TqDialog.this);
                            }
                        });
                        mThreeBottomBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[2].onClickListener(TqDialog.this);
                            }
                        });
                        break;
                }
            }
        } else {//if the dialog style is Horizontal
            // Horizontal style maps a third entry to the extra horizontal button instead of the
            // vertical middle and bottom buttons.
            if (mTqDialog.getBtnTexts() != null && mTqDialog.getBtnTexts().length > 0) {
                switch (mTqDialog.getBtnTexts().length) {
                    case 1:
                        mLeftBtn.setText(mTqDialog.getBtnTexts()[0]);
                        break;
                    case 2:
                        mLeftBtn.setText(mTqDialog.getBtnTexts()[0]);
                        mRightBtn.setText(mTqDialog.getBtnTexts()[1]);
                        break;
                    case 3:
                        mLeftBtn.setText(mTqDialog.getBtnTexts()[0]);
                        mRightBtn.setText(mTqDialog.getBtnTexts()[1]);
                        mThreeHorizontal.setText(mTqDialog.getBtnTexts()[2]);
                        break;
                }
            }
            if (mTqDialog.getBtnTextColors() != null && mTqDialog.getBtnTextColors().length > 0) {
                switch (mTqDialog.getBtnTextColors().length) {
                    case 1:
                        mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[0]));
                        break;
                    case 2:
                        mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[0]));
                        mRightBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[1]));
                        break;
                    case 3:
                        mLeftBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[0]));
                        mRightBtn.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[1]));
                        mThreeHorizontal.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getBtnTextColors()[2]));
                        break;
                }
            }
            if (mTqDialog.getBtnTextSizes() != null && mTqDialog.getBtnTextSizes().length > 0) {
                switch (mTqDialog.getBtnTextSizes().length) {
                    case 1:
                        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[0]));
                        break;
                    case 2:
                        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[0]));
                        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[1]));
                        break;
                    case 3:
                        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[0]));
                        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[1]));
                        mThreeHorizontal.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                mContext.getResources().getDimension(mTqDialog.getBtnTextSizes()[2]));
                        break;
                }
            }

            /**1.use FrameLayout to wrap two button--e.g."横式双按钮"
             * 2.use LinearLayout to wrap three button--e.g."横式三按钮"*/
            if (mTqDialog.getBtnClickListener() != null && mTqDialog.getBtnClickListener().length > 0) {
                // Unlike the vertical single-button case, no default text or colour is forced here
                // when texts are absent.
                switch (mTqDialog.getBtnClickListener().length) {
                    case 1:
                        mLine.setVisibility(View.GONE);
                        mFlRight.setVisibility(View.GONE);
                        mThreeBtnStyleLayout.setVisibility(View.GONE);
                        mLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[0].onClickListener(TqDialog.this);
                            }
                        });
                        break;
                    case 2:
                        mLine.setVisibility(View.VISIBLE);
                        mLeftBtn.setVisibility(View.VISIBLE);
                        mFlRight.setVisibility(View.VISIBLE);
                        mThreeBtnStyleLayout.setVisibility(View.GONE);
                        mLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[0].onClickListener(TqDialog.this);
                            }
                        });
                        mRightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[1].onClickListener(TqDialog.this);
                            }
                        });
                        break;
                    case 3:
                        // Horizontal three-button style keeps the left and right buttons in their
                        // usual places and reveals the third button with its own divider; the
                        // vertical three-button block stays hidden.
                        mLine.setVisibility(View.VISIBLE);
                        mLeftBtn.setVisibility(View.VISIBLE);
                        mThreeBtnStyleLayout.setVisibility(View.GONE);
                        mThreeLine.setVisibility(View.VISIBLE);
                        mThreeHorizontal.setVisibility(View.VISIBLE);
                        mLeftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[0].onClickListener(TqDialog.this);
                            }
                        });
                        mRightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[1].onClickListener(TqDialog.this);
                            }
                        });
                        mThreeHorizontal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTqDialog.getBtnClickListener()[2].onClickListener(TqDialog.this);
                            }
                        });
                        break;
                }
            }
        }
        // Content styling is applied after the button branches and holds for both orientations; 0
        // again means "keep the layout's value".
        if (mTqDialog.getContentTextColor() != 0) {
            mContent.setTextColor(ContextCompat.getColor(mContext, mTqDialog.getContentTextColor()));
        }
        if (mTqDialog.getContentTextSize() != 0) {
            mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    mContext.getResources().getDimension(mTqDialog.getContentTextSize()));
        }
        // The spinner is tinted even when loading is off, so a later showLoading(true) shows it
        // already coloured.
        setProgressBarColor(R.color.dialog_loading, mProgressBar);
        // Runs last, so its visibility choices for the content, input, spinner and right button
        // override those made in the button switch above.
        visible();
    }

    /**
     * Applies the two boolean display modes from the config: input replaces the content text, and
     * loading replaces the right button with the spinner.
     */
    private void visible() {
        // The input and the content text are mutually exclusive; exactly one of them is visible
        // after this step.
        if (mTqDialog.showInput()) {
            mInput.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
        } else {
            mInput.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
        }
        // The spinner and the right button are swapped rather than both shown, so while loading
        // the right button cannot be clicked.
        if (mTqDialog.showLoading()) {
            mProgressBar.setVisibility(View.VISIBLE);

            mRightBtn.setVisibility(View.GONE);

        } else {
            mProgressBar.setVisibility(View.GONE);

            mRightBtn.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reads the EditText even when it is hidden, in which case it returns whatever text the field
     * holds.
     */
    public String getInputText() {
        return mInput.getText().toString();
    }

    /**
     * Runtime counterpart of the loading flag, with the same spinner and right-button swap as
     * visible(); it can be called after the dialog is shown.
     */
    public void showLoading(boolean isShow) {
        if (isShow) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No effect on a dialog built without a title, because mTitle is only bound for the titled
     * layout.
     */
    public void setTitleText(String text) {
        if (mTitle != null && text != null) mTitle.setText(text);
    }

    /**
     * Null text is ignored, so the current content stays.
     */
    public void setContent(String text) {
        if (mContent != null && text != null) mContent.setText(text);
    }

    /**
     * Tints the indeterminate drawable of the given bar with a colour resource id.
     */
    protected void setProgressBarColor(int color, ProgressBar progressBar) {
        // Before Lollipop the drawable is wrapped through DrawableCompat so the tint is applied by
        // the compat wrapper, then unwrapped and set back on the bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable mDrawable = progressBar.getIndeterminateDrawable();
            mDrawable = DrawableCompat.wrap(mDrawable);
            DrawableCompat.setTint(mDrawable, ContextCompat.getColor(mContext, color));
            mDrawable = DrawableCompat.unwrap(mDrawable);
            progressBar.setIndeterminateDrawable(mDrawable);
        } else {
            // SRC_IN keeps the drawable's alpha shape and replaces its colour, so the spinner's
            // outline is unchanged while its pixels take the given colour.
            progressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(mContext, color), PorterDuff.Mode.SRC_IN);
        }
    }

    //vertical style
    public static final int VERTICAL = 1;
    //Horizontal style
    public static final int HORIZONTAL = 2;

    /**
     * The constant TQ_DIALOG_WITH_TITLE.this is for a Dialog with title
     */
    public static final int TQ_DIALOG_WITH_TITLE = 1;
    /**
     * The constant TQ_DIALOG_WITHOUT_TITLE. this is for a Dialog without title
     */
    public static final int TQ_DIALOG_WITHOUT_TITLE = 2;

    /**
     * The type Builder.
     */
    public static class Builder {
        /**
         * Context passed to the TqDialog built by create().
         */
        Context mContext;
        /**
         * Last dialog built by create(); null until create() is called, which setShowLoading() and
         * getInputText() rely on.
         */
        TqDialog mTqDialog;
        String mTitleText;
        String mContentText;
        ItqDialogListener mTqDialogLeftBtnListener, mTqDialogRightBtnListener,
                mTqDialogMiddleBtnListener, mTqDialogBottomBtnListener;
        /**
         * Listener array handed to the dialog; its length (1 to 3) decides how many buttons are
         * laid out.
         */
        ItqDialogListener[] mItqDialogListener;
        int num;
        /**
         * Defaults to true, so the dialog can be dismissed by tapping outside unless this is
         * turned off.
         */
        boolean mCanceledOnTouchOutside = true;
        boolean mShowInput, mShowLoading;
        int mTitleTextColor, mContentTextColor, mContentTextSize, mTitleTextSize;
        int[] mBtnTextColors, mBtnTextSizes;
        /**
         * Defaults to VERTICAL; any other value is laid out by the horizontal branch in
         * settings().
         */
        private int mOrientation = VERTICAL;

        /**
         * All other settings keep their field defaults until their setters are called.
         */
        public Builder(Context context) {
            this.mContext = context;
        }

        Builder builderOld;
        /**
         * default is TQ_DIALOG_WITHOUT_TITLE
         */
        int dialogType = TQ_DIALOG_WITHOUT_TITLE;
        /**
         * buttons' texts
         * usage:for example-->.setBtnTexts("确定","取消");
         */
        String[] mBtnTexts;

        /**
         * Sets title.
         *
         * @param title the title
         * @return the builder
         */
        public Builder setTitle(String title) {
            mTitleText = title;
            // Setting any title, including null, switches the dialog to the titled layout.
            dialogType = TQ_DIALOG_WITH_TITLE;
            return this;
        }

        /**
         * Sets content.
         *
         * @param content the content
         * @return the builder
         */
        public Builder setContent(String content) {
            mContentText = content;
            return this;
        }

        /**
         * Set btn texts builder.
         * * usage:for example-->.setBtnTexts("确定","取消");
         *
         * @param BtnTexts the btn texts
         * @return the builder
         */
        public Builder setBtnTexts(String... BtnTexts) {
            // Texts map to buttons by index, as described in settings(); they do not decide how
            // many buttons are shown.
            mBtnTexts = BtnTexts;
            return this;
        }

        /**
         * Sets title text color.
         *
         * @param titleTextColor the title text color
         * @return the builder
         */
        public Builder setTitleTextColor(int titleTextColor) {
            // Expects a colour resource id, resolved via ContextCompat when the dialog is built.
            mTitleTextColor = titleTextColor;
            return this;
        }

        /**
         * Sets content text color.
         *
         * @param contentTextColor the content text color
         * @return the builder
         */
        public Builder setContentTextColor(int contentTextColor) {
            mContentTextColor = contentTextColor;
            return this;
        }

        /**
         * Sets btn text colors.
         *
         * @param mBtnTextColors the m btn text colors
         * @return the builder
         */
        public Builder setBtnTextColors(int... mBtnTextColors) {
            this.mBtnTextColors = mBtnTextColors;
            return this;
        }

        /**
         * Sets title text size.
         *
         * @param titleTextSize the title text size
         * @return the builder
         */
        public Builder setTitleTextSize(int titleTextSize) {
            // Expects a dimension resource id, not a raw size; it is converted to pixels when the
            // dialog is built.
            mTitleTextSize = titleTextSize;
            return this;
        }

        /**
         * Sets content text size.
         *
         * @param contentTextSize the content text size
         * @return the builder
         */
        public Builder setContentTextSize(int contentTextSize) {
            mContentTextSize = contentTextSize;
            return this;
        }

        /**
         * Sets btn text sizes.
         *
         * @param mBtnTextSizes the m btn text sizes
         * @return the builder
         */
        public Builder setBtnTextSizes(int... mBtnTextSizes) {
            this.mBtnTextSizes = mBtnTextSizes;
            return this;
        }

        /**
         * Sets canceled on touch outside.
         *
         * @param canceledOnTouchOutside the canceled on touch outside
         * @return the builder
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            // Read once, when the dialog is constructed.
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Sets show input.
         *
         * @param showInput the show input
         * @return the builder
         */
        public Builder setShowInput(boolean showInput) {
            mShowInput = showInput;
            return this;
        }

        /**
         * Sets show loading.
         *
         * @param showLoading the show loading
         * @return the builder
         */
        public Builder setShowLoading(boolean showLoading) {
            mShowLoading = showLoading;
            // Before create() only the flag is stored for the coming dialog; after it, the flag is
            // stored and the existing dialog's spinner is toggled immediately.
            if (mTqDialog != null) mTqDialog.showLoading(showLoading);
            return this;
        }

        /**
         * Sets on click listener.
         *
         * @param onClickListener the on click listener
         * @return the builder
         */
        public Builder setOnClickListener(ItqDialogListener... onClickListener) {

            // Order matters: index 0 is the left button, 1 the right or middle, 2 the bottom or
            // horizontal third button.
            mItqDialogListener = onClickListener;
            return this;
        }

        /**
         * Sets style .1.VERTICAL 2.HORIZONTAL
         * NOTICE:this method must be under setOnClickListener if you use it.
         *
         * @param orientation the orientation
         * @return the builder
         */
        public Builder setOrientation(int orientation) {
            // Stores the orientation used by settings() and, only when exactly three listeners are
            // already set, copies them into the per-position fields; calling it before
            // setOnClickListener skips that copy.
            this.mOrientation = orientation;
            if (mItqDialogListener != null && mItqDialogListener.length == 3) {
                if (mOrientation == VERTICAL) {
                    mTqDialogRightBtnListener = mItqDialogListener[0];
                    mTqDialogMiddleBtnListener = mItqDialogListener[1];
                    mTqDialogBottomBtnListener = mItqDialogListener[2];
                } else if (mOrientation == HORIZONTAL) {
                    mTqDialogLeftBtnListener = mItqDialogListener[0];
                    mTqDialogRightBtnListener = mItqDialogListener[1];
                    mTqDialogBottomBtnListener = mItqDialogListener[2];
                }
            }
            return this;
        }

        /**
         * create dialog
         *
         * @return the tq dialog
         */
        public TqDialog create() {
            // Every call builds a new dialog and replaces mTqDialog. The anonymous config reads
            // the Builder's fields on every call, so later changes to those fields reach the click
            // handlers, which look up listeners at click time.
            mTqDialog = new TqDialog(mContext, dialogType, new ItqDialog() {
                @Override
                public ItqDialogListener[] getBtnClickListener() {
                    return mItqDialogListener;
                }

                @Override
                public String getTitle() {
                    return mTitleText;
                }

                @Override
                public String getContent() {
                    return mContentText;
                }

                @Override
                public String[] getBtnTexts() {
                    return mBtnTexts;
                }

                @Override
                public int getTitleTextColor() {
                    return mTitleTextColor;
                }

                @Override
                public int getContentTextColor() {
                    return mContentTextColor;
                }

                @Override
                public int[] getBtnTextColors() {
                    return mBtnTextColors;
                }

                @Override
                public int getTitleTextSize() {
                    return mTitleTextSize;
                }

                @Override
                public int getContentTextSize() {
                    return mContentTextSize;
                }

                @Override
                public int[] getBtnTextSizes() {
                    return mBtnTextSizes;
                }

                @Override
                public boolean getCanceledOnTouchOutside() {
                    return mCanceledOnTouchOutside;
                }

                @Override
                public boolean showInput() {
                    return mShowInput;
                }

                @Override
                public boolean showLoading() {
                    return mShowLoading;
                }

                @Override
                public int getShowBtnNum() {
                    return num;
                }

                @Override
                public int getOrientation() {
                    return mOrientation;
                }
            });

            // The dialog is returned unshown; the caller decides when to show it.
            return mTqDialog;
        }

        /**
         * Delegates to the last dialog built, so create() must be called first.
         */
        public String getInputText() {
            return mTqDialog.getInputText();
        }
    }
}
