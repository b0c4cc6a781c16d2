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
	 * @param resouceId
	 */
	void setCenterTitleColor(int resouceId);

	/**
	 * 设置标题大小
	 * 
	 * @param size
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
	 * @param width
	 * @param height
	 */
	void addIconItemLeft(int id, int iconResouceId, int width, int height);

	/**
	 * 添加左边的图标按钮
	 *
	 * @param id
	 * @param iconResouceId
	 * @param width
	 * @param height
	 * @param leftMargin
	 * @param rightMargin
	 */
	void addIconItemLeft(int id, int iconResouceId, int width, int height, int leftMargin, int rightMargin);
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
	 * @param textColor
	 */
	void addTextItemLeft(int id, String text, int textColor);

	/**
	 * 添加左边的文字按钮
	 * 
	 * @param id
	 * @param text
	 * @param textColor
	 * @param textSize
	 */
	void addTextItemLeft(int id, String text, int textColor, int textSize);

	
	/**
	 * 添加左边的文字按钮
	 *
	 * @param id
	 * @param text
	 * @param textColor
	 * @param textSize
	 * @param leftMargin
	 * @param rightMargin
	 */
	void addTextItemLeft(int id, String text, int textColor, int textSize, int leftMargin, int rightMargin);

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
	 * @param width
	 * @param height
	 */
	void addIconItemRight(int id, int iconResouceId, int width, int height);

    /**
     * 添加右边的图标按钮
     *
     * @param id
     * @param iconResouceId
     * @param width
     * @param height
     * @param leftMargin
     * @param rightMargin
     */
    void addIconItemRight(int id, int iconResouceId, int width, int height, int leftMargin, int rightMargin);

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
	 * @param textColor
	 */
	void addTextItemRight(int id, String text, int textColor);

	/**
	 * 添加右边的文字按钮
	 *
	 * @param id
	 * @param text
	 * @param textColor
	 * @param textSize
	 */
	void addTextItemRight(int id, String text, int textColor, int textSize);

    /**
     * 添加右边的文字按钮
     *
     * @param id
     * @param text
     * @param textColor
     * @param textSize
     * @param leftMargin
     * @param rightMargin
     */
    void addTextItemRight(int id, String text, int textColor, int textSize, int leftMargin, int rightMargin);

	/**
	 * 设置ActionBar 背景颜色
	 * 
	 * @param resourceId
	 */
	void setActionBarBackground(int resourceId);
	

}
