/*
 * Shows a list of PopupItem rows in a focusable white popup that closes on outside touches, with a
 * circular reveal on Lollipop and later. The constructor builds the RecyclerView and its
 * PopupItemAdapter once. Callers then pass the items, the selected text and a click listener. The
 * adapter gets the listener together with this popup, so a row click can dismiss it. showOnAnchor
 * places the window through the parent class and then starts the reveal from the anchor's centre.
 */
package com.calvimex.android.design.dialog.pop;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvimex.android.design.dialog.R;

import java.util.List;

public class BasePopup extends RelativePopupWindow {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private PopupItemAdapter mAdapter;

    public BasePopup(Context context) {
        mContext = context;
        // 可从资源文件中获取
        setContentView(LayoutInflater.from(context).inflate(R.layout.base_pop_layout, null));
        // 设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置外部可触摸
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 设置动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Zero turns off the window's enter and exit animation, so the circular reveal started
            // in showOnAnchor is the only opening effect.
            setAnimationStyle(0);
        }
        //初始化RecyclerView
        mRecyclerView = (RecyclerView) getContentView().findViewById(R.id.pop_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        //添加适配器
        mAdapter = new PopupItemAdapter(mContext);
        // Starts with no list; getItemCount treats null as zero rows until setPopupItems is
        // called.
        mAdapter.setDataList(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setPopupItems(List<PopupItem> popupItems) {
        mAdapter.setDataList(popupItems);
        mAdapter.notifyDataSetChanged();
    }

    public void setPopupContent(String popupContent) {
        // Does not refresh the list, so the highlight only changes at the next bind; set it before
        // showing or before setPopupItems.
        mAdapter.setPopupContent(popupContent);
    }

    public void setOnPopItemClickListener(OnPopItemClickListener onPopItemClickListener) {
        mAdapter.setOnItemClickListener(this, onPopItemClickListener);
    }

    /**
     * 在 {@code anchorView} 处显示窗口，Lollipop 及以上播放圆形展开动画
     *
     * @param anchorView  锚窗口
     * @param vertPos     垂直位置
     * @param horizPos    水平位置
     * @param x           水平偏移
     * @param y           垂直偏移
     * @param fitInScreen 自适应屏幕
     */
    @Override
    public void showOnAnchor(View anchorView, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        super.showOnAnchor(anchorView, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchorView);
        }
    }

    private void circularReveal(final View anchor)  {
        final View contentView = getContentView();
        // Posted so the reveal runs after the window has been laid out and both views report real
        // screen positions.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int[] contentLocation = new int[2];
                int[] anchorLocation = new int[2];
                contentView.getLocationOnScreen(contentLocation);
                anchor.getLocationOnScreen(anchorLocation);

                // Centre of the anchor in the content view's coordinates: an anchor at x 300 with
                // width 100, over content at x 0, gives cx 350.
                int cx = anchorLocation[0] - contentLocation[0] + anchor.getWidth() / 2;
                int cy = anchorLocation[1] - contentLocation[1] + anchor.getHeight() / 2;
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // The radius reaches the farthest corner: for 1000 by 600 content and a centre of
                // 200, 50, dx is 800, dy is 550 and the radius is about 971.
                int dx = Math.max(cx, contentView.getMeasuredWidth() - cx);
                int dy = Math.max(cy, contentView.getMeasuredHeight() - cy);
                float finalRadius = (float) Math.hypot(dx, dy);

                Animator animator = ViewAnimationUtils.createCircularReveal(contentView, cx, cy, 0, finalRadius);
                animator.setDuration(500);
                animator.start();
            }
        });
    }

}
