/*
 * Plain data holder for one bottom-sheet row: the main text, an optional description line, a text
 * color and a text size. The overloaded constructors fill subsets of these, and any field left out
 * stays null or 0. BottomItemAdapter treats a color or size of 0 as "use the default" and empty
 * content as "hide the row".
 */
package com.calvimex.android.design.dialog.bottom;

/**
 * 弹窗条目实体类
 */
public class BottomItem {
    /**
     * 描述
     */
    private String describe;
    /**
     * 文字内容
     */
    private String content;
    /**
     * 文字颜色
     */
    private int contentColors;
    /**
     * 文字大小
     */
    private int contentSize;

    public BottomItem() {
    }

    public BottomItem(String content) {
        this.content = content;
    }

    public BottomItem(String content, String describe) {
        this.describe = describe;
        this.content = content;
    }

    public BottomItem(String content, String describe, int contentColors) {
        this.describe = describe;
        this.content = content;
        this.contentColors = contentColors;
    }

    /**
     * contentColors is a resolved color value, passed straight to setTextColor by the adapter, not
     * a resource id.
     */
    public BottomItem(String content, int contentColors) {
        this.contentColors = contentColors;
        this.content = content;
    }

    public BottomItem(String content, String describe, int contentColors, int contentSize) {
        this.describe = describe;
        this.content = content;
        this.contentColors = contentColors;
        this.contentSize = contentSize;
    }

    /**
     * A contentSize of 0 lets the adapter fall back to 16 sp.
     */
    public BottomItem(String content, int contentColors, int contentSize) {
        this.content = content;
        this.contentColors = contentColors;
        this.contentSize = contentSize;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentColors() {
        return contentColors;
    }

    public void setContentColors(int contentColors) {
        this.contentColors = contentColors;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }
}
