package com.aldelin.lib.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 单选列表对话框：点击一项即回调，对话框由调用者关闭
 */
public class SingleOptionDialog extends OptionBaseDialog<SingleOptionDialog> {
    private final List<String> mItems;
    private ListView mListView;
    private SingleOptionDialogListener mListener;

    public interface SingleOptionDialogListener extends OptionListener {
        void onSingleOptionClick(String item, int position);
    }

    public SingleOptionDialog(Context context, List<String> items) {
        super(context);
        mItems = items;
    }

    public SingleOptionDialog setOnSingleOptionListener(SingleOptionDialogListener listener) {
        mListener = listener;
        return this;
    }

    public SingleOptionDialog titleTextSizeSP(float titleTextSizeSp) {
        mTitleTextSize = titleTextSizeSp;
        return this;
    }

    public ListView getListView() {
        return mListView;
    }

    @Override
    protected View onCreateContent() {
        mListView = new ListView(mContext);
        return mListView;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        mListView.setLayoutAnimation(mLayoutAnimation);
        mListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(mItemGravity | android.view.Gravity.CENTER_VERTICAL);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                return view;
            }
        });
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onSingleOptionClick(mItems.get(position), position);
            }
        });
    }
}
