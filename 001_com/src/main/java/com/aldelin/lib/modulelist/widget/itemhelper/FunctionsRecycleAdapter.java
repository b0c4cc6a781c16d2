/*
 * Flattens a list of module pages into one RecyclerView list with a title row before each page's
 * items, and lets the user toggle items between chosen and not chosen. setItemCount builds the
 * flat list and records the header positions. getItemViewType uses those positions to pick the
 * header layout (type 1) or the item layout (type 0). Taps on an item's frame or edit icon go to
 * the add or remove listener, and the item's selected flag flips and the list redraws only when
 * that listener returns true. refreshData swaps in new pages and rebuilds.
 */
package com.aldelin.lib.modulelist.widget.itemhelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.lib.modulelist.R;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;
import com.aldelin.lib.modulelist.moduleconfig.ModulesPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 功能列表的Adapter，每个分类前插入一个标题项
 */
public class FunctionsRecycleAdapter extends RecyclerView.Adapter<FunctionsRecycleAdapter.RecyclerViewHolder> implements View.OnClickListener {
    /**
     * Drawable names with this prefix are loaded through Glide instead of being looked up as
     * resources.
     */
    private static final String HTTP = "http";
    private Context mContext;
    /**
     * Holds title rows plus the pages' own ModuleItem objects, so flipping a selected flag here
     * also changes the item inside its page.
     */
    private List<ModuleItem> data = new ArrayList<>();
    /**
     * Never changed in this class, so each page gets a title row.
     */
    private boolean isHavePage = true;//是否显示分类名称
    private OnItemAddListener listener;
    private List<ModulesPage> modulesPages;
    private OnItemRemoveListener onItemRemoveListener;
    /**
     * Indices in data of the title rows; getItemViewType checks membership here.
     */
    private Set<Integer> headerViewPositions;
    private List<Integer> headerViewPositionList;

    public FunctionsRecycleAdapter(Context context, List<ModulesPage> dataList) {
        mContext = context;
        modulesPages = dataList;
        // Must run before the adapter is used, because getItemViewType reads the header set that
        // this call creates.
        setItemCount();
    }

    public List<ModuleItem> getData() {
        return data;
    }

    public void refreshData(List<ModulesPage> dataList) {
        modulesPages = dataList;
        setItemCount();
        // The list is rebuilt before notifying so the RecyclerView reads the new count and header
        // positions.
        notifyDataSetChanged();
    }

    /**
     * 计算需要渲染出页面的item个数
     */
    private void setItemCount() {
        // For example, page A with 2 items and page B with 3 give [A-title, a1, a2, B-title, b1,
        // b2, b3] and header positions {0, 3}. The position variable counts the rows added so far,
        // so it equals data.size() at each header.
        data.clear();
        headerViewPositions = new HashSet<>();
        headerViewPositionList = new ArrayList<>();
        int position = 0;
        for (ModulesPage modulesPage : modulesPages) {
            if (isHavePage) {
                headerViewPositions.add(position);
                headerViewPositionList.add(position);
                // Title rows reuse ModuleItem with only the page title, so one list serves both
                // row types.
                data.add(new ModuleItem(modulesPage.getPageTitle()));
                position++;
            }

            data.addAll(modulesPage.getModuleItems());
            position = position + modulesPage.getModuleItems().size();
        }
    }

