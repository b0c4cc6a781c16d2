/*
 * Concrete bottom sheet that fills the base frame with a vertical RecyclerView of BottomItem rows.
 * The base constructor calls setCustomView, which builds the list and its adapter. setDataList and
 * setOnItemClickListener then feed that adapter and return this for chaining.
 */
package com.calvimex.android.design.dialog.bottom;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

/**
 * 底部弹出框
 */
public class BottomSheetDialog extends BaseBottomDialog{

    /**
     * Assigned during the super constructor through setCustomView, so these fields must stay
     * without initializers.
     */
    private RecyclerView mRecyclerView;
    private BottomItemAdapter mAdapter;

    @Override
    public View setCustomView() {
        View view = View.inflate(mContext, R.layout.dialog_custom_bottom_sheet_layout, null);
        mRecyclerView = view.findViewById(R.id.bottom_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new BottomItemAdapter(mContext);
        // The list starts empty; setDataList supplies the rows later.
        mAdapter.setDataList(null);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    public BottomSheetDialog setDataList(List<BottomItem> dataList){
        mAdapter.setDataList(dataList);
        // Needed because the adapter's setDataList only stores the list and does not refresh the
        // view.
        mAdapter.notifyDataSetChanged();
        return this;
    }
    @Override
    public BottomSheetDialog setOnItemClickListener(OnItemClickListener listener) {
        // Passes the inner mDialog, the one actually shown, so that item taps close it.
        mAdapter.setOnItemClickListener(mDialog, listener);
        return this;
    }

    public BottomSheetDialog(Context context) {
        super(context);
    }
}
