package com.aldelin.lib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表对话框：勾选若干项后点“确定”回调所选位置与文字，并关闭对话框
 */
public class MultiOptionDialog extends OptionBaseDialog<MultiOptionDialog> {
    private final List<String> mItems;
    private final List<CheckBox> mBoxes = new ArrayList<>();
    private final List<Integer> mSelected = new ArrayList<>();
    private int mCheckBoxGravity = Gravity.RIGHT;
    private LinearLayout mList;
    private TextView mBtnOk;
    private MultiOptionDialogListener mListener;

    public interface MultiOptionDialogListener extends OptionListener {
        void onMultiOptionResult(List<Integer> positions, List<String> items);
    }

    public MultiOptionDialog(Context context, List<String> items) {
        super(context);
        mItems = items;
    }

    public MultiOptionDialog setOnMultiOptionListener(MultiOptionDialogListener listener) {
        mListener = listener;
        return this;
    }

    /** The positions checked when the dialog opens; null checks none. */
    public MultiOptionDialog setSelectedPosition(List<Integer> positions) {
        mSelected.clear();
        if (positions != null) mSelected.addAll(positions);
        return this;
    }

    public MultiOptionDialog titleTextSizeSp(float titleTextSizeSp) {
        mTitleTextSize = titleTextSizeSp;
        return this;
    }

    public MultiOptionDialog checkBoxGravity(int gravity) {
        mCheckBoxGravity = gravity;
        return this;
    }

    public List<CheckBox> getCheckBoxes() {
        return mBoxes;
    }

    public TextView getOkButton() {
        return mBtnOk;
    }

    @Override
    protected View onCreateContent() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(mContext);
        mList = new LinearLayout(mContext);
        mList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mList);
        content.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mBtnOk = new TextView(mContext);
        mBtnOk.setText("确定");
        mBtnOk.setGravity(Gravity.CENTER);
        content.addView(mBtnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(45)));
        return content;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        mList.removeAllViews();
        mBoxes.clear();
        mList.setLayoutAnimation(mLayoutAnimation);
        for (int i = 0; i < mItems.size(); i++) {
            CheckBox box = new CheckBox(mContext);
            box.setText(mItems.get(i));
            box.setChecked(mSelected.contains(i));
            box.setGravity(mItemGravity | Gravity.CENTER_VERTICAL);
            box.setLayoutDirection(mCheckBoxGravity == Gravity.RIGHT ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            mBoxes.add(box);
            mList.addView(box);
        }
        mBtnOk.setOnClickListener(v -> {
            List<Integer> positions = new ArrayList<>();
            List<String> items = new ArrayList<>();
            for (int i = 0; i < mBoxes.size(); i++) {
                if (mBoxes.get(i).isChecked()) {
                    positions.add(i);
                    items.add(mItems.get(i));
                }
            }
            dismiss();
            if (mListener != null) mListener.onMultiOptionResult(positions, items);
        });
    }
}