    /**
     * 计算当前item的类型
     */
    @Override
    public int getItemViewType(int position) {
        // Returns 1 for title rows and 0 for module items.
        if (headerViewPositions.contains(position)) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // A holder built for type 1 looks up only the title, so its imageView, mImageView,
        // frameItem and badge stay null.
        if (type == 1 && isHavePage) {
            View view = LayoutInflater.from(viewGroup
                    .getContext()).inflate(R.layout.modulelist_item_header, viewGroup, false);
            return new RecyclerViewHolder(view, type);
        } else if (type == 0) {
            View view = LayoutInflater.from(viewGroup
                    .getContext()).inflate(R.layout.modulelist_item_layout, viewGroup, false);
            return new RecyclerViewHolder(view, type);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder viewHolder, int i) {
        ModuleItem moduleItem = data.get(i);
        viewHolder.title.setText(moduleItem.getTitle());
        // 标题项没有图标，imageView为null
        if (!TextUtils.isEmpty(moduleItem.getDrawableName()) && viewHolder.imageView != null) {

            // A non-http name is resolved as a drawable in this app's package; a name with no
            // match (id 0) falls back to modulelist_other.
            if (!data.get(i).getDrawableName().startsWith(HTTP)) {
                int id = viewHolder.title.getResources().getIdentifier(moduleItem.getDrawableName()
                        , "drawable", viewHolder.title.getContext().getPackageName());
                if (id > 0) {
                    viewHolder.imageView.setImageResource(id);
                } else {
                    viewHolder.imageView.setImageResource(R.drawable.modulelist_other);
                }
            } else {

                RequestOptions options = new RequestOptions()
                        .error(R.drawable.modulelist_other)
                        .placeholder(R.drawable.modulelist_other);

                Glide.with(mContext)
                        .load(data.get(i).getDrawableName())
                        .apply(options)
                        .into(viewHolder.imageView);
            }

            // Rows with an icon name get their index as the itemView tag and show the item's
            // message count on the badge; other rows get -1.
            viewHolder.itemView.setTag(i);
            viewHolder.badge.setBadgeNumber(moduleItem.getMsgCount());
        } else {
            viewHolder.itemView.setTag(-1);
        }
        // Only item rows have the edit icon, so title rows skip the click wiring below.
        if (viewHolder.mImageView != null) {
            viewHolder.mImageView.setVisibility(View.VISIBLE);
            viewHolder.mImageView.setTag(i);
            if (null != viewHolder.frameItem) {
                viewHolder.frameItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.modulelist_gray_f2));
            }
            // Shows the delete icon for selected items and the add icon for the rest;
            // notifyDataSetChanged after each toggle rebinds it.
            viewHolder.mImageView.setImageResource(moduleItem.getSelected() ? R.drawable.modulelist_icon_delete : R.drawable.modulelist_icon_add);
            viewHolder.mImageView.setTag(i);
            viewHolder.frameItem.setTag(i);
            viewHolder.frameItem.setOnClickListener(this);
            viewHolder.mImageView.setOnClickListener(this);
        }
    }

    /**
     * Resolves a drawable by name in this app's package; any exception is logged instead of
     * thrown.
     */
    public void setImage(String Url, ImageView iv) {


        try {
            int Rid = mContext.getResources().getIdentifier(Url, "drawable", mContext.getPackageName());
            iv.setImageResource(Rid);

        } catch (Exception e) {
            Log.e("FunctionsRecycleAdapter", "setImage", e);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the index stored by onBindViewHolder.
        int position = (int) v.getTag();
        if (v.getId() == R.id.fl_item || v.getId() == R.id.handle_icon) {
            // -1 marks a row with no usable index, and taps on such a row are ignored.
            if (position != -1) {
                ModuleItem fi = data.get(position);

                // Unselected items go to the add listener and selected ones to the remove
                // listener, and the flag flips only on a true result. For example, tapping an
                // unselected item at 1 calls add(item), and a true result marks it selected and
                // redraws it with the delete icon. With no listener set, the tap does nothing.
                if (!fi.getSelected()) {
                    if (null != listener && listener.add(fi)) {
                        fi.setSelected(true);
                        notifyDataSetChanged();
                    }
                } else {
                    if (null != onItemRemoveListener && onItemRemoveListener.remove(fi)) {
                        fi.setSelected(false);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void setOnItemAddListener(OnItemAddListener listener) {
        this.listener = listener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.onItemRemoveListener = listener;
    }

    /**
     * Returns whether the item was accepted; false leaves it unselected.
     */
    public interface OnItemAddListener {
        boolean add(ModuleItem fi);
    }


    /**
     * Returns whether the item was taken out; false keeps it selected.
     */
    public interface OnItemRemoveListener {
        boolean remove(ModuleItem fi);
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * 功能名称
         */
        TextView title;
        /**
         * 功能图标
         */
        ImageView imageView;
        /**
         * 编辑图标
         */
        ImageView mImageView;
        /**
         * Item
         */
        FrameLayout frameItem;
        /**
         * 消息数
         */
        Badge badge;

        /**
         * type must match getItemViewType: 0 binds the icon, the edit icon, the frame and a badge,
         * while any other value binds only the title.
         */
        public RecyclerViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            title = itemView.findViewById(R.id.title);

            /**
             * 非隐藏部分
             */
            if (type == 0) {
                imageView = (ImageView) itemView.findViewById(R.id.icon);
                mImageView = (ImageView) itemView.findViewById(R.id.handle_icon);
                frameItem = (FrameLayout) itemView.findViewById(R.id.fl_item);

                // Created once per item holder and anchored to the icon's top-end corner;
                // onBindViewHolder sets its number from the item's message count.
                badge = new QBadgeView(itemView.getContext()).bindTarget(imageView)
                        .setBadgeGravity(Gravity.END | Gravity.TOP)
                        .setBadgePadding(4, true)
                        .setBadgeTextSize(8, true)
                        .setExactMode(false);
            }
        }
    }
}
