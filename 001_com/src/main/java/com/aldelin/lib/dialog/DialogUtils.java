/*
 * Static helpers that build, style and immediately show the app's dialogs and popups, then return
 * them so callers can update or dismiss them later. Option, date, area, confirm, action-sheet and
 * download dialogs are configured through chained setters. The public static colour, timing and
 * animation fields are read on every call, so changing them affects every dialog shown afterwards.
 * Where a list argument is null or empty, the methods that check it return null without showing
 * anything, and callers must check for that.
 */
package com.aldelin.lib.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.aldelin.lib.util.ResourceUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息对话框管理
 */
public class DialogUtils {
    /**
     * Title colours for the option dialogs are ARGB values parsed once, when the class loads.
     */
    public static int COLOR_OPTION_TITLE_BG = Color.parseColor("#fffafafa");
    public static int COLOR_OPTION_TITLE_TEXT = Color.parseColor("#8a000000");
    public static int ENTER_ANIMATION_TIME_MILLS = 300;
    public static int EXIT_ANIMATION_TIME_MILLS = 200;
    /**
     * When false, each builder passes null instead of an enter or exit animation, so dialogs
     * appear and close without animating.
     */
    public static boolean SHOW_ANIMATION = true;

    /**
     * 显示单选项目弹出框
     *
     * @param context
     * @param items
     * @param title
     * @param listener
     * @return
     */
    public static SingleOptionDialog showSingleOptionDialog(Context context, List<String> items, String title,
                                                            SingleOptionDialog.SingleOptionDialogListener listener) {
        // Null or empty items show nothing and return null.
        if (items == null || items.size() == 0) {
            return null;
        }
        SingleOptionDialog dialog = new SingleOptionDialog(context, items);
        // A null title falls back to the default prompt, but an empty string is kept as given and
        // gives an empty title.
        dialog.setOnSingleOptionListener(listener)
                .title(title == null ? "请选择" : title)
                .titleTextSizeSP(18)
                .titleBgColor(COLOR_OPTION_TITLE_BG)
                .titleTextColor(COLOR_OPTION_TITLE_TEXT)
                .titleGravity(Gravity.LEFT)
                .itemGravity(Gravity.LEFT)
                .cornerRadius(5)
                .widthScale(0.8f)
                .heightScale(0.75f)
                .layoutAnimation(null)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();
        return dialog;
    }

    /**
     * 显示多选项目弹出框
     *
     * @param context
     * @param items
     * @param selectedPos
     * @param title
     * @param listener
     * @return
     */
    public static MultiOptionDialog showMultiOptionDialog(Context context, List<String> items, List<Integer> selectedPos, String title,
                                                          MultiOptionDialog.MultiOptionDialogListener listener) {
        if (items == null || items.size() == 0) {
            return null;
        }
        MultiOptionDialog dialog = new MultiOptionDialog(context, items);
        dialog.setOnMultiOptionListener(listener)
                .setSelectedPosition(selectedPos)
                .title(title == null ? "请选择" : title)
                .titleTextSizeSp(18)
                .titleBgColor(COLOR_OPTION_TITLE_BG)
                .titleTextColor(COLOR_OPTION_TITLE_TEXT)
                .titleGravity(Gravity.LEFT)
                .itemGravity(Gravity.LEFT)
                .checkBoxGravity(Gravity.RIGHT)
                .cornerRadius(5)
                .widthScale(0.8f)
                .heightScale(0.75f)
                .layoutAnimation(null)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();
        return dialog;
    }

