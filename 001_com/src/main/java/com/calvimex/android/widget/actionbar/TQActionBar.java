/*
 * Builds a custom action bar by inflating a fixed layout into this FrameLayout, then styling its
 * back view, centre title and two item containers from XML attributes, a default style and
 * fallback dimension, colour and string resources. Construction reads every attribute into fields
 * first. initView then looks up the child views and pushes those values through the same setters
 * callers use later, so each setter both stores a field and updates its view. Later items are
 * TextViews drawn with the iconfont.ttf asset typeface, or ImageViews, appended to the left or
 * right container. Clicks on the back view and on every added item go to one listener, which
 * receives the view and its id.
 */
package com.calvimex.android.widget.actionbar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

/**
 * 适应于统一IconFont字体的ActionBar
 * 支持右上角显示更多、添加、搜索等
 */
public class TQActionBar extends FrameLayout implements IActionBar, View.OnClickListener {

    //上下文变量
    private Context mContext;

    /**
     * Root of the inflated layout. Background colour and height are applied to it, not to this
     * FrameLayout.
     */
    private RelativeLayout mActionBarLayout;
    //左边图标文字
    private TextView mLeftBarTextView;
    //中间文字
    private TextView mCenterTitleText;

    /**
     * Receives items from addTextItemLeft, addIconItemLeft and showClose, appended in call order.
     */
    private LinearLayout mActionBarLeftLinLayout;

    /**
     * Receives items from addTextItemRight, addIconItemRight and the showAdd, showSearch and
     * showMore methods, appended in call order.
     */
    private LinearLayout mActionBarRightLinLayout;

    //ActionBar的高度
    private int mActionBarHeight;
    //ActionBar的背景颜色
    private int mActionBarBackground;

    //左边图标的字符大小
    private int mLeftBarStrSize;
    //左边图标的颜色
    private int mLeftBarStrColor;
    //左边图标的字符
    private String mLeftBarStr;
    //左边图标的边距
    private int mLeftBarPaddingLeft;
    /**
     * Padding values are pixels. setLeftBarPadding updates all four fields, while
     * setLeftBarPaddingLeft updates only the left one.
     */
    private int mLeftBarPaddingTop;
    private int mLeftBarPaddingRight;
    private int mLeftBarPaddingBottom;
    //是否显示左边图标
    private boolean mShowLeftBarIcon;

    //中间标题
    private String mCenterTitle;
    //中间标题的大小
    private int mCenterTitleTextSize;
    //中间标题的颜色
    private int mCenterTitleTextColor;

    //Item 点击监听器
    private IOnActionBarItemClickListener mIOnActionBarItemClickListener;

    public TQActionBar(Context context) {
        this(context, null);
    }

