package com.calvimex.android.widget.drawerLayout;

/**
 * 抽屉控件是否开关监听
 */
public interface ITQDrawerLayoutDragListener {

    /**关闭drawView*/
    public void onCloseDragView();

    /**打开drawView*/
    public void onOpenDragView();
}
