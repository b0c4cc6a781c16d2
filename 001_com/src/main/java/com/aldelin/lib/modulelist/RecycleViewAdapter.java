/*
 * Flattens a list of ModulesPage groups into one RecyclerView row list, optionally putting a title
 * row before each group's module items, and binds each row as either a header or a module tile.
 * setItemCount rebuilds the rows and header positions whenever the pages change, and
 * getItemViewType and getGroupTitle read those positions. An icon comes from a drawable resource
 * name, or from Glide when the name starts with "http". A click clears the item's badge count,
 * passes the item to Sp.click, refreshes a linked adapter with the returned list, then tells the
 * listener.
 */
package com.aldelin.lib.modulelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.lib.modulelist.listener.OnItemClickListener;
import com.aldelin.lib.modulelist.moduleconfig.ModuleItem;
import com.aldelin.lib.modulelist.moduleconfig.ModulesPage;
import com.aldelin.lib.modulelist.utils.Sp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.RecyclerViewHolder> implements View.OnClickListener {
    /**
     * Header rows are ModuleItems built from a page title. This list is cleared and refilled
     * rather than replaced, so the list returned by getData stays the same object across
     * refreshes.
     */
    private List<ModuleItem> data = new ArrayList<>();
    private List<ModulesPage> modulesPages;
    /**
     * The set serves the lookups in getItemViewType, and the list keeps positions in ascending
     * order for getGroupTitle. Both are recreated on each rebuild, so a list taken earlier from
     * getHeaderViewPositionList is not updated.
     */
    private HashSet<Integer> headerViewPositions;
    List<Integer> headerViewPositionList;
    private static final String HTTP = "http";
    private RecycleViewAdapter lastUseAdapter;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * When false, no header rows are added and every row has view type 0.
     */
    private boolean isHavePage = true;

    /**
     * Rows are built at once, so modulesPages must not be null because setItemCount iterates it;
     * header rows are on by default.
     */
    RecycleViewAdapter(Context context, List<ModulesPage> modulesPages) {
        this.modulesPages = modulesPages;
        mContext = context;
        setItemCount();
    }

    RecycleViewAdapter(Context context, List<ModulesPage> modulesPages, boolean isHavePage) {
        this.modulesPages = modulesPages;
        this.isHavePage = isHavePage;
        mContext = context;
        setItemCount();
    }

    public List<Integer> getHeaderViewPositionList() {
        return headerViewPositionList;
    }

    public List<ModuleItem> getData() {
        return data;
    }

    /**
     * Also called on the linked adapter by onClick, with a single page holding Sp.click's result.
     */
    void refreshData(List<ModulesPage> modulesPages) {
        this.modulesPages = modulesPages;
        setItemCount();
        notifyDataSetChanged();
    }

    void setLastUseAdapter(RecycleViewAdapter lastUseAdapter) {
        this.lastUseAdapter = lastUseAdapter;
    }

    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Example with headers on: page A with 3 items and page B with 2 give headers at 0 and 4 and 7
     * rows, with A's items at 1–3 and B's at 5–6. With headers off there are no header positions
     * and 5 rows.
     */
    private void setItemCount() {
        data.clear();
        headerViewPositions = new HashSet<>();
        headerViewPositionList = new ArrayList<>();
        int index = 0;
        for (ModulesPage modulesPage : modulesPages) {
            if (isHavePage) {
                headerViewPositions.add(index);
                headerViewPositionList.add(index);
                data.add(new ModuleItem(modulesPage.getPageTitle()));
                index++;
            }
            data.addAll(modulesPage.getModuleItems());
            index += modulesPage.getModuleItems().size();
        }
    }

    /**
     * Returns the title of the nearest header at or before the position. With headers 0 and 4,
     * position 2 returns row 0's title once 4 is passed, and position 6 exhausts the loop, leaving
     * preID at 4. An empty header list returns "".
     */
    public String getGroupTitle(int position) {
        int preID = 0;
        int curID;
        Iterator<Integer> iterator = headerViewPositionList.iterator();
        while (iterator.hasNext()) {
            curID = iterator.next();
            if (position == curID) {
                return data.get(curID).getTitle();
            } else if (position > curID) {
                preID = curID;
            } else if (position < curID) {
                if (position >= preID) {
                    return data.get(preID).getTitle();
                }
            }
        }
        return headerViewPositionList.isEmpty() ? "" : data.get(preID).getTitle();
    }

    @Override
    public int getItemViewType(int position) {
        if (headerViewPositions.contains(position) && isHavePage) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is handed to the holder so that only module rows look up an icon and
        // badge.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modulelist_item_header, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(view, viewType);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modulelist_item_layout, parent, false);
            RecyclerViewHolder holder = new RecyclerViewHolder(view, viewType);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        ModuleItem item = data.get(position);
        holder.title.setText(item.getTitle());
        // Header holders have no imageView, so they take this branch just like items without a
        // drawable name. Their tag of -1 makes onClick ignore them, and their badge is left
        // untouched.
        if (TextUtils.isEmpty(item.getDrawableName()) || holder.imageView == null) {
            holder.itemView.setTag(-1);
        } else {
            // A name that does not start with "http" is treated as a drawable in the app package;
            // getIdentifier gives 0 when none is found, so the fallback icon is shown.
            if (!item.getDrawableName().startsWith(HTTP)) {
                int img = holder.title.getResources().getIdentifier(item.getDrawableName(), "drawable", holder.title.getContext().getPackageName());
                if (img > 0) {
                    holder.imageView.setImageResource(img);
                } else {
                    holder.imageView.setImageResource(R.drawable.modulelist_other);
                }
            } else {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.modulelist_other)           //加载出错的资源
                        .placeholder(R.drawable.modulelist_other);
                Glide.with(mContext).load(item.getDrawableName())
                        .apply(options).into(holder.imageView);
            }
            // onClick reads this tag back as the row position.
            holder.itemView.setTag(position);
            holder.badge.setBadgeNumber(item.getMsgCount());
        }
        // A progress bar appears only on module rows that are downloading, finished downloading or
        // installing.
        if (holder.getItemViewType() == 0) {
            if (item.isDownloading() || item.isDownloadFinish() || item.isInstalling()) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(item.getPluginProgress());
            } else {
                holder.progress.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder; -1 marks rows that react to no click.
        int pos = (int) v.getTag();
        if (pos != -1) {
            //变化红点
            data.get(pos).setMsgCount(0);
            notifyItemChanged(pos);
            List<ModuleItem> datas = Sp.click(data.get(pos));
            if (lastUseAdapter != null) {
                ArrayList<ModulesPage> list = new ArrayList<>();
                list.add(new ModulesPage(v.getContext().getString(R.string.modulelist_last_use), datas));
                lastUseAdapter.refreshData(list);
            }
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickListener(data.get(pos));
            }

        }
    }

    /**
     * Holds one row's views; header rows keep imageView and badge null.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ProgressBar progress;
        ImageView imageView;
        Badge badge;

        RecyclerViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Every row sends its clicks to the adapter's single onClick, which finds the item
            // through the view tag.
            itemView.setOnClickListener(RecycleViewAdapter.this);
            title = (TextView) itemView.findViewById(R.id.title);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            // Only module rows get an icon and a badge attached to its top end corner.
            if (viewType == 0) {
                imageView = (ImageView) itemView.findViewById(R.id.icon);
                badge = new QBadgeView(itemView.getContext())
                        .bindTarget(imageView)
                        .setBadgeGravity(Gravity.END | Gravity.TOP)
                        .setBadgePadding(4, true)
                        .setBadgeTextSize(8, true)
                        .setExactMode(false);
            }
        }
    }
}
