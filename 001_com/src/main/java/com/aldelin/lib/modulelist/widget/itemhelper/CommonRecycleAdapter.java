/*
 * Shows the user's chosen module items as removable tiles that can be reordered by drag. Each
 * bound tile stores its position as a view tag. A tap on the tile or its delete icon removes that
 * entry from the list, reports it to the removal listener and redraws the list. The drag callbacks
 * from ItemTouchHelperAdapter swap entries in the same list and shrink the held tile. The list
 * given to the constructor is kept and changed in place, so the caller sees every removal and
 * swap.
 */
package com.aldelin.lib.modulelist.widget.itemhelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.lib.modulelist.R;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;

import java.util.Collections;
import java.util.List;

/**
 * 我的常用
 */
public class CommonRecycleAdapter extends RecyclerView.Adapter<CommonRecycleAdapter.RecyclerViewHolder> implements ItemTouchHelperAdapter, View.OnClickListener {
    private static final String M_HTTP = "http";
    private OnItemRemoveListener listener;
    private LayoutInflater inflater;
    /**
     * Held by reference, so removals and swaps made here change the caller's list, which getData
     * also returns.
     */
    private List<ModuleItem> data; //数据源
    private Context mContext;

    public CommonRecycleAdapter(Context context, @NonNull List<ModuleItem> data) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public List<ModuleItem> getData() {
        return data;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(inflater.inflate(R.layout.modulelist_recycle_view_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ModuleItem moduleItem = data.get(position);

        // A name starting with "http" is loaded from the network by Glide, with modulelist_other
        // as placeholder and error image. Any other non-empty name is looked up as a drawable
        // resource, and an empty name leaves the icon untouched.
        if (!TextUtils.isEmpty(moduleItem.getDrawableName()) && holder.ivIcon != null) {
            if (!moduleItem.getDrawableName().startsWith(M_HTTP)) {
                setImage(moduleItem.getDrawableName(), holder.ivIcon);
            } else {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.modulelist_other)
                        .placeholder(R.drawable.modulelist_other);

                Glide.with(mContext)
                        .load(moduleItem.getDrawableName())
                        .apply(options)
                        .into(holder.ivIcon);
            }
        }

        holder.tvTitle.setText(moduleItem.getTitle());
        holder.ivAdd.setImageResource(R.drawable.modulelist_icon_delete);
        holder.item.setOnClickListener(this);
        // onClick reads this tag back as the index to remove from data.
        holder.item.setTag(position);
        holder.ivAdd.setTag(position);
        holder.ivAdd.setOnClickListener(this);
    }

    private void setImage(String url, ImageView iv) {
        try {
            // getIdentifier returns 0 when no drawable has this name; any exception raised here is
            // logged rather than thrown.
            int rid = mContext.getResources().getIdentifier(url, "drawable", mContext.getPackageName());
            iv.setImageResource(rid);
        } catch (Exception e) {
            Log.e("CommonRecycleAdapter", "setImage", e);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int targetPosition) {
        // Both indices must lie inside the list, otherwise the move is ignored and nothing is
        // notified. Collections.swap exchanges the two entries, so moving from 0 to 1 on [A, B, C]
        // gives [B, A, C].
        if (fromPosition < data.size() && targetPosition < data.size()) {
            Collections.swap(data, fromPosition, targetPosition);
            notifyItemMoved(fromPosition, targetPosition);
        }
    }

    @Override
    public void onItemSelect(RecyclerView.ViewHolder holder) {
        //允许点击移动
        holder.itemView.setScaleX(0.8f);
        holder.itemView.setScaleY(0.8f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder holder) {
        holder.itemView.setScaleX(1.0f);
        holder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set in onBindViewHolder. For example, tapping the tile bound at
        // 2 removes data[2], and later entries shift down by one.
        int position = (int) v.getTag();
        if (v.getId() == R.id.item || v.getId() == R.id.iv_add) {
            ModuleItem fi = data.remove(position);

            if (null != listener) {

                listener.remove(fi);
            }
            // A full refresh rebinds the remaining holders so their position tags match the
            // shortened list.
            notifyDataSetChanged();
        }

    }

    /**
     * Optional: with no listener set, taps still remove items but no one is told.
     */
    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }

    public interface OnItemRemoveListener {
        void remove(ModuleItem fi);
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;
        private ImageView ivAdd;
        private SquareRelativeLayout item;

        /**
         * Holders are created only through onCreateViewHolder; ivIcon is checked for null before
         * it is used at bind time.
         */
        private RecyclerViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
            ivAdd = view.findViewById(R.id.iv_add);
            item = view.findViewById(R.id.item);
        }
    }
}
