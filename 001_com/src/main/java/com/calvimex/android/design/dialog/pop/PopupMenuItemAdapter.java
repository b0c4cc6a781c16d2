/*
 * Binds PopupItem rows for TQPopupMenu. Each row shows its text and an optional icon, and the last
 * row hides its divider. TQPopupMenu can pass in text size, text colour and divider resource
 * overrides; each is applied at bind time only when non-zero. A row click calls the listener with
 * the position and item and then dismisses the owning menu.
 */
package com.calvimex.android.design.dialog.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class PopupMenuItemAdapter extends RecyclerView.Adapter<PopupMenuItemAdapter.PopupMenuItemViewHolder> {

    private Context mContext;
    private List<PopupItem> mDataList;
    private OnPopItemClickListener mOnPopItemClickListener;
    private TQPopupMenu mBasePopup;
    /**
     * Zero for each of these three means no override, so the layout's own value stays.
     */
    private int mTextColor;
    private int mTextSize;
    private int mLineColor;

    public PopupMenuItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<PopupItem> dataList) {
        this.mDataList = dataList;
    }

    /**
     * The menu is stored so that a click can dismiss it after the listener runs.
     */
    public void setOnItemClickListener(TQPopupMenu basePopup, OnPopItemClickListener onPopItemClickListener) {
        this.mOnPopItemClickListener = onPopItemClickListener;
        this.mBasePopup = basePopup;
    }

    public void setPopupTextColor(int textColor) {
        this.mTextColor = textColor;
    }

    public void setPopupTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public void setPopupLineColor(int lineColor) {
        this.mLineColor = lineColor;
    }

    @Override
    public PopupMenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_popup_menu_layout, parent, false);
        return new PopupMenuItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PopupMenuItemViewHolder holder, final int position) {
        final PopupItem popupItem = mDataList.get(position);
        if (popupItem != null) {
            if (!TextUtils.isEmpty(popupItem.getContent())) {
                holder.mMenuItemContent.setText(popupItem.getContent());
            }
            // A resource id of zero means the item has no icon, so the image view keeps its layout
            // visibility.
            if (popupItem.getResId() != 0) {
                holder.mImage.setVisibility(View.VISIBLE);
                holder.mImage.setImageResource(popupItem.getResId());
            }

            if (0 != mTextSize) {
                // The single-argument setTextSize reads the value in scaled pixels.
                holder.mMenuItemContent.setTextSize(mTextSize);
            }

            if (0 != mTextColor) {
                holder.mMenuItemContent.setTextColor(mTextColor);
            }

            if (0 != mLineColor) {
                // The line value is used as a resource id for the background, unlike mTextColor,
                // which is a colour value.
                holder.line.setBackgroundResource(mLineColor);
            }

            //最后一个条目去掉分割线
            if (position == mDataList.size() - 1){
                // Only the last row hides its divider: with three items, position 2 hides it. The
                // else branch shows it again because a recycled holder may have been the last row
                // before.
                holder.line.setVisibility(View.GONE);
            }else {
                holder.line.setVisibility(View.VISIBLE);
            }

            holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener a click does nothing and the menu stays open.
                    if (mOnPopItemClickListener != null) {
                        mOnPopItemClickListener.onClick(position, popupItem);
                        mBasePopup.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public class PopupMenuItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mMenuItemContent;
        private RelativeLayout mRelativeLayout;
        private ImageView mImage;
        public View line;

        public PopupMenuItemViewHolder(View itemView) {
            super(itemView);

            mMenuItemContent = (TextView) itemView.findViewById(R.id.tv_menu_item_content);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            mImage = (ImageView) itemView.findViewById(R.id.iv_menu_item_icon);
            line = itemView.findViewById(R.id.item_line);
        }
    }

}
