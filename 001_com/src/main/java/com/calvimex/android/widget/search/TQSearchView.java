/*
 * Builds a search bar from an inflated layout: a left label with an optional trailing arrow, an
 * edit box with an optional leading icon, a clear button and a search button. The three-argument
 * constructor reads styled attributes into fields, then initViews pushes those fields onto the
 * child views and wires the listeners. Each public setter updates both its field and the matching
 * view. Text edits pass through one TextWatcher, which toggles the clear button and forwards each
 * change to the registered text listeners. A search starts from the search button or a keyboard
 * action, passes validateSearchContent for the phone, email or ID-card modes, and then reaches the
 * search listener with the current text.
 */
package com.calvimex.android.widget.search;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.calvimex.android.design.widget.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索框
 */
public class TQSearchView extends LinearLayout implements ISearchView {

    private View              mSearchView;                    // 搜索框View
    private LinearLayout      mSearchLinLayout;               // 搜索框容器
    private int               mSearchBg;                      // 搜索框布局资源
    private boolean           mShowSearchLeftIcon;            // 搜索框左边箭头图标是否可见
    private boolean           mShowSearchLeftText;            // 搜索框左面文字是否可见
    private EditText          mSearchEditText;                // 搜索框编辑框
    private ImageButton       mClearBtn;                      // 清除数据按钮
    private int               mSearchIcon;                    // 搜索框内搜索Icon资源
    private int               mClearIcon;                     // 搜索框内右侧Icon(比如清空数据的按钮)
    private int               mSearchLeftIcon;                // 搜索框左侧Icon资源
    private boolean           mShowSearchIcon;                // 左侧搜索图标是否显示
    private boolean           mShowClearIcon;                 // 清除按钮是否显示
    private TextView          mSearchTextView;                // 搜索按钮
    private TextView          mSearchLeftTextView;            // 搜索框左侧选"全部"
    private String            mSearchText;                    // 搜索按钮文字
    private int               mSearchTextSize;                // 搜索按钮文字大小
    private int               mSearchTextColor;               // 搜索按钮文字颜色
    private boolean           mShowSearchText;                // 是否显示搜索框内右侧文字
    private int               mSearchCursorColor;             // 搜索框焦点颜色
    private String            mSearchContentText;             // 搜索框内容
    private int               mSearchContentTextSize;         // 搜索框内容大小
    private int               mSearchContentTextColor;        // 搜索框内容颜色
    private String            mSearchHint;                    // 搜索框内hint
    private int               mSearchHintColor;               // 搜索框内hint颜色
    private String            mSearchLeftText;                // 搜索框左侧内容
    private int               mSearchLeftTextSize;            // 搜索框左侧字体大小
    private int               mSearchLeftTextColor;           // 搜索框左侧字体颜色
    private int               mSearchViewHeight;              // 搜索框高度
    private int               mSearchPaddingLeft;             // 搜索框左侧Padding(EditText 左侧的paddingLeft)
    private int               mClearIconPaddingRight;          // 搜索框清除按钮右侧Padding(清除按钮右侧的paddingRight)
    /**
     * Defaults to -1, which installs no length filter.
     */
    private int               mMaxSearchLength;               // 搜索框最大输入长度
    private Context           mContext;
    /**
     * Stays null until the first addEditChangeListener call, so every watcher callback checks for
     * null first.
     */
    private List<ITextChangeListener> mITextChangeListener; // 文本变化监听
    private ISearchListener   mISearchListener;               // 搜索监听
    private IClearListener    mIClearListener;                // 清除监听
    private ISearchLeftListener mISearchLeftListener;         // 搜索框左侧监听
    private ISearchViewListener mISearchViewListener;         // 搜索框监听是否可点击
    private ISearchContentNullListener mISearchContentNullListener; // 搜索框内容为空监听
    private int               mSearchLeftMaxEms;              // 搜索框左侧最大字数
    /**
     * Input mode code: 0 text, 1 number, 2 ID card, 3 phone, 4 email. It picks the keyboard in
     * setSearchInputType and the check in validateSearchContent.
     */
    private int               mSearchInputType;
    /**
     * initListener reads this to decide whether clicks on the edit box go to the view-click
     * listener; isSearchEditEnabled uses it for focus.
     */
    private boolean           mIsSearchEnabled;

