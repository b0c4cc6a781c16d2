package com.aldelin.lib.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.lib.widget.picker.AreaPickerView;

/**
 * 省市区选择对话框：滚轮选择后点“确定”回调所选名称与索引，并关闭对话框
 */
public class AreaPickerDialog extends OptionBaseDialog<AreaPickerDialog> {
    private AreaPickerView mPickerView;
    private TextView mBtnOk;
    private AreaPickerListener mListener;

    public interface AreaPickerListener extends OptionListener {
        void onAreaPickResult(String[] names, int[] indexs);
    }

    public AreaPickerDialog(Context context) {
        super(context);
        mTitle = "请选择地区";
    }

    public void setOnAreaPickerListener(AreaPickerListener listener) {
        mListener = listener;
    }

    public AreaPickerView getAreaPickerView() {
        return mPickerView;
    }

    public TextView getOkButton() {
        return mBtnOk;
    }

    public void initData() {
        mPickerView.init();
    }

    public void initData(String[] names) {
        mPickerView.init(names);
    }

    public void initData(int[] indexs) {
        mPickerView.init(indexs);
    }

    @Override
    protected View onCreateContent() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        mPickerView = new AreaPickerView(mContext);
        content.addView(mPickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mBtnOk = new TextView(mContext);
        mBtnOk.setText("确定");
        mBtnOk.setGravity(Gravity.CENTER);
        content.addView(mBtnOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(45)));
        return content;
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        mBtnOk.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onAreaPickResult(mPickerView.getResults(), mPickerView.getIndexs());
        });
    }
}