    /**
     * 显示时间选择对话框
     *
     * @param context
     * @param type
     * @param initDate
     * @return
     */
    public static DatePickerDialog showDatePickerDialog(Context context, int type, Date initDate, DatePickerDialog.DatePickerListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context);
        dialog.setOnDatePickerListener(listener);
        // The pick type is set before show(), while the initial date is applied only after show().
        // The returned dialog is already on screen.
        dialog.setPickType(type);
        dialog.cornerRadius(5)
                .widthScale(0.9f)
                .heightScale(0.65f)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();
        dialog.initData(initDate);
        return dialog;
    }

    /**
     * 显示地区选择对话框
     *
     * @param initNames   默认选中内容名称
     * @param initIndexs  默认选中内容索引
     * @param listener
     * @return
     */
    public static AreaPickerDialog showAreaPickerDialog(Context context, String[] initNames, int[] initIndexs, AreaPickerDialog.AreaPickerListener listener) {
        AreaPickerDialog dialog = new AreaPickerDialog(context);
        dialog.setOnAreaPickerListener(listener);
        dialog.cornerRadius(5)
                .widthScale(0.9f)
                .heightScale(0.65f)
                .showAnim(SHOW_ANIMATION ? new BounceBottomEnter() : null, ENTER_ANIMATION_TIME_MILLS)
                .dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS)
                .show();
        // Names take priority over indices. With both null the dialog's own default selection is
        // used.
        if (initNames != null) {
            dialog.initData(initNames);
        } else if (initIndexs != null) {
            dialog.initData(initIndexs);
        } else {
            dialog.initData();
        }
        return dialog;
    }

    /**
     * 显示悬浮菜单
     *
     * @param v
     * @param offsetX
     * @param offsetY
     * @param width
     * @param menuItems
     * @param listener
     * @return
     */
    public static PopupMenu showPopMenuDialog(Activity context, View v, int offsetX, int offsetY, int width,
                                              List<PopupMenu.MenuItem> menuItems, PopupMenu.OnMenuItemClickListener listener) {
        return showPopMenuDialog(context, v, offsetX, offsetY, width, menuItems, listener, true);
    }

    /**
     * 显示悬浮菜单
     *
     * @param v
     * @param offsetX
     * @param offsetY
     * @param width
     * @param menuItems
     * @param listener
     * @param isShowIcon
     * @return
     */
    public static PopupMenu showPopMenuDialog(Activity context, View v, int offsetX, int offsetY, int width,
                                              List<PopupMenu.MenuItem> menuItems, PopupMenu.OnMenuItemClickListener listener,
                                              boolean isShowIcon) {
        // Returns null without showing when there are no items, or when the anchor view or
        // activity is missing.
        if (menuItems == null || menuItems.size() == 0) {
            return null;
        }
        if (v == null || context == null) {
            return null;
        }
        PopupMenu popMenu = new PopupMenu(context);
        int dp45 = ResourceUtils.getDimensionPixelSize(context, R.dimen.height_45_dp);
        // The popup is one 45dp row per item plus a third of a row as padding, using integer
        // division. Example: with 3 items and dp45 = 135 px, the height is 3 * 135 + 45 = 450 px.
        int height = menuItems.size() * dp45 + dp45 / 3;
        popMenu.setHeight(height)
                .setWidth(width)
                .showIcon(isShowIcon)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.PopMenuAnimation)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(listener)
                .showAsDropDown(v, offsetX, offsetY);
        return popMenu;
    }

    /**
     * 显示确定的提示框
     *
     * @param context
     * @param content
     * @param title
     * @param listener
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title, View.OnClickListener listener) {
        // Uses the default Cancel and Confirm labels with no left listener, so the left button
        // only closes the dialog.
        return showConfirmDialog(context, content, title, "取消", "确定", null, listener);
    }

    /**
     * 显示确定的提示框
     *
     * @param context
     * @param content
     * @param title
     * @param leftBtnText
     * @param rightBtnText
     * @param listener
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title, String leftBtnText, String rightBtnText, View.OnClickListener listener) {
        return showConfirmDialog(context, content, title, leftBtnText, rightBtnText, null, listener);
    }

    /**
     * 显示确定的提示框
     *
     * @param context
     * @param content
     * @param title
     * @param listener
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showConfirmDialog(context, content, title, "取消", "确定", leftListener, rightListener);
    }

    /**
     * 显示确定的提示框
     *
     * @param context
     * @param content
     * @param title
     * @param leftBtnText
     * @param rightBtnText
     * @param leftListener
     * @param rightListener
     * @return
     */
    public static ConfirmDialog showConfirmDialog(Context context, String content, String title, String leftBtnText, String rightBtnText,
                                                  View.OnClickListener leftListener, View.OnClickListener rightListener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        if (SHOW_ANIMATION) {
            dialog.showAnim(new BounceTopEnter(), ENTER_ANIMATION_TIME_MILLS);
            dialog.dismissAnim(new SlideBottomExit(), EXIT_ANIMATION_TIME_MILLS);
        }
        // Labels are replaced only when both are non-empty. If either is missing, the dialog keeps
        // its own button texts.
        if (!TextUtils.isEmpty(leftBtnText) && !TextUtils.isEmpty(rightBtnText)) {
            dialog.btnText(leftBtnText, rightBtnText);
        }
        // A null title becomes the warn string resource. An empty title is shown as empty.
        dialog.title(title == null ? ResourceUtils.getString(context, R.string.warn) : title)
                .cornerRadius(5)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .style(1)
                .btnTextSize(15.5f, 15.5f)
                .widthScale(0.85f)
                .show();
        // Click handlers are attached after show(). Each handler closes the dialog before calling
        // the caller's listener.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (leftListener != null) {
                            // The caller's listener receives a null View, so it must not rely on
                            // its argument.
                            leftListener.onClick(null);
                        }
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Clearing the dismiss animation first makes the right button close the
                        // dialog without the exit animation. It stays cleared on this dialog
                        // object.
                        dialog.dismissAnim(null);
                        dialog.dismiss();
                        if (rightListener != null) {
                            rightListener.onClick(null);
                        }
                    }
                });
        return dialog;
    }

    /**
     * ActionSheet对话框监听器
     */
    public interface ActionSheetDialogListener {
        /**
         * 列表项被选择时回调
         *
         * @param position 选择项索引，以0开始
         * @param selItem  选项文字
         */
        public void onActionSheetItemClick(int position, String selItem);
    }

    /**
     * 显示ActionSheet对话框
     *
     * @param context
     * @param items
     * @param title
     * @param animateView
     * @param listener
     * @return
     */
    public static ActionSheetDialog showActionSheetDialog(Context context, List<String> items, String title, View animateView,
                                                          final ActionSheetDialogListener listener) {
        if (items == null || items.size() == 0) {
            return null;
        }
        // The list is copied into an array because the action sheet takes one, and the click
        // handler reads the chosen text from it by position.
        final String[] stringItems = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            stringItems[i] = items.get(i);
        }
        final ActionSheetDialog dialog = new ActionSheetDialog(context, stringItems, animateView);

        int colorPrimary = ResourceUtils.getColor(context, R.color.colorPrimary);
        int colorGray = ResourceUtils.getColor(context, R.color.gray);
        int colorWhite = ResourceUtils.getColor(context, R.color.white);

        // A null title hides the title bar. Any non-null title, even an empty one, shows it with a
        // grey title on white.
        if (title == null) {
            dialog.isTitleShow(false)
                    .itemTextColor(colorPrimary)
                    .itemTextSize(18)
                    .cancelText(colorGray)
                    .cancelTextSize(18)
                    .lvBgColor(colorWhite)
                    .show();
        } else {
            dialog.title(title)
                    .titleTextSize_SP(16)
                    .titleTextColor(colorGray)
                    .itemTextColor(colorPrimary)
                    .itemTextSize(18)
                    .cancelText(colorGray)
                    .cancelTextSize(18)
                    .titleBgColor(colorWhite)
                    .lvBgColor(colorWhite)
                    .show();
        }
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The sheet is dismissed before the listener runs, and the listener receives both
                // the index and the text at that index.
                dialog.dismiss();
                if (listener != null) {
                    listener.onActionSheetItemClick(position, stringItems[position]);
                }
            }
        });
        return dialog;
    }

    /**
     * 显示下载进度弹出框
     *
     * @param context
     * @param title
     * @param isShowDetail
     * @param isShowBottomBtn
     * @param btnText
     * @param listener
     * @return
     */
    public static DownloadProgressDialog showDownloadProgressDialog(Context context, String title, boolean isShowDetail, boolean isShowBottomBtn, String btnText,
                                                                    DownloadProgressDialog.OnBtnClickListener listener, boolean isCancelable) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        dialog.showAnim(SHOW_ANIMATION ? new BounceTopEnter() : null, ENTER_ANIMATION_TIME_MILLS);
        dialog.dismissAnim(SHOW_ANIMATION ? new SlideBottomExit() : null, EXIT_ANIMATION_TIME_MILLS);
        dialog.title(title)
                .btnText(btnText)
                .widthScale(0.85f)
                .setIsShowDetail(isShowDetail)
                .setIsShowBottomBtn(isShowBottomBtn)
                .onBtnClickListener(listener)
                .setIsForce(!isCancelable)
                .show();
        return dialog;
    }

    /**
     * 显示水平进度条弹出框
     *
     * @param context
     * @param msg
     * @param max
     * @param cancelable
     * @return
     */
    public static ProgressDialog showHorizontialProgressDialog(Context context, String msg, int max, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(msg);
        // Only the maximum is set here. The caller advances the bar on the returned dialog.
        progressDialog.setMax(max);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 显示加载状态弹出框
     *
     * @param context
     * @param msg
     * @param cancelable
     * @return
     */
    public static ProgressDialog showSpinningProgressDialog(Context context, String msg, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(msg);
        // With cancelable false, the caller must dismiss the returned dialog itself.
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }
}
