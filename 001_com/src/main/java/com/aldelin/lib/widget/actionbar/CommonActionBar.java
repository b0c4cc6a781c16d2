/*
 * Builds a title bar as a FrameLayout that inflates a layout with left, center and right sections,
 * applies styled attributes to it, and lets callers add clickable image or text items to the side
 * sections at runtime. Each constructor ends in initAttrs, which reads the attributes into fields
 * and then calls initView. initView inflates the layout, finds the child views and applies those
 * fields, so the fields must be read first. Items are found later by id across the right and left
 * sections, and each click on the back image or an added item goes, with the clicked view's id, to
 * one listener.
 */
package com.aldelin.lib.widget.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelin.lib.util.ResourceUtils;
import com.aldelin.lib.util.ScreenUtils;
import com.aldelin.lib.widget.R;

/**
 * A custom version of ActionBar.
 */
public class CommonActionBar extends FrameLayout implements View.OnClickListener {
    private static final String TAG = CommonActionBar.class.getSimpleName();
    private static final int FLAG_SHOW_LEFT = 1 << 0;
    private static final int TAG_SHOW_RIGHT = 1 << 1;

    /**
     * The center color is a packed ARGB int; the center size, like mActionBarHeight below, is in
     * pixels.
     */
    private int mTextColorCenter, mTextSizeCenter;
    private String mTextCenter;
    private Drawable mDrawLeft, mDrawBg;
    private TextView mTxtCenter;
    private ImageView mImgLeft;
    private RelativeLayout mContentLayout;
    private int mActionBarHeight;

    private Context mContext;
    private LinearLayout mLayLeft, mLayCenter, mLayRight;

    public CommonActionBar(Context context) {
        this(context, null);
    }

