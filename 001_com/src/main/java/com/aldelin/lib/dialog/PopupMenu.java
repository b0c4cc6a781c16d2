package com.aldelin.lib.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelin.lib.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：锚定在一个视图下方的 PopupWindow，每行一个菜单项（可带图标）
 */
public class PopupMenu {
    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final List<MenuItem> mMenuItems = new ArrayList<>();
    private final ListView mListView;
    private boolean mShowIcon = true;
    private boolean mDimBackground;
    private boolean mNeedAnimationStyle = true;
    private int mAnimationStyle;
    private OnMenuItemClickListener mListener;

    public static class MenuItem {
        private final int icon;
        private final String text;

        public MenuItem(int icon, String text) {
            this.icon = icon;
            this.text = text;
        }

        public MenuItem(String text) {
            this(0, text);
        }

        public int getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }

    public PopupMenu(Activity activity) {
        mActivity = activity;
        mListView = new ListView(activity);
        mListView.setBackgroundColor(Color.WHITE);
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (mListener != null) mListener.onMenuItemClick(position);
        });
    }

    public PopupMenu setHeight(int height) {
        mPopupWindow.setHeight(height);
        return this;
    }

    public PopupMenu setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public PopupMenu showIcon(boolean showIcon) {
        mShowIcon = showIcon;
        return this;
    }

    public PopupMenu dimBackground(boolean dimBackground) {
        mDimBackground = dimBackground;
        return this;
    }

    public PopupMenu needAnimationStyle(boolean needAnimationStyle) {
        mNeedAnimationStyle = needAnimationStyle;
        return this;
    }

    public PopupMenu setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    public PopupMenu addMenuList(List<MenuItem> items) {
        mMenuItems.addAll(items);
        return this;
    }

    public PopupMenu setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public ListView getListView() {
        return mListView;
    }

    public PopupMenu showAsDropDown(View anchor, int offsetX, int offsetY) {
        mListView.setAdapter(new MenuAdapter());
        if (mNeedAnimationStyle && mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        if (mDimBackground) {
            setBackgroundAlpha(0.7f);
        }
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
        return this;
    }

    public void dismiss() {
        if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.alpha = alpha;
        mActivity.getWindow().setAttributes(params);
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
            MenuItem item = getItem(position);
            view.setText(item.getText());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setMinHeight(ResourceUtils.getDimensionPixelSize(mActivity, R.dimen.height_45_dp));
            int padding = ResourceUtils.getDimensionPixelSize(mActivity, R.dimen.margin_10_dp);
            view.setPadding(padding, 0, padding, 0);
            view.setCompoundDrawablePadding(padding);
            view.setCompoundDrawablesWithIntrinsicBounds(mShowIcon && item.getIcon() != 0 ? item.getIcon() : 0, 0, 0, 0);
            return view;
        }
    }
}
