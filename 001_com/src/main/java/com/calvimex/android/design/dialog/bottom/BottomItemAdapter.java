/*
 * RecyclerView adapter that renders a list of BottomItem rows for a bottom sheet. The list and the
 * click target are supplied after construction. setDataList swaps the list, and the caller must
 * then notify the adapter. setOnItemClickListener stores the dialog to close and the callback.
 * Each bound row hides itself when it has no content and falls back to a default color and 16 sp
 * text when the item holds 0. A tap closes the dialog before it reports the position and the item.
 */
package com.calvimex.android.design.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

/**
 * 底部弹出框适配器
 */
public class BottomItemAdapter extends RecyclerView.Adapter<BottomItemAdapter.BottomItemViewHolder> {

    /**
     * 数据集
     */
    private List<BottomItem> mDataList;

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 弹窗对象
     */
    private Dialog mDialog;

    /**
     * 点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    public BottomItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the reference as given and sends no change notification. A null list shows zero rows
     * through getItemCount.
     */
    public void setDataList(List<BottomItem> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Either argument may be null; the click handler checks each one before use.
     */
    public void setOnItemClickListener(Dialog dialog, OnItemClickListener listener) {
        this.mDialog = dialog;
        this.mOnItemClickListener = listener;
    }

    @Override
    public BottomItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_sheet, parent, false);
        return new BottomItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(BottomItemViewHolder holder, int position) {
        // mDataList is non-null here, because getItemCount returns 0 for a null list and so no row
        // is bound.
        BottomItem object = mDataList.get(position);
        if (object != null){
            // Empty or null content hides the whole row, so an item that has only a description is
            // not shown.
            if (!TextUtils.isEmpty(object.getContent())){
                holder.mItemLayout.setVisibility(View.VISIBLE);
                holder.mContent.setText(object.getContent());
            }else {
                holder.mItemLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(object.getDescribe())){
                holder.mDescribe.setVisibility(View.VISIBLE);
                holder.mDescribe.setText(object.getDescribe());
            }else {
                holder.mDescribe.setVisibility(View.GONE);
            }
            // A color of 0 means "not set" and falls back to the dialog_333333 color resource. Any
            // other value is used as an already-resolved color; for example, 0xFFFF0000 gives
            // opaque red.
            holder.mContent.setTextColor(object.getContentColors() != 0 ?  object.getContentColors()
                    : ContextCompat.getColor(mContext, R.color.dialog_333333));
            // A size of 0 falls back to 16; setTextSize reads the value as sp.
            holder.mContent.setTextSize(object.getContentSize() != 0 ? object.getContentSize() : 16);
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed first, so the callback runs after the sheet has
                    // closed.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (mOnItemClickListener != null){
                        // position is the adapter position captured when this row was bound.
                        mOnItemClickListener.onClick(position, object);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Looks up the three row views once for each inflated item layout.
     */
    public class BottomItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mDescribe;
        private TextView mContent;
        private LinearLayout mItemLayout;
        public BottomItemViewHolder(View itemView) {
            super(itemView);
            mContent = itemView.findViewById(R.id.tv_content);
            mDescribe = itemView.findViewById(R.id.tv_describe);
            mItemLayout = itemView.findViewById(R.id.ll_item);
        }
    }
}
