package com.aldelin.tqim.sdk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Description: TAdapter 的 ViewHolder：给出布局，查找控件，按数据项刷新
 */
public abstract class TViewHolder {
    protected Context context;

    protected TAdapter adapter;

    protected View view;

    protected int position;

    /**
     * @return the layout of the item
     */
    protected abstract int getResId();

    /**
     * Looks up the views of the inflated layout.
     */
    protected abstract void inflate();

    /**
     * Shows the given item.
     */
    protected abstract void refresh(Object item);

    public View getView(LayoutInflater inflater) {
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAdapter(TAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