    public CommonActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // Values come from the XML attributes, then the defStyle theme attribute, then
        // ActionBarDefaultStyle; the fallbacks below apply only where none of these sets a value.
        TypedArray a = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CommonActionBar, defStyle, R.style.ActionBarDefaultStyle);
        mTextCenter = a.getString(R.styleable.CommonActionBar_centerText);
        mTextColorCenter = a.getColor(R.styleable.CommonActionBar_centerTextColor, Color.BLACK);
        // The default is 25 sp turned into pixels by ScreenUtils.sp2px, because setTextSizes later
        // applies this value as pixels.
        mTextSizeCenter = a.getDimensionPixelSize(
                R.styleable.CommonActionBar_centerTextSize, ScreenUtils.sp2px(context, 25));
        mDrawLeft = a.getDrawable(R.styleable.CommonActionBar_actionBarLeftDrawable);
        mDrawBg = a.getDrawable(R.styleable.CommonActionBar_actionBarBackground);

        // The height defaults to the height_48_dp dimension, read as whole pixels.
        mActionBarHeight = a.getDimensionPixelSize(R.styleable.CommonActionBar_actionBarHeight,
                this.getResources().getDimensionPixelSize(R.dimen.height_48_dp));
        // Recycled only after every value is read, since a recycled TypedArray must not be used
        // again.
        a.recycle();
        initView(context);
    }

    public void initView(Context context) {
        mContext = context;
        // Inflating into this view with attachToRoot true gives the inflated content layout
        // params, which setActionBarHeight then edits.
        LayoutInflater.from(mContext).inflate(R.layout.common_action_bar, this, true);

        mContentLayout = (RelativeLayout) findViewById(R.id.rl_action_bar);
        mTxtCenter = (TextView) findViewById(R.id.tv_title_center);
        mLayLeft = (LinearLayout) findViewById(R.id.ll_menu_left);
        mLayCenter = (LinearLayout) findViewById(R.id.ll_title_center);
        mLayRight = (LinearLayout) findViewById(R.id.ll_menu_right);
        mImgLeft = (ImageView) findViewById(R.id.iv_menu_back);
        // With no left drawable attribute this is null, so the back image shows nothing but still
        // takes clicks.
        mImgLeft.setImageDrawable(mDrawLeft);
        mImgLeft.setOnClickListener(this);
        setCenterText(mTextCenter);
        setTextColorCentent(mTextColorCenter);
        setTextSizeCenter(mTextSizeCenter);
        // mContentLayout is set by now, so this background goes to the inner content layout, not
        // to the frame itself.
        setBackground(mDrawBg);
        setActionBarHeight(mActionBarHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * 添加右侧ImageView
     *
     * @param id
     * @param iconResId
     */
    public void addItem(int id, int iconResId) {
        // Default padding is margin_10_dp on left and right, with zero on top and bottom.
        int padding = ResourceUtils.getDimensionPixelSize(mContext, R.dimen.margin_10_dp);
        this.addItem(id, iconResId, padding, padding);
    }

    public void addItem(int id, int iconResId,
                        int paddingLeft, int paddingRight) {
        this.addItem(id, iconResId, paddingLeft, 0, paddingRight, 0);
    }

    /**
     * 添加右侧ImageView
     *
     * @param id
     * @param iconResId
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    public void addItem(int id, int iconResId,
                        int paddingLeft,
                        int paddingTop,
                        int paddingRight,
                        int paddingBottom) {
        ImageView item = new ImageView(mContext);
        item.setId(id);
        // MATCH_PARENT height makes the icon as tall as the right section; each call appends after
        // the items already there.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        item.setClickable(true);
        item.setImageResource(iconResId);
        item.setOnClickListener(this);
        mLayRight.addView(item, lp);
    }

    public void addTextItemRight(int id, String itemText) {
        // Defaults are 18 sp text and color -1, the ARGB int 0xFFFFFFFF, which is opaque white.
        addTextItemRight(id, itemText, 18, -1);
    }

    public void addTextItemRight(int id, String itemText,
                                 int textSizeSp) {
        addTextItemRight(id, itemText, textSizeSp, -1);
    }

    /**
     * 添加右侧TextView
     *
     * @param id
     * @param itemText
     * @param textSizeSp
     * @param textColor
     */
    public void addTextItemRight(int id, String itemText, int textSizeSp,
                                 int textColor) {
        TextView item = new TextView(mContext);
        item.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setPadding(ResourceUtils
                        .getDimensionPixelSize(mContext, R.dimen.margin_5_dp),
                0,
                ResourceUtils
                        .getDimensionPixelSize(mContext, R.dimen.margin_5_dp),
                0);
        item.setClickable(true);
        item.setOnClickListener(this);
        item.setText(itemText);
        // The int goes to setTextSize(float), so it is read as sp, unlike the center title, which
        // setTextSizes sets in pixels.
        item.setTextSize(textSizeSp);
        item.setTextColor(textColor);
        // lp.gravity centers the item within the section's height, and setGravity centers the text
        // inside the item.
        lp.gravity = Gravity.CENTER_VERTICAL;
        item.setGravity(Gravity.CENTER);
        mLayRight.addView(item, lp);
    }

    public void addTextItemRight(int id, int textResId) {
        addTextItemRight(id, ResourceUtils.getString(mContext, textResId));
    }

    public void addTextItemRight(int id, int textResId,
                                 int textSizeSp, int textColor) {
        addTextItemRight(id, ResourceUtils.getString(mContext, textResId), textSizeSp, textColor);
    }

    public void addTextItemRight(int id, int textResId, int textSizeSp) {
        addTextItemRight(id, ResourceUtils.getString(mContext, textResId), textSizeSp);
    }

    public void addTextItemLeft(int id, String itemText) {
        addTextItemLeft(id, itemText, 18, -1);
    }

    public void addTextItemLeft(int id, int textResId) {
        addTextItemLeft(id, ResourceUtils.getString(mContext, textResId));
    }

    public void addTextItemLeft(int id, String itemText,
                                int textSizeSp) {
        addTextItemLeft(id, itemText, textSizeSp, -1);
    }

    public void addTextItemLeft(int id, int textResId,
                                int textSizeSp) {
        addTextItemLeft(id, ResourceUtils.getString(mContext, textResId), textSizeSp);
    }

    /**
     * 添加左侧TextView
     *
     * @param id
     * @param itemText
     * @param textSizeSp
     * @param textColor
     */
    public void addTextItemLeft(int id, String itemText, int textSizeSp,
                                int textColor) {
        // Built the same way as the right-side text item, but added to the left section.
        TextView item = new TextView(mContext);
        item.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        item.setPadding(ResourceUtils
                        .getDimensionPixelSize(mContext, R.dimen.margin_5_dp),
                0,
                ResourceUtils
                        .getDimensionPixelSize(mContext, R.dimen.margin_5_dp),
                0);
        item.setClickable(true);
        item.setOnClickListener(this);
        item.setText(itemText);
        item.setTextSize(textSizeSp);
        item.setTextColor(textColor);
        lp.gravity = Gravity.CENTER_VERTICAL;
        item.setGravity(Gravity.CENTER);
        mLayLeft.addView(item, lp);
    }

    public void addTextItemLeft(int id, int textResId,
                                int textSizeSp, int textColor) {
        addTextItemLeft(id, ResourceUtils.getString(mContext, textResId), textSizeSp, textColor);
    }

    public void showItem(int itemId) {
        View item = getItem(itemId);
        if (item != null) {
            item.setVisibility(View.VISIBLE);
        }
    }


    public void hideItem(int itemId) {
        View item = getItem(itemId);
        if (item != null) {
            // GONE rather than INVISIBLE, so the hidden item gives up its width to its neighbors.
            item.setVisibility(View.GONE);
        }
    }

    /**
     * The right section is searched first, so when both sides hold the same id the right item
     * wins. Returns null when neither section has it, and showItem, hideItem and setItemText then
     * do nothing. The center section is not searched.
     */
    public View getItem(int itemId) {
        View item = mLayRight.findViewById(itemId);
        if (item == null) {
            item = mLayLeft.findViewById(itemId);
        }
        return item;
    }


    public void setItemText(int itemId,
                            String text) {
        View item = getItem(itemId);
        // Items made by addItem are ImageViews and are skipped here.
        if (item != null && item instanceof TextView) {
            ((TextView) item).setText(text);
        }
    }

    public void setCenterText(String textCenter) {
        setTexts(mTxtCenter, textCenter);
    }

    public void setCenterText(int resId) {
        setTexts(mTxtCenter, ResourceUtils.getString(mContext, resId));
    }

    public String getCenterText() {
        return mTxtCenter.getText().toString();
    }


    public void setTextColorCentent(int colorCenter) {
        setTextColors(mTxtCenter, colorCenter);
    }

    public void setTextSizeCenter(int sizeCenter) {
        setTextSizes(mTxtCenter, sizeCenter);
    }

    @Override
    public void setBackground(Drawable drawable) {
        if (mContentLayout == null) {
            // Called by the View constructor before the content layout is inflated.
            super.setBackground(drawable);
            return;
        }
        // View.setBackground exists from API 16 (JELLY_BEAN); older versions take
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentLayout.setBackground(drawable);
        } else {
            mContentLayout.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置ActionBar默认高度
     *
     * @param heightOfPixel 高度，单位为px
     */
    private void setActionBarHeight(int heightOfPixel) {
        mActionBarHeight = heightOfPixel;
        // Needs mContentLayout to already have layout params, which initView gives it through
        // inflation. Only the height changes, in pixels; the width stays as it was.
        ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
        layoutParams.height = heightOfPixel;
        mContentLayout.setLayoutParams(layoutParams);
    }

    public void hideImgLeft() {
        mImgLeft.setVisibility(View.GONE);
    }

    public void showImgLeft() {
        mImgLeft.setVisibility(View.VISIBLE);
    }

    public void setImgLeft(int resource) {
        setDrawable(resource, mDrawLeft, mImgLeft);
    }

    /**
     * Null and "" both set an empty title.
     */
    private void setTexts(TextView textView, String text) {
        textView.setText(isEmpty(text) ? "" : text);
    }

    private void setTextColors(TextView textView, int textColor) {
        textView.setTextColor(textColor);
    }

    private void setTextSizes(TextView textView, int textSize) {
        // COMPLEX_UNIT_PX treats the size as raw pixels, matching the pixel value read in
        // initAttrs.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private void setDrawable(int resId, Drawable drawable,
                             ImageView imageView) {
        // Any exception from the lookup, such as an unknown resource id, clears the image and logs
        // at info level instead of propagating.
        try {
            drawable = ResourceUtils.getDrawable(mContext, resId);
        } catch (Exception e) {
            drawable = null;
            Log.i(TAG, "资源没有找到！");
        }
        imageView.setImageDrawable(drawable);
    }

    private boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * The single receiver for every click. It is package-private, so code in the same package can
     * also set it.
     */
    OnActionBarItemClickListener mOnActionBarItemClickListener;

    @Override
    public void onClick(View v) {
        if (mOnActionBarItemClickListener != null) {
            // The id lets one listener tell apart the back image, whose id comes from the layout,
            // and each added item, which carries the id passed to addItem or an addTextItem
            // method. With no listener set, clicks are dropped.
            mOnActionBarItemClickListener.onActionBarItemClick(v, v.getId());
        }

    }

    public void setOnActionBarItemClickListener(OnActionBarItemClickListener l) {
        mOnActionBarItemClickListener = l;
    }

    /**
     * Implemented by the host to handle clicks; id always equals v.getId().
     */
    public interface OnActionBarItemClickListener {
        public void onActionBarItemClick(View v, int id);
    }

}
