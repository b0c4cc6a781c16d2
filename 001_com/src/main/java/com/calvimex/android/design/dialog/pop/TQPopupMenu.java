/*
 * A compact popup menu that sizes itself to its content and lists PopupItem rows through
 * PopupMenuItemAdapter. It is configured by chaining, since each setter returns this. Text and
 * divider styling go to the adapter and take effect at bind time, so set them before show. show
 * places the window at the anchor using the stored vertical and horizontal positions.
 */
package com.calvimex.android.design.dialog.pop;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class TQPopupMenu extends RelativePopupWindow {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private PopupMenuItemAdapter mAdapter;
    /**
     * Defaults 2 and 1 are passed unchanged to showOnAnchor unless the setters replace them.
     */
    private int mVerticalPosition = 2;
    private int mHorizontalPosition = 1;

    public TQPopupMenu(Context context) {
        mContext = context;
        // 可从资源文件中获取
        setContentView(LayoutInflater.from(context).inflate(R.layout.pop_menu_layout, null));

        // 设置宽高
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可触摸
        setFocusable(true);
        setOutsideTouchable(true);
        // 设置动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setAnimationStyle(0);
        }
        //初始化RecyclerView
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.pop_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //添加适配器
        mAdapter = new PopupMenuItemAdapter(mContext);
        // No list yet; getItemCount reports zero rows until setPopupData is called.
        mAdapter.setDataList(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    public TQPopupMenu setVerticalPosition(int verticalPosition) {
        this.mVerticalPosition = verticalPosition;
        return this;
    }

    public TQPopupMenu setHorizontalPosition(int horizontalPosition) {
        this.mHorizontalPosition = horizontalPosition;
        return this;
    }

    public TQPopupMenu setBackgroundResource(int resid) {
        // Applies to the list view, not the popup window's own background.
        mRecyclerView.setBackgroundResource(resid);
        return this;
    }

    public TQPopupMenu setPopupData(List<PopupItem> popupItems) {
        // Stores the list without notifying the adapter.
        mAdapter.setDataList(popupItems);
        return this;
    }

    public TQPopupMenu setPopupTextColor(int color) {
        mAdapter.setPopupTextColor(color);
        return this;
    }

    public TQPopupMenu setPopupTextSize(int size) {
        mAdapter.setPopupTextSize(size);
        return this;
    }

    public TQPopupMenu setPopupLineColor(int color) {
        mAdapter.setPopupLineColor(color);
        return this;
    }

    public TQPopupMenu setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        mAdapter.setOnItemClickListener(this, onPopItemClickListener);
        return this;
    }

    public TQPopupMenu show(View anchorView) {
        // Unlike the offset overload, this does not call notifyDataSetChanged before showing.
        showOnAnchor(anchorView, mVerticalPosition, mHorizontalPosition, true);
        return this;
    }

    public TQPopupMenu show(View anchorView, int x, int y) {
        // Refreshes the rows first, so data or styles set since an earlier show are bound again.
        mAdapter.notifyDataSetChanged();
        showOnAnchor(anchorView, mVerticalPosition, mHorizontalPosition, x, y, true);
        return this;
    }

}
