package com.aldelin.appcloud.reader.adapter;

import android.content.Context;

/**
 * The PDF pager of the vertical reader.
 */
public class NewPDFPagerAdapter extends PDFPagerAdapter {

    public NewPDFPagerAdapter(Context context, String path) {
        super(context, path);
    }
}
