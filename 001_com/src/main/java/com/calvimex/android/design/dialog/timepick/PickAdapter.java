/*
 * Feeds a list of strings into a RecyclerView, with one inflated pick_item row per entry showing
 * its string in the pick_value text. The text size and color passed to the constructor are
 * resource ids applied on every bind. Zero for either leaves the layout's own styling.
 */
package com.calvimex.android.design.dialog.timepick;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class PickAdapter extends RecyclerView.Adapter<PickAdapter.TimeViewHolder> {

    private Context mContext;
    private List<String> mList;
    private int textSize;
    private int textColor;

    public PickAdapter(Context mContext, List<String> mList, int textColor, int textSize) {
        this.mContext = mContext;
        this.mList = mList;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder {

        private TextView mValue;

        public TimeViewHolder(View itemView) {
            super(itemView);
            mValue = itemView.findViewById(R.id.pick_value);
        }
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pick_item, viewGroup, false);
        return new TimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TimeViewHolder timeViewHolder, int i) {
        timeViewHolder.mValue.setText(mList.get(i));
        // Zero means no size was given. Otherwise the dimension resource is already resolved to
        // pixels, so the unit is set as PX to avoid scaling it a second time.
        if (textSize != 0) {
            timeViewHolder.mValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSize));
        }
        if (textColor != 0) {
            timeViewHolder.mValue.setTextColor(ContextCompat.getColor(mContext, textColor));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which gives no stable id.
        return super.getItemId(position);
    }
}
