/*
 * Declares the contract for a configurable search view: setters for hint, text, content, colours,
 * sizes, icons and a left-side label, plus registration of listener callbacks for clicks,
 * clearing, text changes and empty content. It holds no state and fixes no order of calls, so
 * implementers decide how each value is applied and when each callback fires.
 */
package com.calvimex.android.widget.search;

public interface ISearchView {

    /**
     * 普通文本
     */
    int TEXT = 0x00;

    /**
     * 号码
     */
    int NUMBER = 0x01;

    /**
     * 号码-身份证
     */
    int IDCARD = 0x02;

    /**
     * 号码-手机号码
     */
    int PHONE = 0x03;

    /**
     * Continues the run of distinct int codes from 0x00 to 0x04; a new kind needs a value not
     * already taken by the four above.
     */
    int EMAIL = 0x04;

    void setSearchHint(String text);

    void setSearchText(String text);

    void setSearchContent(String text);

    void setSearchViewHeight(int height);

    void setSearchContentClear();

    void setSearchBackgroundResource(int color);

    /**
     * 设置搜索内容颜色
     */
    void setSearchContentColor(int color);

    void setSearchHintColor(int color);

    void setSearchCursorColor(int color);

    void setSearchTextColor(int color);

    /**
     * 设置搜索输内容字体大小
     */
    void setSearchContentSize(int size);

    void setSearchTextSize(int size);

    /**
     * The parameter is a plain int, so values outside the codes declared above still compile, and
     * the interface leaves it to implementers how to handle them.
     */
    void setSearchInputType(int type);

    /**
     * 设置搜索输入最大字符数
     *
     * @param size 最大输入字符
     */
    void setMaxSearchLength(int size);

    /**
     * 设置搜索图标
     */
    void setSearchIcon(int resId);

    /**
     * 是否显示搜索图标
     */
    void setShowSearchIcon(boolean isShow);

    void setShowSearchText(boolean isShow);

    /**
     * 设置清空按钮图标
     */
    void setClearIcon(int id);

    /**
     * Despite the name, this returns nothing; it takes the enabled state as its argument.
     */
    void isSearchEditEnabled(boolean isEnabled);

    /**
     * 是否显示清空图标
     */
    void setShowClearIcon(boolean isShow);

    /**
     * 添加输入框改变监听
     */
    void addEditChangeListener(ITextChangeListener listener);

    /**
     * 设置左侧文本是否显示
     */
    void setShowSearchLeftTextView(boolean isShow);

    /**
     * 设置左侧文本内容
     */
    void setSearchLeftText(String text);

    /**
     * 设置左文本大小
     */
    void setSearchLeftTextSize(int text);

    /**
     * 设置左文本颜色
     */
    void setSearchLeftTextColor(int color);

    /**
     * 设置左侧文本最大显示字符
     */
    void setSearchLeftMaxEms(int maxEms);

    /**
     * 是否显示左侧图标
     */
    void setShowSearchLeftIcon(boolean isShow);

    /**
     * 设置左侧图标
     */
    void setSearchLeftIcon(int id);

    /**
     * 设置整个view的点击事件
     */
    void setOnSearchViewClickListener(ISearchViewListener listener);

    /**
     * 设置右侧搜索图标的点击事件
     */
    void setOnSearchClickListener(ISearchListener listener);

    /**
     * 设置左侧逇文本点击事件
     */
    void setSearchLeftClickListener(ISearchLeftListener listener);

    /**
     * 设置点击清空按钮事件
     */
    void setOnClearClickListener(IClearListener listener);

    /**
     * 设置搜索内容为空回调
     */
    void setSearchContentNullListener(ISearchContentNullListener listener);

}