    public TQSearchView(Context context) {
        this(context, null);
    }

    public TQSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initAttrs must run before initViews, because initViews applies the fields that initAttrs
     * fills. When attrs is null, as with the one-argument constructor, every field takes its
     * default.
     */
    public TQSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initViews(context);
    }

    /**
     * Each value falls back to a library resource or literal when its attribute is absent, and
     * with a null AttributeSet every lookup returns its fallback. An exception stops reading, so
     * fields after the failing lookup keep Java's zero, false or null defaults, and initViews then
     * applies those as they are.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        try {
            Resources resources = getResources();
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TQSearchView);
            // 搜索框背景资源
            mSearchBg = typedArray.getResourceId(R.styleable.TQSearchView_tq_searchBackgroundResource,
                    R.drawable.bg_tq_searchview);
            // 是否显示搜索框内左边图标
            mShowSearchIcon = typedArray.getBoolean(R.styleable.TQSearchView_tq_showSearchIcon, true);
            // 是否显示"搜索"按钮
            mShowSearchText = typedArray.getBoolean(R.styleable.TQSearchView_tq_showSearchText, true);
            // 是否显示搜索框内清空图标
            mShowClearIcon = typedArray.getBoolean(R.styleable.TQSearchView_tq_showClearIcon, true);
            // 是否显示搜索框左侧文字
            mShowSearchLeftText = typedArray.getBoolean(R.styleable.TQSearchView_tq_showSearchLeftText, false);
            // 是否显示搜索框左侧箭头Icon
            mShowSearchLeftIcon = typedArray.getBoolean(R.styleable.TQSearchView_tq_showSearchLeftIcon, true);
            // 是否可编辑
            mIsSearchEnabled = typedArray.getBoolean(R.styleable.TQSearchView_tq_isSearchEditEnabled, true);
            // 搜索框内搜索Icon
            mSearchIcon = typedArray.getResourceId(R.styleable.TQSearchView_tq_searchIcon,
                    R.drawable.ic_search);
            // 搜索框内右侧Icon
            mClearIcon = typedArray.getResourceId(R.styleable.TQSearchView_tq_clearIcon,
                    R.drawable.ic_search_delete);
            // 搜索框左侧Icon
            mSearchLeftIcon = typedArray.getResourceId(R.styleable.TQSearchView_tq_searchLeftIcon,
                    R.drawable.ic_down);

            // 搜索框内右侧文字
            mSearchText = getOrDefault(typedArray.getString(R.styleable.TQSearchView_tq_searchText),
                    resources.getString(R.string.btn_search_text));
            // 搜索框内右侧文字大小
            mSearchTextSize = typedArray.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchTextSize,
                    resources.getDimensionPixelSize(R.dimen.text_size_16sp));
            // 搜索框内右侧文字颜色
            mSearchTextColor = typedArray.getColor(R.styleable.TQSearchView_tq_searchTextColor,
                    ContextCompat.getColor(context, R.color.td_design_colorLight));
            // 搜索框焦点颜色
            mSearchCursorColor = typedArray.getColor(R.styleable.TQSearchView_tq_searchCursorColor,
                    ContextCompat.getColor(context, R.color.td_design_colorLight));
            
            // 搜索框内容
            mSearchContentText = typedArray.getString(R.styleable.TQSearchView_tq_searchContentText);
            // 搜索框内容字体大小
            mSearchContentTextSize = typedArray.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchContentTextSize,
                    resources.getDimensionPixelSize(R.dimen.action_button_text_size));
            // 搜索框内容字体颜色
            mSearchContentTextColor = typedArray.getColor(R.styleable.TQSearchView_tq_searchContentTextColor,
                    ContextCompat.getColor(context, R.color.color_333333));
           
            // 搜索框左侧文字
            mSearchLeftText = getOrDefault(typedArray.getString(R.styleable.TQSearchView_tq_searchLeftText), "全部");
            // 搜索框左侧文字大小
            mSearchLeftTextSize = typedArray.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchLeftTextSize,
                    resources.getDimensionPixelSize(R.dimen.action_button_text_size));
            // 搜索框左侧文字颜色
            mSearchLeftTextColor = typedArray.getColor(R.styleable.TQSearchView_tq_searchLeftTextColor,
                    ContextCompat.getColor(context, R.color.color_333333));
            
            // 搜索框内hint
            mSearchHint = getOrDefault(typedArray.getString(R.styleable.TQSearchView_tq_searchHint),
                    resources.getString(R.string.edit_hint));
            // 搜索框内hint颜色
            mSearchHintColor = typedArray.getColor(R.styleable.TQSearchView_tq_searchHintColor,
                    ContextCompat.getColor(context, R.color.color_999999));

            // 搜索框高度
            mSearchViewHeight = typedArray.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchViewHeight,
                    resources.getDimensionPixelSize(R.dimen.search_view_height));
            // 搜索框左侧Padding
            mSearchPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.TQSearchView_tq_searchPaddingLeft,
                    resources.getDimensionPixelSize(R.dimen.edit_padding_left));

            // Falls back to the same edit_padding_left dimension as the edit box's left padding,
            // so by default the clear button's right inset equals the text's left inset.
            mClearIconPaddingRight = typedArray.getDimensionPixelSize(R.styleable.TQSearchView_tq_ClearIconPaddingRight,
                    resources.getDimensionPixelSize(R.dimen.edit_padding_left));
            
            // 搜索框左侧最大字数
            mSearchLeftMaxEms = typedArray.getInteger(R.styleable.TQSearchView_tq_searchLeftMaxEms, 4);
            
            // 搜索输入类型
            mSearchInputType = typedArray.getInt(R.styleable.TQSearchView_tq_search_input_type, 0);
            
            // 搜索框内容输入长度
            mMaxSearchLength = typedArray.getInteger(R.styleable.TQSearchView_tq_maxSearchLength, -1);

            // Every value has already been copied into a field, so nothing reads the array after
            // it is recycled.
            typedArray.recycle();
        } catch (Exception e) {
            // Only logged: construction continues into initViews with whatever fields were filled
            // before the failure.
            Log.e("TQSearchView", e.getMessage());
        }
    }

    /**
     * Inflation attaches the layout to this view, so the findViewById calls below search the new
     * children. The initial content is set before initListener attaches the TextWatcher, so that
     * text fires no callbacks, and the clear button's first state comes from showOrHideClearButton
     * instead.
     */
    private void initViews(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_tq_search_view, this, true);
        mSearchView = findViewById(R.id.ll_searchView);
        // The casts assume the layout's ids name these widget types; a mismatch throws
        // ClassCastException during construction.
        mSearchLinLayout = (LinearLayout)findViewById(R.id.ll_search);
        mSearchEditText = (EditText)findViewById(R.id.edit_search);
        mClearBtn = (ImageButton)findViewById(R.id.btn_clear);
        mSearchTextView = (TextView)findViewById(R.id.tv_search);
        mSearchLeftTextView = (TextView)findViewById(R.id.tv_searchLeft);

        // 搜索框内布局背景资源
        setSearchBackgroundResource(mSearchBg);
        // 搜索框内容清除资源
        mClearBtn.setImageResource(mClearIcon);

        // 搜索框内右侧"搜索按钮"
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchTextSize);
        mSearchTextView.setTextColor(mSearchTextColor);
        mSearchTextView.setText(mSearchText);

        // 搜索框内容
        mSearchEditText.setTextColor(mSearchContentTextColor);
        // Sizes here and in every size setter are raw pixels, matching getDimensionPixelSize in
        // initAttrs, so no second sp scaling is applied.
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchContentTextSize);
        mSearchEditText.setText(mSearchContentText);

        // 搜索框内hint
        mSearchEditText.setHintTextColor(mSearchHintColor);
        mSearchEditText.setHint(mSearchHint);

        // 搜索框内左侧文字
        mSearchLeftTextView.setText(mSearchLeftText);
        mSearchLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSearchLeftTextSize);
        mSearchLeftTextView.setTextColor(mSearchLeftTextColor);

        // 限制搜索框内最多可以输入的字符数
        limitEditLength(mMaxSearchLength);
        
        // 搜索框高度
        limitSearchViewHeight(mSearchViewHeight);

        // Caps the left label's width in ems; with the default of 4 the label is never wider than
        // four ems.
        mSearchLeftTextView.setMaxEms(mSearchLeftMaxEms);
        // 是否显示搜索按钮
        mSearchTextView.setVisibility(mShowSearchText ? View.VISIBLE : View.GONE);

        // 是否显示搜索框左侧文字
        mSearchLeftTextView.setVisibility(mShowSearchLeftText ? View.VISIBLE : View.GONE);

        // 是否显示搜索框内左侧图标
        showOrHideSearchIcon(mSearchEditText, mShowSearchIcon, mSearchIcon);
        // 是否显示搜索框内清空按钮
        showOrHideClearButton(mClearBtn, mShowClearIcon, mSearchContentText);
        // 是否显示搜索框左侧箭头
        showOrHideSearchLeftIcon(mSearchLeftTextView, mShowSearchLeftIcon, mSearchLeftIcon);

        // setPadding also resets the other three sides to zero, so any padding the layout gave the
        // clear button is replaced.
        mClearBtn.setPadding(0, 0, mClearIconPaddingRight, 0);
        // 设置编辑框焦点颜色
        setSearchCursorColor(mSearchCursorColor);

        // initListener reads mIsSearchEnabled, so it must run after initAttrs. The input type and
        // enabled state are applied last, once the listeners exist.
        initListener();
        setSearchInputType(mSearchInputType);
        isSearchEditEnabled(mIsSearchEnabled);
    }

    /**
     * Code 2 and any code outside 0 to 4 leave the edit box's current input type as it is, whether
     * it came from the layout or an earlier call. The code is still stored, so
     * validateSearchContent runs the ID-card check for 2. Code 4 combines the text class with the
     * email-address variation flag.
     */
    @Override
    public void setSearchInputType(int inputType) {
        this.mSearchInputType = inputType;
        // 2(身份证号)不改变输入类型
        switch (inputType) {
            case 0: // 文本
                mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1: // 数字
                mSearchEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 3: // 手机号
                mSearchEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 4: // 邮箱
                mSearchEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
        }
        invalidate();
    }

    /**
     * Only focus is toggled. With false the box cannot take focus, so no caret or keyboard
     * appears, yet clicks still reach its OnClickListener. initListener attaches that click
     * handler only if editing was already disabled at construction; calling this method later
     * neither adds it nor removes it.
     */
    @Override
    public void isSearchEditEnabled(boolean enabled) {
        this.mIsSearchEnabled = enabled;
        mSearchEditText.setFocusable(enabled);
        mSearchEditText.setFocusableInTouchMode(enabled);
    }

    /**
     * The handlers read the listener fields when an event arrives, so listeners set after
     * construction are still used. Only the edit-box click handler depends on state at the moment
     * this runs.
     */
    private void initListener() {
        // 搜索框内容监听，控制清空输入框按钮是否可见
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mITextChangeListener != null) {
                    for (ITextChangeListener listener : mITextChangeListener) {
                        listener.onTextChanged(s, start, before, count);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mITextChangeListener != null) {
                    for (ITextChangeListener listener : mITextChangeListener) {
                        listener.beforeTextChanged(s, start, count, after);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit, so the clear button shows only while there is text and
                // showing is allowed. Clearing the text by any path hides it again.
                if (!TextUtils.isEmpty(s) && mShowClearIcon) {
                    mClearBtn.setVisibility(View.VISIBLE);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                }

                if (mITextChangeListener != null) {
                    for (ITextChangeListener listener : mITextChangeListener) {
                        // Listeners get s.toString() rather than the Editable, in the order they
                        // were added.
                        listener.afterTextChanged(s.toString());
                    }
                }

                // Fires each time an edit leaves the box empty, including setSearchContentClear
                // and the clear button. It does not fire for the initial text set before this
                // watcher was attached.
                if (mISearchContentNullListener != null && TextUtils.isEmpty(s.toString())) {
                    mISearchContentNullListener.onSearchContentNullClick();
                }

            }
        });

        // 搜索框右侧"搜索按钮"监听
        mSearchTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Validation runs only when a search listener is set, so with no listener no error
                // toast appears. The keyboard path below validates first instead.
                if (mISearchListener != null) {
                    if (validateSearchContent()) {
                        mISearchListener.onSearchClick(mSearchEditText.getText().toString());
                    }
                }
            }
        });

        // Evaluated once, during construction; see isSearchEditEnabled.
        if (!mIsSearchEnabled) {
            // 搜索框不可编辑时的点击监听
            mSearchEditText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mISearchViewListener != null) {
                        mISearchViewListener.onSearchViewClick();
                    }
                }
            });
        }

        // 监听键盘上的回车按钮
        editorActionListener();

        // 清楚内容监听
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clear listener sees the text as it was before clearing.
                // setSearchContentClear then runs the watcher, which hides the button and may call
                // the empty-content listener. Both branches clear the box.
                if (mIClearListener != null) {
                    mIClearListener.onClearClick(mSearchEditText.getText().toString());
                    setSearchContentClear();
                } else {
                    setSearchContentClear();
                }
            }
        });

        // 搜索框左侧"箭头"Icon监听
        mSearchLeftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mISearchLeftListener != null) {
                    mISearchLeftListener.onSearchLeftClick();
                }
            }
        });

    }

    // 验证搜索框内容
    private boolean validateSearchContent() {
        // 身份证号类型输入框
        if (mSearchInputType == 2
                && !IDCardValidate.validate_effective(getSearchContent())) {
            // A failed check shows a short toast and returns false, which blocks the search
            // listener on both the button path and the keyboard path. The mode holds one code, so
            // at most one check applies.
            Toast.makeText(getContext(), "请输入正确的身份证号码", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // 判断输入内容为手机号
        if (mSearchInputType == 3
                && !isMobileNO(getSearchContent())) {
            Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        // 邮箱输入时格式判断
        if (mSearchInputType == 4 && !isEmailValid(
                getSearchContent())) {
            Toast.makeText(getContext(), "请输入正确的邮箱地址", Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        // Modes 0 and 1 and unknown codes reach here with any content, empty included.
        return true;
    }

    // 监听软键盘的动作按钮及回车键
    private void editorActionListener() {
        // Handles search, done, go, next and send actions, and a hardware Enter key-down, as a
        // search request. Any other action, including the Enter key-up, returns false and gets the
        // TextView's default handling.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
                        .getAction())) {
                    // Validation runs before the listener check here, so an invalid entry shows
                    // its toast even when no search listener is set.
                    if (validateSearchContent()) {
                        if (mISearchListener != null) {
                            mISearchListener.onSearchClick(mSearchEditText.getText().toString());
                        }
                    }
                    // Consumes the action even when validation fails or no listener is set, so the
                    // TextView's own handling, such as moving focus on next, is skipped.
                    return true;
                }
                return false;
            }
        });
    }

    // 判断手机号码
    private boolean isMobileNO(String mobiles) {
        // The whole string must match: a 1, then one of 3, 4, 5, 7 or 8, then exactly nine digits,
        // 11 digits in all. A 10- or 12-digit string, or one that starts with 12, fails.
        String telRegex = "[1][34578]\\d{9}";
        // Empty input returns false before the regex, so an empty entry in phone mode fails
        // validation.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    // 邮箱验证
    private boolean isEmailValid(String email) {
        boolean isValid = false;
        // Case-insensitive. It needs one or more word characters, dots or hyphens, then an @, then
        // one or more labels each ending in a dot, then 2 to 4 letters. A final label of five
        // letters, or one that contains a digit, fails.
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        // matches() tests the whole input, not a substring.
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Called once at construction with the configured initial text; after that the TextWatcher
     * owns the button's visibility.
     */
    private void showOrHideClearButton(ImageButton button, boolean isShow, String text) {
        if (isShow && !TextUtils.isEmpty(text)) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void showOrHideSearchIcon(EditText view, boolean isShow, int imageRes) {
        if (isShow) {
            // Both branches set the left padding to mSearchPaddingLeft and zero elsewhere, so
            // toggling the icon never moves the start of the text. The icon is a left compound
            // drawable at its intrinsic size.
            view.setCompoundDrawablesWithIntrinsicBounds(imageRes, 0, 0, 0);
            view.setPadding(mSearchPaddingLeft, 0, 0, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setPadding(mSearchPaddingLeft, 0, 0, 0);
        }
    }

    private void showOrHideSearchLeftIcon(TextView view, boolean isShow, int imageRes) {
        if (isShow) {
            // The arrow sits on the right of the label; a resource id of 0 removes it.
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageRes, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * An empty attribute string counts as absent too, so it still yields the default.
     */
    private String getOrDefault(String target, String defaultStr) {
        if (TextUtils.isEmpty(target)) {
            return defaultStr;
        }
        return target;
    }

    // 限制搜索框内最多可以输入的字符数
    private void limitEditLength(int length) {
        // Zero or negative values, including the -1 default, install no filter. setFilters
        // replaces the whole filter array, so filters from the layout are dropped. The filter
        // reads mMaxSearchLength, which both callers set to this same value beforehand.
        if (length > 0) {
            mSearchEditText.setFilters(
                    new InputFilter[] { new InputFilter.LengthFilter(mMaxSearchLength) });
        }
    }

    private void limitSearchViewHeight(int searchViewHeight){
        // The cast requires the parent of ll_searchView to be a LinearLayout. The height is in
        // pixels and replaces the one the layout declared.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSearchView.getLayoutParams();
        params.height = searchViewHeight;
        mSearchView.setLayoutParams(params);
    }

    @Override
    public void setSearchCursorColor(int color) {
        // Uses reflection on private TextView and Editor fields. It reads the cursor drawable's
        // resource id, loads that drawable twice and tints both copies with SRC_IN, so each keeps
        // its shape but takes the given colour. The two-slot array then goes into the Editor's
        // mCursorDrawable. If any field is missing or inaccessible, the Throwable is logged and
        // the cursor keeps its default look.
        try {
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(mSearchEditText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(mSearchEditText);
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = ContextCompat.getDrawable(getContext(), mCursorDrawableRes);
            drawables[1] = ContextCompat.getDrawable(getContext(), mCursorDrawableRes);
            if (drawables[0] != null) {
                drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            if (drawables[1] != null) {
                drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            fCursorDrawable.set(editor, drawables);
        } catch (Throwable ignored) {
            Log.e("TQSearchView", ignored.getMessage());
        }
    }

    @Override
    public void setSearchContentClear() {
        // The field is reset too, so the stored content stays in step with the box. setText runs
        // the watcher, which fires the text listeners and the empty-content listener.
        mSearchContentText = "";
        mSearchEditText.setText("");
    }

    @Override
    public void setSearchContent(String text) {
        // setText runs the watcher, so text listeners and the clear button react as they do for
        // typed input.
        mSearchContentText = text;
        mSearchEditText.setText(text);
    }

    public String getSearchContent() {
        // Reads the live box rather than mSearchContentText, so the result includes typed text.
        return mSearchEditText.getText().toString();
    }

    @Override
    public void setSearchContentSize(int searchTextSize) {
        this.mSearchContentTextSize = searchTextSize;
        mSearchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize);
    }

    @Override
    public void setSearchContentColor(int searchTextColor) {
        this.mSearchContentTextColor = searchTextColor;
        mSearchEditText.setTextColor(searchTextColor);
    }

    @Override
    public void setSearchHint(String searchHint) {
        this.mSearchHint = searchHint;
        mSearchEditText.setHint(searchHint);
    }

    @Override
    public void setSearchHintColor(int searchHintColor) {
        this.mSearchHintColor = searchHintColor;
        mSearchEditText.setHintTextColor(searchHintColor);
    }

    @Override
    public void setSearchViewHeight(int searchViewHeight) {
        this.mSearchViewHeight = searchViewHeight;
        limitSearchViewHeight(searchViewHeight);
    }

    @Override
    public void setMaxSearchLength(int maxSearchLength) {
        // Non-positive values are ignored, so this method cannot remove a limit once one is set.
        // getMaxSearchLength returns -1 until a limit is set here or by attribute.
        if (maxSearchLength > 0) {
            this.mMaxSearchLength = maxSearchLength;
            limitEditLength(maxSearchLength);
        }
    }

    public int getMaxSearchLength() {
        return this.mMaxSearchLength;
    }

    @Override
    public void setSearchIcon(int searchIcon) {
        this.mSearchIcon = searchIcon;
        // Applies the icon at once, whatever mShowSearchIcon holds, and leaves the padding
        // unchanged. setShowSearchIcon later reuses this id.
        mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(searchIcon, 0, 0, 0);
    }

    @Override
    public void setClearIcon(int clearIcon) {
        mClearIcon = clearIcon;
        mClearBtn.setImageResource(clearIcon);
    }

    @Override
    public void setSearchText(String searchText) {
        this.mSearchText = searchText;
        mSearchTextView.setText(searchText);
    }

    @Override
    public void setSearchTextSize(int cancelTextSize) {
        // Despite the parameter names, this method and setSearchTextColor style the search button,
        // with the size in pixels.
        this.mSearchTextSize = cancelTextSize;
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cancelTextSize);
    }

    @Override
    public void setSearchTextColor(int cancelTextColor) {
        this.mSearchTextColor = cancelTextColor;
        mSearchTextView.setTextColor(cancelTextColor);
    }

    @Override
    public void setSearchLeftText(String leftText) {
        this.mSearchLeftText = leftText;
        mSearchLeftTextView.setText(leftText);
    }

    @Override
    public void setSearchLeftTextSize(int leftTextSize) {
        this.mSearchLeftTextSize = leftTextSize;
        mSearchLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
    }

    @Override
    public void setSearchLeftTextColor(int leftTextColor) {
        this.mSearchLeftTextColor = leftTextColor;
        mSearchLeftTextView.setTextColor(leftTextColor);
    }

    @Override
    public void setSearchLeftMaxEms(int leftMaxEms) {
        // Non-positive values are ignored, and the previous cap stays.
        if (leftMaxEms > 0) {
            this.mSearchLeftMaxEms = leftMaxEms;
            mSearchLeftTextView.setMaxEms(leftMaxEms);
        }
    }

    @Override
    public void setSearchLeftIcon(int searchLeftIcon) {
        this.mSearchLeftIcon = searchLeftIcon;
        // Shows the arrow at once, whatever mShowSearchLeftIcon holds.
        mSearchLeftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, searchLeftIcon, 0);
    }

    @Override
    public void setShowSearchLeftIcon(boolean showSearchLeftIcon) {
        this.mShowSearchLeftIcon = showSearchLeftIcon;
        showOrHideSearchLeftIcon(mSearchLeftTextView, showSearchLeftIcon, mSearchLeftIcon);
    }

    @Override
    public void setShowSearchLeftTextView(boolean showSearchLeftTextView) {
        this.mShowSearchLeftText = showSearchLeftTextView;
        mSearchLeftTextView.setVisibility(showSearchLeftTextView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShowSearchIcon(boolean showSearchIcon) {
        this.mShowSearchIcon = showSearchIcon;
        showOrHideSearchIcon(mSearchEditText, showSearchIcon, mSearchIcon);
    }

    @Override
    public void setShowClearIcon(boolean showClearIcon) {
        this.mShowClearIcon = showClearIcon;
        // Sets the visibility directly, so true shows the button even over empty text until the
        // next edit, when the watcher recomputes it.
        mClearBtn.setVisibility(showClearIcon ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setShowSearchText(boolean showSearchText) {
        this.mShowSearchText = showSearchText;
        mSearchTextView.setVisibility(showSearchText ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOnClearClickListener(IClearListener onClearListener) {
        this.mIClearListener = onClearListener;
    }

    @Override
    public void setOnSearchClickListener(ISearchListener onSearchListener) {
        this.mISearchListener = onSearchListener;
    }

    @Override
    public void setOnSearchViewClickListener(ISearchViewListener onSearchViewListener) {
        this.mISearchViewListener = onSearchViewListener;
    }

    @Override
    public void addEditChangeListener(ITextChangeListener onTextChangeListener) {
        // Null is ignored, the list is created on first use, and a listener equal to one already
        // present is not added a second time.
        if (onTextChangeListener != null) {
            if (mITextChangeListener == null) {
                mITextChangeListener = new ArrayList<>();
            }
            if (!mITextChangeListener.contains(onTextChangeListener)) {
                mITextChangeListener.add(onTextChangeListener);
            }
        }
    }

    @Override
    public void setSearchLeftClickListener(ISearchLeftListener searchLeftListener) {
        this.mISearchLeftListener = searchLeftListener;
    }

    @Override
    public void setSearchContentNullListener(ISearchContentNullListener contentNullListener) {
        this.mISearchContentNullListener = contentNullListener;
    }

    @Override
    public void setSearchBackgroundResource(int resource) {
        this.mSearchBg = resource;
        mSearchLinLayout.setBackgroundResource(resource);
    }

    /**
     * Drops the search, clear, text-change and left-label listeners; the view-click and
     * empty-content listeners stay. A later addEditChangeListener starts a new list.
     */
    public void clearListeners() {
        this.mISearchListener = null;
        this.mIClearListener = null;
        this.mITextChangeListener = null;
        this.mISearchLeftListener = null;
    }
}
