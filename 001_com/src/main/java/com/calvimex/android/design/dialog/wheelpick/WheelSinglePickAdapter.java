/*
 * Feeds a RecyclerView with single_pick_item rows, one per ItemEntity, each showing the entity's
 * getItemName() in the pick_value TextView. The adapter keeps the list reference it was given, so
 * changes to that list appear once the RecyclerView is notified.
 */
package com.calvimex.android.design.dialog.wheelpick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class WheelSinglePickAdapter extends RecyclerView.Adapter<WheelSinglePickAdapter.WheelViewHolder> {
    private List<ItemEntity> mList;
    private Context mContext;


    public WheelSinglePickAdapter(Context mContext, List<ItemEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }


    @NonNull
    @Override
    public WheelViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_pick_item,viewGroup,false);
        return new WheelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WheelSinglePickAdapter.WheelViewHolder wheelViewHolder, int i) {

        // Positions run from 0 to getItemCount() - 1, so each position maps directly to one list
        // entry.
        wheelViewHolder.mValue.setText(mList.get(i).getItemName());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    public class WheelViewHolder extends RecyclerView.ViewHolder {

        private TextView mValue;

        public WheelViewHolder(@NonNull View itemView) {
            super(itemView);
            mValue = itemView.findViewById(R.id.pick_value);
        }
    }

}
