/*
 * Binds PopupItem rows for BasePopup and shows each item's text. The row whose text equals the
 * selected popup content gets a highlight colour and a visible check image. Holders remember the
 * layout's default colour and image visibility, so each bind can reset them first. A row click
 * passes the position and item to the listener and then dismisses the owning popup.
 */
package com.calvimex.android.design.dialog.pop;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class PopupItemAdapter extends RecyclerView.Adapter<PopupItemAdapter.PopupItemViewHolder> {
    private Context mContext;
    private List<PopupItem> mDataList;
    private OnPopItemClickListener mOnPopItemClickListener;
    private BasePopup mBasePopup;
    private String mPopupContent;

    public PopupItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setDataList(List<PopupItem> dataList) {
        this.mDataList = dataList;
    }

    /**
     * Compared with each row's content using equals at bind time; an empty or null value
     * highlights nothing.
     */
    public void setPopupContent(String mPopupContent) {
        this.mPopupContent = mPopupContent;
    }

    /**
     * The popup is kept only so a click can dismiss it after the listener runs.
     */
    public void setOnItemClickListener(BasePopup basePopup, OnPopItemClickListener onPopItemClickListener) {
        this.mOnPopItemClickListener = onPopItemClickListener;
        this.mBasePopup = basePopup;
    }

    @Override
    public PopupItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_popup_spring, parent, false);
        return new PopupItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PopupItemViewHolder holder, final int position) {
        // The list may hold null entries; for those the text and click binding below is skipped.
        final PopupItem popupItem = mDataList.get(position);
        // Reset first because holders are recycled; without this, a row that once matched would
        // keep the highlight after scrolling.
        holder.mContent.setTextColor(holder.mDefaultTextColors);
        holder.mSelectImage.setVisibility(holder.mDefaultSelectVisibility);
        if (popupItem != null) {
            if ( !TextUtils.isEmpty(popupItem.getContent())) {
                holder.mContent.setText(popupItem.getContent());

                //判断选中哪个设置不同颜色
                if (!TextUtils.isEmpty(mPopupContent) && popupItem.getContent().equals(mPopupContent)) {
                    // Example: with content "B" and rows "A", "B", "C", only the second row is
                    // coloured and shows the image.
                    holder.mContent.setTextColor(ContextCompat.getColor(mContext,R.color.dialog_btn_right));
                    holder.mSelectImage.setVisibility(View.VISIBLE);
                }
            }

            holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until a listener is set, and the popup is dismissed only
                    // after the listener returns.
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

    public class PopupItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mContent;
        private RelativeLayout mRelativeLayout;
        private ImageView mSelectImage;
        private ColorStateList mDefaultTextColors;
        private int mDefaultSelectVisibility;

        public PopupItemViewHolder(View itemView) {
            super(itemView);

            mContent = (TextView) itemView.findViewById(R.id.tv_content);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            mSelectImage = (ImageView) itemView.findViewById(R.id.image_select);
            // Captured from the freshly inflated layout, before any bind changes them, to serve as
            // the reset values.
            mDefaultTextColors = mContent.getTextColors();
            mDefaultSelectVisibility = mSelectImage.getVisibility();
        }
    }

}
