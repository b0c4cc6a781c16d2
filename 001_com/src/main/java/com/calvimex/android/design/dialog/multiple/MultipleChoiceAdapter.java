/*
 * Lists ItemSelectEntity rows in a RecyclerView with a selected mark and colour, and toggles a
 * row's select flag on tap. The flags on the items are the source of truth. mSelectList is a side
 * list that onBindViewHolder and getSelectItem keep in step with those flags, so callers read the
 * selection through getSelectItem.
 */
package com.calvimex.android.design.dialog.multiple;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;
import com.calvimex.android.design.dialog.wheelpick.ItemSelectEntity;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceAdapter extends RecyclerView.Adapter<MultipleChoiceAdapter.SelectViewHolder> {

    private List<? extends ItemSelectEntity> mList;
    /**
     * Built up by binds and by getSelectItem; the contains checks stop an item from being added
     * twice.
     */
    private List<ItemSelectEntity> mSelectList = new ArrayList<>();
    private Context mContext;

    public MultipleChoiceAdapter(Context context, List<ItemSelectEntity> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MultipleChoiceAdapter.SelectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.multiple_item, viewGroup, false);
        return new SelectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectViewHolder selectViewHolder, int position) {
        if (mList != null && mList.size() > 0) {
            final ItemSelectEntity itemSelectEntity = mList.get(position);
            selectViewHolder.mItemName.setText("" + itemSelectEntity.getItemName());
            if (itemSelectEntity.isSelect()) {
                selectViewHolder.mItemSelectedFlag.setVisibility(View.VISIBLE);
                selectViewHolder.mItemName.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_multiple_selected));
                // Binding keeps the side list in line with the flag only for rows drawn on screen;
                // rows never scrolled to are picked up by getSelectItem.
                if (!mSelectList.contains(itemSelectEntity)) {
                    mSelectList.add(itemSelectEntity);
                }
            } else {
                selectViewHolder.mItemSelectedFlag.setVisibility(View.GONE);
                selectViewHolder.mItemName.setTextColor(ContextCompat.getColor(mContext, R.color.dialog_multiple_selected_un));
                if (mSelectList.contains(itemSelectEntity)) {
                    mSelectList.remove(itemSelectEntity);
                }
            }
            selectViewHolder.mFlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag on the shared item, then redraws all rows so the bind above
                    // updates the mark, the colour and the side list.
                    itemSelectEntity.setSelect(!itemSelectEntity.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 获取选择的数据列表
     */
    public List<ItemSelectEntity> getSelectItem() {
        // Returns the adapter's own list, synced here with the select flag of every item; items keep
        // the order in which they joined it. Later binds change it.
        if (mList != null) {
            for (ItemSelectEntity item : mList) {
                if (item.isSelect() && !mSelectList.contains(item)) {
                    mSelectList.add(item);
                } else if (!item.isSelect()) {
                    mSelectList.remove(item);
                }
            }
        }
        return mSelectList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns RecyclerView's default, so rows carry no stable ids.
        return super.getItemId(position);
    }

    public class SelectViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout mFlItem;
        private ImageView mItemSelectedFlag;
        private TextView mItemName;

        public SelectViewHolder(View itemView) {
            super(itemView);
            mFlItem = itemView.findViewById(R.id.fl_item);
            mItemName = itemView.findViewById(R.id.item_name);
            mItemSelectedFlag = itemView.findViewById(R.id.item_selected_flag);
        }
    }

}
