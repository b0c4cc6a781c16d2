/*
 * Adds no behavior of its own; it only passes the Context up to ViewerDelegateDefault.
 */
package com.aldelin.android.mvp;

import android.content.Context;

import com.aldelin.android.mvp.library.viewer.ViewerDelegateDefault;

/**
 * 这个类的用户规划Viewer的层级,可以拓展
 */
public class BaseViewerDelegate extends ViewerDelegateDefault {
    public BaseViewerDelegate(Context mContext) {
        super(mContext);
    }

}
