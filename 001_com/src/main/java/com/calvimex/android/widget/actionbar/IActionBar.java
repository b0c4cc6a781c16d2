package com.calvimex.android.widget.actionbar;

/**
 * Contract for a title bar with a centered title and item buttons on the left and right sides.
 * Each add method takes an id, and hideItemView and showItemView take the same kind of id to pick
 * an item.
 */
public interface IActionBar {

	 /**
     * 当点击图标和文字时的回调
     * @param listener
     */
    void setOnActionBarItemClickListener(IOnActionBarItemClickListener listener);
    
    /**
     * 设置左边栏的padding
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    void setLeftBarPadding(int left, int top, int right, int bottom);
    
    /**
     * 主要是设置左padding的值
     * @param LeftPadding
     */
    void setLeftBarPaddingLeft(int LeftPadding);
    
    /**
     * 是否显示LeftBar的图标
     * @param bool
     */
    void showLeftBarIcon(boolean bool);
    
	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	void setCenterTitle(String title);

	/**
	 * 设置标题颜色
	 * 
	 * @param color ARGB colour
	 */
	void setCenterTitleColor(int color);

	/**
	 * 设置标题大小
	 * 
	 * @param size in px
	 */
	void setCenterTitleSize(int size);

	/**
	 * 隐藏Item
	 * @param id
	 */
	void hideItemView(int id);
	
    /**
     * 显示Item
     * @param id
     */
    void showItemView(int id);
	
	/**
	 * 添加左边的图标按钮
	 * 
	 * @param id
	 * @param iconResouceId
	 */
	void addIconItemLeft(int id, int iconResouceId);

	/**
	 * 添加左边的图标按钮
	 *
	 * @param id
	 * @param iconResouceId
	 * @param paddingLeft  dimen resource id, 0 for none
	 * @param paddingRight dimen resource id, 0 for none
	 */
	void addIconItemLeft(int id, int iconResouceId, int paddingLeft, int paddingRight);

	/**
	 * 添加左边的图标按钮
	 *
	 * @param id
	 * @param iconResouceId
	 * @param paddingLeft   dimen resource ids, 0 for none
	 * @param paddingTop
	 * @param paddingRight
	 * @param paddingBottom
	 */
	void addIconItemLeft(int id, int iconResouceId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);
	/**
	 * 添加左边的文字按钮
	 *  
	 * @param id
	 * @param text
	 */
	void addTextItemLeft(int id, String text);

	/**
	 * 添加左边的文字按钮
	 *
	 * @param id
	 * @param text
	 * @param textSizeSp
	 */
	void addTextItemLeft(int id, String text, int textSizeSp);

	/**
	 * 添加左边的文字按钮
	 * 
	 * @param id
	 * @param text
	 * @param textSizeSp
	 * @param textColor ARGB colour
	 */
	void addTextItemLeft(int id, String text, int textSizeSp, int textColor);

	
	/**
	 * 添加左边的文字按钮
	 *
	 * @param id
	 * @param text
	 * @param textSizeSp
	 * @param textColor    ARGB colour
	 * @param paddingLeft  dimen resource id, 0 for none
	 * @param paddingRight dimen resource id, 0 for none
	 */
	void addTextItemLeft(int id, String text, int textSizeSp, int textColor, int paddingLeft, int paddingRight);

	/**
	 * 添加右边的图标按钮
	 *
	 * @param id
	 * @param iconResouceId
	 */
	void addIconItemRight(int id, int iconResouceId);

	/**
	 * 添加右边的图标按钮
	 *
	 * @param id
	 * @param iconResouceId
	 * @param paddingLeft  dimen resource id, 0 for none
	 * @param paddingRight dimen resource id, 0 for none
	 */
	void addIconItemRight(int id, int iconResouceId, int paddingLeft, int paddingRight);

    /**
     * 添加右边的图标按钮
     *
     * @param id
     * @param iconResouceId
     * @param paddingLeft   dimen resource ids, 0 for none
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    void addIconItemRight(int id, int iconResouceId, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

	/**
	 * 添加右边的文字按钮
	 *
	 * @param id
	 * @param text
	 */
	void addTextItemRight(int id, String text);

	/**
	 * 添加右边的文字按钮
	 *
	 * @param id
	 * @param text
	 * @param textSizeSp
	 */
	void addTextItemRight(int id, String text, int textSizeSp);

	/**
	 * 添加右边的文字按钮
	 *
	 * @param id
	 * @param text
	 * @param textSizeSp
	 * @param textColor ARGB colour
	 */
	void addTextItemRight(int id, String text, int textSizeSp, int textColor);

    /**
     * 添加右边的文字按钮
     *
     * @param id
     * @param text
     * @param textSizeSp
     * @param textColor    ARGB colour
     * @param paddingLeft  dimen resource id, 0 for none
     * @param paddingRight dimen resource id, 0 for none
     */
    void addTextItemRight(int id, String text, int textSizeSp, int textColor, int paddingLeft, int paddingRight);

	/**
	 * 设置ActionBar 背景颜色
	 * 
	 * @param color ARGB colour
	 */
	void setActionBarBackground(int color);
	

}
