/*
 * Grid adapter for one page of emoji starting at startIndex, showing up to 27 emoji and a delete
 * cell.
 */
package com.aldelin.tqim.sdk.message.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldelin.tqim.sdk.R;

/**
 * 自定义表情数据适配器
 */
public class EmojiAdapter extends BaseAdapter {
    private int startIndex;
    private Context context;

    public EmojiAdapter(Context mContext, int startIndex) {
        this.context = mContext;
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // One cell per remaining emoji plus a delete cell, capped at 28: with 30 emoji and
        // startIndex 28 it gives min(3, 28) = 3 cells.
        return Math.min(EmojiManager.getDisplayCount() - startIndex + 1, 28);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are absolute emoji indexes, not page positions.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.tqim_emoji_item, null);
        ImageView eimoji_thumb = (ImageView) convertView.findViewById(R.id.imgEmoji);
        int iEmojiCount = EmojiManager.getDisplayCount();
        int iRealPos = startIndex + position;
        // 每页最后一格或表情结束处显示删除按钮
        if (position == 27 || iRealPos == iEmojiCount) {
            eimoji_thumb.setBackgroundResource(R.drawable.tqim_emoji_del);
        } else if (iRealPos < iEmojiCount) {
            eimoji_thumb.setBackgroundDrawable(EmojiManager.getDisplayDrawable(context, iRealPos));
        }
        return convertView;
    }
}
