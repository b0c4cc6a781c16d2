/*
 * Tap and long-press callbacks for a list item, carrying the view, position and item.
 */
package com.aldelin.tqim.sdk.common.adapter;

import android.view.View;

@SuppressWarnings("unused")
public interface OnItemClickListener<T> {

    void onClick(View view, int position, T t);

    boolean onLongClick(View view, int position, T t);

}