    public TQActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors reach here with defStyleAttr 0, so every instance
        // goes through the same attribute reading and view setup.
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * With the one-argument constructor attrs is null, and the values come from the style.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        Resources res = getResources();
        // A value missing from the XML attrs and from the theme's defStyleAttr comes from
        // ActionBarDefaultStyle. Only when that style lacks it too does the inline default on each
        // line below apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TQActionBar, defStyleAttr, R.style.ActionBarDefaultStyle);
        mShowLeftBarIcon = a.getBoolean(R.styleable.TQActionBar_tq_actionbar_showLeftBarIcon, true);
        mLeftBarPaddingLeft = a.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingLeft, res.getDimensionPixelSize(R.dimen.margin_16_dp));
        mLeftBarPaddingTop = a.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingTop, res.getDimensionPixelSize(R.dimen.margin_13_dp));
        mLeftBarPaddingBottom = a.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingBottom, res.getDimensionPixelSize(R.dimen.margin_13_dp));
        mLeftBarPaddingRight = a.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarPaddingRight, 0);

        // May be null. setTexts later turns null into empty text.
        mCenterTitle = a.getString(R.styleable.TQActionBar_tq_actionbar_centerTitle);
        mCenterTitleTextSize = a.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_centerTitleSize, res.getDimensionPixelSize(R.dimen.text_size_18_sp));
        mCenterTitleTextColor = a.getColor(R.styleable.TQActionBar_tq_actionbar_centerTitleColor, ContextCompat.getColor(context, R.color.white));

        // A missing or empty leftBarStr falls back to the icon_back string, so a back glyph is
        // shown unless another string is set.
        mLeftBarStr = this.getOrDefault(a.getString(R.styleable.TQActionBar_tq_actionbar_leftBarStr), context.getString(R.string.icon_back));
        // Read as pixels and later applied with COMPLEX_UNIT_PX, so the size is not scaled a
        // second time.
        mLeftBarStrSize = a.getDimensionPixelSize(R.styleable.TQActionBar_tq_actionbar_leftBarStrSize, res.getDimensionPixelSize(R.dimen.margin_16_dp));
        mLeftBarStrColor = a.getColor(R.styleable.TQActionBar_tq_actionbar_leftBarStrColor, ContextCompat.getColor(context, R.color.white));

        mActionBarBackground = a.getColor(R.styleable.TQActionBar_tq_actionbar_background, ContextCompat.getColor(context, R.color.td_colorPrimary));
        mActionBarHeight = a.getDimensionPixelOffset(R.styleable.TQActionBar_tq_actionbar_height, res.getDimensionPixelSize(R.dimen.td_action_bar_default_height));

        initView(context);
        // Every attribute has already been copied into a field, so nothing reads the TypedArray
        // after it is recycled.
        a.recycle();
    }

    private void initView(Context context) {
        // Must be set before any padding, typeface or add method runs, since those read resources
        // and assets through mContext.
        mContext = context;
        // attachToRoot is true, so the layout's views become children of this FrameLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_tq_action_bar, this, true);
        mActionBarLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        // Each setter here needs its view looked up first. Moving this call above the lookup of
        // rl_layout would make it dereference null.
        setActionBarBackground(mActionBarBackground);
        //初始化左边Item(this)
        mLeftBarTextView = (TextView) findViewById(R.id.tv_menu_back);
        // The back view shares this click handler, so the item-click listener also receives taps
        // on it, with id tv_menu_back.
        mLeftBarTextView.setOnClickListener(this);
        setTexts(mLeftBarTextView, mLeftBarStr);
        setLeftBarStrSize(mLeftBarStrSize);
        setLeftBarStrColor(mLeftBarStrColor);
        setViewPadding(mLeftBarTextView, mLeftBarPaddingLeft, mLeftBarPaddingTop, mLeftBarPaddingRight, mLeftBarPaddingBottom);
        showLeftBarIcon(mShowLeftBarIcon);


        //初始化中间标题
        mCenterTitleText = (TextView) findViewById(R.id.tv_title_center);
        setTexts(mCenterTitleText, mCenterTitle);
        setCenterTitleSize(mCenterTitleTextSize);
        setCenterTitleColor(mCenterTitleTextColor);

        //初始化左右两边的Item容器
        mActionBarLeftLinLayout = (LinearLayout) findViewById(R.id.ll_action_bar_left);
        mActionBarRightLinLayout = (LinearLayout) findViewById(R.id.ll_action_bar_right);

        //设置高度
        setActionBarHeight(mActionBarHeight);
    }

    /**
     * 获取or默认
     */
    private String getOrDefault(String target, String defaultStr) {
        // Both null and "" count as empty and yield the default.
        if (TextUtils.isEmpty(target)) {
            return defaultStr;
        }
        return target;
    }


    private void setTypeFace(TextView textView) {
        // The typeface is created from the asset on each call, once per added text item. The icon
        // strings such as icon_add are rendered with it.
        Typeface mTypeFace = Typeface.createFromAsset(mContext.getAssets(),
                "iconfont.ttf");
        textView.setTypeface(mTypeFace);
    }

    private void setTexts(TextView iv, String res) {
        // Null is shown as empty text instead of being passed to the view.
        iv.setText(TextUtils.isEmpty(res) ? "" : res);
    }

    /**
     * 对View设置上下左右的padding
     */
    private void setViewPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 只设置Left和适当的上和下的Padding
     */
    private void setViewPaddingLeft(View view, int paddingLeft) {
        // Top and bottom are reset to the margin_13_dp size and right to 0, regardless of earlier
        // setLeftBarPadding values. Those fields are not updated here.
        int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.margin_13_dp);
        view.setPadding(paddingLeft, paddingTop, 0, paddingTop);
    }

    /**
     * 设置ActionBar的高度
     *
     * @param actionBarHeight 高度值
     */
    private void setActionBarHeight(int actionBarHeight) {
        mActionBarHeight = actionBarHeight;
        // These are the params from the inflated XML. Writing them back with setLayoutParams makes
        // the new pixel height take effect.
        ViewGroup.LayoutParams params = mActionBarLayout.getLayoutParams();
        params.height = actionBarHeight;
        mActionBarLayout.setLayoutParams(params);
    }

    /**
     * 设置chevronLeft 的大小
     *
     * @param leftBarStrSize
     */
    public void setLeftBarStrSize(int leftBarStrSize) {
        // Pixels here, unlike the text sizes of added items, which are sp.
        mLeftBarTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftBarStrSize);
    }

    /**
     * 设置chevronLeft 的颜色
     *
     * @param leftBarStrColor
     */
    public void setLeftBarStrColor(int leftBarStrColor) {
        mLeftBarTextView.setTextColor(leftBarStrColor);
    }

    /**
     * 显示添加图标
     */
    public void showAdd() {
        // 16 is in sp, because addTextItemRight uses setTextSize without a unit. Each call adds
        // another view, so calling twice shows two add icons that share iv_menu_add.
        addRight(R.id.iv_menu_add, getContext().getString(R.string.icon_add), 16, ContextCompat.getColor(mContext, R.color.white));
    }

    public void showAdd(int textColor) {
        addRight(R.id.iv_menu_add, getContext().getString(R.string.icon_add), 16, textColor);
    }


    public void showAdd(int textSize, int textColor) {
        addRight(R.id.iv_menu_add, getContext().getString(R.string.icon_add), textSize, textColor);
    }

    /**
     * 显示搜索图标
     */
    public void showSearch() {
        addRight(R.id.iv_menu_search, getContext().getString(R.string.icon_search), 16, ContextCompat.getColor(mContext, R.color.white));
    }


    public void showSearch(int textColor) {
        addRight(R.id.iv_menu_search, getContext().getString(R.string.icon_search), 16, textColor);
    }


    public void showSearch(int textSize, int textColor) {
        addRight(R.id.iv_menu_search, getContext().getString(R.string.icon_search), textSize, textColor);
    }

    /**
     * 显示更多图标
     */
    public void showMore() {
        addRight(R.id.iv_menu_more, getContext().getString(R.string.icon_more), 16, ContextCompat.getColor(mContext, R.color.white));
    }


    public void showMore(int textColor) {
        addRight(R.id.iv_menu_more, getContext().getString(R.string.icon_more), 16, textColor);
    }

    public void showMore(int textSize, int textColor) {
        addRight(R.id.iv_menu_more, getContext().getString(R.string.icon_more), textSize, textColor);
    }

    /**
     * 显示关闭图标
     */
    public void showClose() {
        // Goes into the left container after any earlier left items, with margin_16_dp padding on
        // the left and none on the right.
        addTextItemLeft(R.id.iv_menu_close, getContext().getString(R.string.icon_close), 16, ContextCompat.getColor(mContext, R.color.white));
    }


    public void showClose(int textColor) {
        addTextItemLeft(R.id.iv_menu_close, getContext().getString(R.string.icon_close), 16, textColor);
    }


    public void showClose(int textSize, int textColor) {
        addTextItemLeft(R.id.iv_menu_close, getContext().getString(R.string.icon_close), textSize, textColor);
    }


    @Override
    public void onClick(View v) {
        if (mIOnActionBarItemClickListener != null) {
            // Passing the id lets one listener tell items apart by the ids given to the add
            // methods. With no listener set, clicks are ignored.
            mIOnActionBarItemClickListener.onActionBarItemClick(v, v.getId());
        }
    }

    @Override
    public void setOnActionBarItemClickListener(IOnActionBarItemClickListener listener) {
        this.mIOnActionBarItemClickListener = listener;
    }

    @Override
    public void setActionBarBackground(int backgroundColor) {
        this.mActionBarBackground = backgroundColor;
        // Colours the inner layout only. This FrameLayout's own background is left unchanged.
        mActionBarLayout.setBackgroundColor(backgroundColor);
    }


    @Override
    public void setLeftBarPaddingLeft(int paddingLeft) {
        this.mLeftBarPaddingLeft = paddingLeft;
        setViewPaddingLeft(mLeftBarTextView, paddingLeft);
    }

    @Override
    public void setLeftBarPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.mLeftBarPaddingLeft = paddingLeft;
        this.mLeftBarPaddingTop = paddingTop;
        this.mLeftBarPaddingRight = paddingRight;
        this.mLeftBarPaddingBottom = paddingBottom;
        setViewPadding(mLeftBarTextView, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    public void showLeftBarIcon(boolean showLeftBarIcon) {
        this.mShowLeftBarIcon = showLeftBarIcon;
        // GONE takes the view out of layout, not just out of sight.
        mLeftBarTextView.setVisibility(showLeftBarIcon ? VISIBLE : GONE);
    }

    @Override
    public void setCenterTitle(String centerTitle) {
        this.mCenterTitle = centerTitle;
        // The field keeps the raw value, including null, while the view shows "" for null.
        setTexts(mCenterTitleText, centerTitle);
    }

    @Override
    public void setCenterTitleSize(int centerTitleSize) {
        this.mCenterTitleTextSize = centerTitleSize;
        // Applied as pixels, matching how the attribute value was read.
        mCenterTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, centerTitleSize);
    }

    @Override
    public void setCenterTitleColor(int centerTitleColor) {
        this.mCenterTitleTextColor = centerTitleColor;
        mCenterTitleText.setTextColor(centerTitleColor);
    }

    @Override
    public void addTextItemLeft(int id, String itemText) {
        // Defaults are 14 sp, white text, left padding from margin_16_dp and no right padding.
        addTextItemLeft(id, itemText, 14, ContextCompat.getColor(mContext, R.color.white), R.dimen.margin_16_dp, 0);
    }


    @Override
    public void addTextItemLeft(int id, String itemText, int textSizeSp) {
        addTextItemLeft(id, itemText, textSizeSp, ContextCompat.getColor(mContext, R.color.white), R.dimen.margin_16_dp, 0);
    }

    @Override
    public void addTextItemLeft(int id, String itemText, int textSizeSp, int textColor) {
        addTextItemLeft(id, itemText, textSizeSp, textColor, R.dimen.margin_16_dp, 0);
    }

    /**
     * paddingLeft and paddingRight are dimen resource ids, not pixels. 0 means no padding and
     * skips the lookup. For example, addTextItemLeft(id, text) passes margin_16_dp and 0, giving
     * left equal to that dimension's pixel size and right 0.
     */
    @Override
    public void addTextItemLeft(int id, String itemText, int textSizeSp, int textColor, int paddingLeft, int paddingRight) {
        TextView item = new TextView(mContext);
        item.setId(id);
        // Width wraps the text and height fills the container. The gravity settings below centre
        // the item vertically and centre the glyph inside it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //padding为0时不解析dimen资源
        int left = paddingLeft == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingLeft);
        int right = paddingRight == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingRight);
        item.setPadding(left, 0, right, 0);
        item.setClickable(true);
        item.setOnClickListener(this);

        item.setText(itemText);
        // No unit is given, so the size is treated as sp.
        item.setTextSize(textSizeSp);
        item.setTextColor(textColor);

        lp.gravity = Gravity.CENTER_VERTICAL;
        item.setGravity(Gravity.CENTER);
        setTypeFace(item);
        // Appended after existing children, so items appear in the order they were added.
        mActionBarLeftLinLayout.addView(item, lp);
    }


    private void addRight(int id, String itemText, int textSizeSp, int textColor) {
        // Right-side defaults put margin_16_dp on the right edge and nothing on the left,
        // mirroring the left side.
        addTextItemRight(id, itemText, textSizeSp, textColor, 0, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String itemText) {
        addTextItemRight(id, itemText, 14, ContextCompat.getColor(mContext, R.color.white), 0, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String itemText, int textSizeSp) {
        addTextItemRight(id, itemText, textSizeSp, ContextCompat.getColor(mContext, R.color.white), 0, R.dimen.margin_16_dp);
    }

    @Override
    public void addTextItemRight(int id, String itemText, int textSizeSp, int textColor) {
        addTextItemRight(id, itemText, textSizeSp, textColor, 0, R.dimen.margin_16_dp);
    }

    /**
     * 增加一个Item到Layout
     *
     * @param id       要定义的ID
     * @param itemText 内容
     */
    @Override
    public void addTextItemRight(int id, String itemText, int textSizeSp, int textColor, int paddingLeft, int paddingRight) {
        // Same steps as addTextItemLeft. The padding arguments are again dimen resource ids, with
        // 0 meaning none.
        TextView item = new TextView(mContext);
        item.setId(id);
        // The FrameLayout constants have the same values as the ViewGroup ones. The params object
        // is a LinearLayout one because the container is a LinearLayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        //padding为0时不解析dimen资源
        int left = paddingLeft == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingLeft);
        int right = paddingRight == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingRight);
        item.setPadding(left, 0, right, 0);
        item.setClickable(true);
        item.setOnClickListener(this);

        item.setText(itemText);
        item.setTextSize(textSizeSp);
        item.setTextColor(textColor);

        lp.gravity = Gravity.CENTER_VERTICAL;
        item.setGravity(Gravity.CENTER);
        setTypeFace(item);
        // Appended after existing right items, so the most recently added item sits furthest along
        // the container.
        mActionBarRightLinLayout.addView(item, lp);
    }

    @Override
    public void addIconItemLeft(int id, int iconResId) {
        // Default padding is margin_16_dp on the left and 0 on the other three sides.
        addIconItemLeft(id, iconResId, R.dimen.margin_16_dp, 0, 0, 0);
    }

    @Override
    public void addIconItemLeft(int id, int iconResId, int paddingLeft, int paddingRight) {
        // Left and right are dimen resource ids. Top and bottom are 0.
        this.addIconItemLeft(id, iconResId, paddingLeft, 0, paddingRight, 0);
    }

    @Override
    public void addIconItemLeft(int id, int iconResId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        // Icon items get no typeface or text size. The drawable is shown inside the padding
        // computed below.
        ImageView item = new ImageView(mContext);
        item.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //padding为0时不解析dimen资源
        int left = paddingLeft == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingLeft);
        int right = paddingRight == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingRight);
        // Top and bottom follow the same zero rule as left and right.
        int top = paddingTop == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingTop);
        int bottom = paddingBottom == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingBottom);
        item.setPadding(left, top, right, bottom);
        item.setClickable(true);
        item.setImageResource(iconResId);
        item.setOnClickListener(this);
        mActionBarLeftLinLayout.addView(item, lp);
    }

    @Override
    public void addIconItemRight(int id, int iconResId) {
        // Default padding is margin_16_dp on the right and 0 on the other three sides.
        addIconItemRight(id, iconResId, 0, 0, R.dimen.margin_16_dp, 0);
    }

    @Override
    public void addIconItemRight(int id, int iconResId, int paddingLeft, int paddingRight) {
        this.addIconItemRight(id, iconResId, paddingLeft, 0, paddingRight, 0);
    }

    @Override
    public void addIconItemRight(int id, int iconResId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ImageView item = new ImageView(mContext);
        item.setId(id);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //padding为0时不解析dimen资源
        int left = paddingLeft == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingLeft);
        int right = paddingRight == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingRight);
        int top = paddingTop == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingTop);
        int bottom = paddingBottom == 0 ? 0 : mContext.getResources().getDimensionPixelSize(paddingBottom);
        item.setPadding(left, top, right, bottom);
        item.setClickable(true);
        item.setImageResource(iconResId);
        item.setOnClickListener(this);
        mActionBarRightLinLayout.addView(item, lp);
    }


    public View getItem(int itemId) {
        // The right container is searched first, so if both sides hold the same id, the right item
        // is returned. The method returns null when neither side has it. Where several items share
        // an id, only the first match is found.
        View item = mActionBarRightLinLayout.findViewById(itemId);
        if (item == null) {
            item = mActionBarLeftLinLayout.findViewById(itemId);
        }
        return item;
    }

    @Override
    public void showItemView(int itemId) {
        // An id not found on either side is ignored.
        View item = getItem(itemId);
        if (item != null) {
            item.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideItemView(int itemId) {
        View item = getItem(itemId);
        if (item != null) {
            // GONE frees the item's space, so the remaining items in that container close the gap.
            item.setVisibility(View.GONE);
        }
    }
}
