package com.aldelin.appcloud.reader.adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager over the pages of one PDF; close() lets go of the file.
 */
public abstract class BasePDFPagerAdapter extends PagerAdapter {

    public abstract void close();
}
