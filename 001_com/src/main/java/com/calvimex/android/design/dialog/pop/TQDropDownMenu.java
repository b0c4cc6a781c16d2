/*
 * A title-and-arrow bar that opens a BasePopup list below itself when tapped and closes it on the
 * next tap. Styling comes from XML attributes, and the views are inflated only when attributes are
 * present. mIsDropDown tracks whether the list is open. Opening switches the title and arrow to
 * the "up" colours and icon; both a second tap and the popup's dismiss listener restore the "down"
 * state. Items and the click listener must be set before the tap, because each opening builds a
 * fresh BasePopup from the stored values.
 */
package com.calvimex.android.design.dialog.pop;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class TQDropDownMenu extends FrameLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mDropDownTitleText;
    private TextView mDropDownIconText;
    private String mDropDownTitle;
    private int mDropDownSize;
    private int mDropDownColor;
    private int mDropUpColor;
    private String mDropDownIconString;
    private int mDropDownIconSize;
    private int mDropDownIconColor;
    private int mDropUpIconColor;
    private int mVerticalPosition;
    private List<PopupItem> mPopupItems;
    private OnPopItemClickListener mOnPopItemClickListener;
    /**
     * Null until the first opening; replaced by a new popup on every opening.
     */
    private BasePopup mBasePopup;
    /**
     * True while the popup is shown; onClick reads it to choose between opening and closing.
     */
    private boolean mIsDropDown = false;
    private boolean mIsDropDownEnabled;

    public TQDropDownMenu(Context context) {
        super(context);
    }

    public TQDropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQDropDownMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        // With null attributes nothing is inflated, so the title and icon views stay null.
        if (null != attrs) {
            Resources res = getResources();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQDropDownMenu);

            //默认值
            String defTitle = "全部";
            mDropDownTitle = getOrDefault(typedArray.getString(R.styleable.TQDropDownMenu_tq_drop_down_title) , defTitle);
            mDropDownSize  = typedArray.getDimensionPixelSize(R.styleable.TQDropDownMenu_tq_drop_down_size, res.getDimensionPixelSize(R.dimen.dialog_title_size));
            mDropDownColor = typedArray.getColor(R.styleable.TQDropDownMenu_tq_drop_down_color, ContextCompat.getColor(context,R.color.dialog_333333));
            // Reads the same attribute as mDropDownColor, so setting it in XML gives equal open
            // and closed title colours; only the defaults differ.
            mDropUpColor = typedArray.getColor(R.styleable.TQDropDownMenu_tq_drop_down_color, ContextCompat.getColor(context,R.color.dialog_btn_right));

            mDropDownIconString = getOrDefault(typedArray.getString(R.styleable.TQDropDownMenu_tq_drop_down_icon) , context.getString(R.string.icon_drop_down));
            mDropDownIconSize   = typedArray.getDimensionPixelSize(R.styleable.TQDropDownMenu_tq_drop_down_icon_size, res.getDimensionPixelSize(R.dimen.dialog_title_size));
            mDropDownIconColor  = typedArray.getColor(R.styleable.TQDropDownMenu_tq_drop_down_icon_color, ContextCompat.getColor(context,R.color.dialog_333333));
            // Like the title colours, both icon colours come from one attribute and differ only in
            // their defaults.
            mDropUpIconColor  = typedArray.getColor(R.styleable.TQDropDownMenu_tq_drop_down_icon_color, ContextCompat.getColor(context,R.color.dialog_btn_right));

            // Default 2; the value is later passed as the vertical position to showOnAnchor.
            mVerticalPosition = typedArray.getInt(R.styleable.TQDropDownMenu_tq_drop_down_orientation, 2);
            mIsDropDownEnabled = typedArray.getBoolean(R.styleable.TQDropDownMenu_tq_is_drop_down_enabled, true);

            //初始化view
            initView(context);

            typedArray.recycle();
        }
    }

    private String getOrDefault(String attribute , String defaultValue){
        // Null and the empty string both fall back to the default.
        if( TextUtils.isEmpty(attribute)) {
            return defaultValue;
        }
        return attribute;
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_tq_drop_down_menu, this, true);

        findViewById(R.id.rl_layout).setOnClickListener(this);

        //布局文件
        mDropDownTitleText = (TextView)findViewById(R.id.tv_dropDown_title);
        mDropDownIconText = (TextView)findViewById(R.id.iv_dropDown);

        setTexts(mDropDownTitleText,mDropDownTitle);
        setDropDownColor(mDropDownColor);
        setDropDownSize(mDropDownSize);

        setTexts(mDropDownIconText,mDropDownIconString);
        setDropDownIconColor(mDropDownIconColor);
        setDropDownIconSize(mDropDownIconSize);

        //适配popupMenu的显示位置
        if (mVerticalPosition == 1){
            // Any stored value other than 1 is replaced by 2 in the else branch, so an attribute
            // of 5 becomes 2.
            mVerticalPosition = 1;
        }else {
            mVerticalPosition = 2;
        }

        //判断只展示菜单还是可点击
        if (!mIsDropDownEnabled) {
            // Runs after the texts and colours above, so its grey colours replace the attribute
            // colours.
            setEnabledView();
        }
        
    }

    private void setTypeFace(TextView textView){
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "iconfonts.ttf");
        textView.setTypeface(typeface);
    }

    private void setTexts(TextView textView, String string){
        // Null becomes an empty string.
        textView.setText(TextUtils.isEmpty(string)?"":string);
    }

    public void setDropDownTitle(String DropDownTitleTest) {
        this.mDropDownTitle = DropDownTitleTest;
        setTexts(mDropDownTitleText,DropDownTitleTest);
    }

    public void setDropDownSize(int DropDownSize){
        this.mDropDownSize = DropDownSize;
        mDropDownTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DropDownSize);
    }

    public void setDropDownColor(int DropDownColor){
        this.mDropDownColor = DropDownColor;
        mDropDownTitleText.setTextColor(DropDownColor);
    }

    /**
     * Shows the open-state colour on the title and stores it, leaving mDropDownColor as the colour
     * to return to.
     */
    public void setDropUpColor(int dropUpColor){
        this.mDropUpColor = dropUpColor;
        mDropDownTitleText.setTextColor(mDropUpColor);
    }

    public void setDropDownIconSize(int DropDownIconSize){
        this.mDropDownIconSize = DropDownIconSize;
        mDropDownIconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DropDownIconSize);
    }

    public void setDropDownIconColor(int DropDownIconColor){
        this.mDropDownIconColor = DropDownIconColor;
        mDropDownIconText.setTextColor(DropDownIconColor);
    }

    public void setDropUpIconColor(int dropUpIconColor){
        this.mDropUpIconColor = dropUpIconColor;
        mDropDownIconText.setTextColor(mDropUpIconColor);
    }
    /**
     * 设置列表数据
     *
     * @param popupItems 数据
     */
    public void setPopupData(List<PopupItem> popupItems) {
        mPopupItems = popupItems;
    }

    /**
     * 设置列表点击事件
     *
     * @param onPopItemClickListener 监听事件
     */
    public void setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener){
        this.mOnPopItemClickListener = onPopItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_layout) {
            if (mIsDropDown){
                mIsDropDown = false;
                setDropDownColor(mDropDownColor);
                mDropDownIconText.setText(R.string.icon_drop_down);
                setDropDownIconColor(mDropDownIconColor);
                // Dismissing also fires the dismiss listener set when opening, which repeats this
                // reset.
                mBasePopup.dismiss();
            }else {
                mIsDropDown = true;
                //当popupView出现 菜单的颜色修改（上下的箭头也修改）
                setDropUpColor(mDropUpColor);
                mDropDownIconText.setText(R.string.icon_drop_up);
                setDropUpIconColor(mDropUpIconColor);

                // A new popup for each opening, so items, selected title and listener are read
                // from the fields each time.
                mBasePopup = new BasePopup(v.getContext());
                mBasePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                // Replaces the constructor's full height so the list is only as tall as its rows.
                mBasePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                mBasePopup.setPopupItems(mPopupItems);
                // The row whose text equals the current title is highlighted; the title changes
                // only through setDropDownTitle.
                mBasePopup.setPopupContent(mDropDownTitle);
                // Shown against the bar itself, with horizontal position 0 and the normalised
                // vertical position.
                mBasePopup.showOnAnchor(v, mVerticalPosition, 0, true);
                mBasePopup.setOnPopItemClickListener(mOnPopItemClickListener);

                // Resets the bar whenever the popup closes, whether by an outside touch, an item
                // click or a second tap.
                mBasePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIsDropDown = false;
                        setDropDownColor(mDropDownColor);
                        setDropDownIconColor(mDropDownIconColor);
                        mDropDownIconText.setText(R.string.icon_drop_down);
                    }
                });
            }
        }
    }

    public TQDropDownMenu star(){
        return this;
    }

    /**
     * 设置只能展示的列表，禁止点击
     */
    public void setEnabledView(){
        setDropDownColor(ContextCompat.getColor(mContext,R.color.dialog_loading));
        mDropDownIconText.setText(R.string.icon_drop_down);
        setDropDownIconColor(ContextCompat.getColor(mContext,R.color.dialog_loading));
        // With the bar disabled, onClick no longer runs, so the popup can never open.
        findViewById(R.id.rl_layout).setEnabled(false);
    }

}
