/*
 * Builds and shows the app's confirm dialogs and update prompts, then returns the shown dialog to
 * the caller. Every confirm overload funnels into the seven-argument showConfirmDialog, which
 * fills in default cancel and confirm labels from string resources when the caller gives none.
 * Update prompts use UpdateTipsDialog. Install prompts reuse CommonConfirmDialog with three button
 * slots whose texts and listeners are rearranged for forced versus optional versions. In most
 * branches a button click dismisses the dialog before the caller's listener runs, and every
 * listener receives a null View.
 */
package com.aldelin.pat.uitls;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.aldelin.pat.R;
import com.aldelin.pat.widget.CommonConfirmDialog;
import com.aldelin.pat.widget.UpdateTipsDialog;

import org.lzh.framework.updatepluginlib.model.Update;

public final class DialogUtils {
    /**
     * Type codes passed to the private builders. They pick the confirm label, the title and the
     * body text, and the install code also keeps a forced install dialog open on confirm.
     */
    private static final int APP_UPDATE_TYPE_UPDATE = 1;
    private static final int APP_UPDATE_TYPE_INSTALL = 2;

    private DialogUtils() {
    }

    /**
     * 无标题的dialog
     *
     * @param context
     * @param content
     */
    public static CommonConfirmDialog showConfirmDialog(Context context, String content, View.OnClickListener listener) {
        // Passing an empty title makes the dialog hide its title row.
        return showConfirmDialog(context, "", content, context.getResources().getString(R.string.common_cancel), context.getResources().getString(R.string.common_sure), null, listener);
    }

    /**
     * 默认标题，中间内容的dialog
     *
     * @param context
     * @param title
     * @param content
     */
    public static CommonConfirmDialog showConfirmDialog(Context context, String title, String content, View.OnClickListener listener) {
        return showConfirmDialog(context, title, content, context.getResources().getString(R.string.common_cancel), context.getResources().getString(R.string.common_sure), null, listener);
    }

    /**
     * 自定义button名的dialog
     *
     * @param context
     * @param title
     * @param content
     * @param rightBtnText
     * @param listener
     */
    public static CommonConfirmDialog showConfirmDialog(Context context, String title, String content, String leftBtnText, String rightBtnText, View.OnClickListener listener) {
        return showConfirmDialog(context, title, content, leftBtnText, rightBtnText, null, listener);
    }

    public static CommonConfirmDialog showConfirmDialog(Context context, String title, String content, View.OnClickListener leftListener, View.OnClickListener rightListener) {
        return showConfirmDialog(context, title, content, context.getResources().getString(R.string.common_cancel), context.getResources().getString(R.string.common_sure), leftListener, rightListener);
    }

    /**
     * Passes a null left text, so the dialog is built with a single button that calls
     * rightListener.
     */
    public static CommonConfirmDialog showConfirmDialog(Context context, String title, String content, String rightBtnText, View.OnClickListener rightListener) {
        return showConfirmDialog(context, title, content, null, rightBtnText, null, rightListener);
    }

    /**
     * 完全自定义的dialog
     *
     * @param context
     * @param title
     * @param content
     * @param leftBtnText
     * @param rightBtnText
     * @param leftlistener
     * @param rightListener
     */
    public static CommonConfirmDialog showConfirmDialog(Context context, String title, String content, String leftBtnText, String rightBtnText, View.OnClickListener leftlistener, View.OnClickListener rightListener) {

        CommonConfirmDialog dialog = new CommonConfirmDialog(context);
        // Colors per button slot: the left slot uses the primary text color, and the other two use
        // the theme's colorPrimary attribute.
        int[] btnTextColor = {ContextCompat.getColor(context, R.color.host_common_text_primary),
                AppResourceHelper.getColorByAttr(context, R.attr.colorPrimary),
                AppResourceHelper.getColorByAttr(context, R.attr.colorPrimary)};
        // Three slots are filled although at most two buttons are requested; the third repeats the
        // right label so it matches the third click callback below.
        String[] btnTexts = {leftBtnText, rightBtnText, rightBtnText};
        int btnNum = 2;
        // Only a null left label, as sent by the five-argument overload, gives one button; an
        // empty string still yields two.
        if (leftBtnText == null) {
            btnNum = 1;
        }
        // A null title becomes an empty string, and the title row is hidden whenever the title is
        // null or empty.
        dialog.title(title == null ? "" : title)
                .isTitleShow(!TextUtils.isEmpty(title))
                .cornerRadius(5)
                .content(content)
                .contentGravity(Gravity.CENTER)
                .btnNum(btnNum)
                .btnText(btnTexts)
                .btnTextColor(btnTextColor)
                .widthScale(0.85f)
                .show();
        // Callbacks are set after show(). The second and third both dismiss and then call
        // rightListener, and the dialog is dismissed even when the listener for that button is
        // null.
        dialog.setOnBtnClickL(() -> {
            dialog.dismiss();
            if (leftlistener == null)
                return;
            leftlistener.onClick(null);
        }, () -> {
            dialog.dismiss();
            if (rightListener == null)
                return;
            rightListener.onClick(null);
        }, () -> {
            dialog.dismiss();
            if (rightListener == null)
                return;
            rightListener.onClick(null);
        });
        return dialog;
    }

    /**
     * Public update entry point. It routes to UpdateTipsDialog rather than the CommonConfirmDialog
     * builder and hands back the result typed as Dialog.
     */
    public static Dialog showAppUpdateDialog(Context context, View.OnClickListener confirmListener,
                                             View.OnClickListener cancelListener, View.OnClickListener ignoreListener, Update update) {
        return showAppUpdate2Dialog(context, confirmListener, cancelListener, ignoreListener, update, APP_UPDATE_TYPE_UPDATE);
    }

    /**
     * Install prompt built by the private CommonConfirmDialog builder with the install type code.
     */
    public static CommonConfirmDialog showAppInstallDialog(Context context, View.OnClickListener confirmListener,
                                                           View.OnClickListener cancelListener, View.OnClickListener ignoreListener, Update update) {
        return showAppUpdateDialog(context, confirmListener, cancelListener, ignoreListener, update, APP_UPDATE_TYPE_INSTALL);
    }

    /**
     * Slots start in the forced layout: one button, with listeners ordered ignore, cancel,
     * confirm. For an optional version the first two slots become cancel and confirm. For example,
     * an optional install gives two buttons, cancel and install, while slot 2 still holds confirm.
     */
    private static CommonConfirmDialog showAppUpdateDialog(Context context, View.OnClickListener confirmListener,
                                                           View.OnClickListener cancelListener, View.OnClickListener ignoreListener,
                                                           Update update, int type) {
        CommonConfirmDialog dialog = new CommonConfirmDialog(context);
        // With both flags off, back presses and outside taps cannot close the dialog, so only the
        // buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        String confirmBtnText = type == APP_UPDATE_TYPE_UPDATE ? "立即更新" : "立即安装";
        String[] btnTexts = {"", "", confirmBtnText};
        View.OnClickListener[] btnListeners = {ignoreListener, cancelListener, confirmListener};
        int[] btnTextColor = {ContextCompat.getColor(context, R.color.host_common_text_primary),
                AppResourceHelper.getColorByAttr(context, R.attr.colorPrimary),
                AppResourceHelper.getColorByAttr(context, R.attr.colorPrimary)};
        int btnNums = 1;
        if (!update.isForced()) {
            btnNums = 2;
            btnTexts[0] = "取消";
            btnTexts[1] = confirmBtnText;
            btnListeners[0] = cancelListener;
            btnListeners[1] = confirmListener;
        }
        String title = "";
        String content = "";
        // An unknown type code leaves both title and body empty.
        if (type == APP_UPDATE_TYPE_UPDATE) {
            title = "你有新版本需要更新";
            content = String.format("版本号: %s\n\n\n%s", update.getVersionName(), update.getUpdateContent());
        } else if (type == APP_UPDATE_TYPE_INSTALL) {
            title = "安装包已就绪，是否安装？";
            // The install body shows only the version line, because the format's second argument
            // is an empty string.
            content = String.format("版本号：%s\n\n%s", update.getVersionName(), "");
        }

        dialog.title(title)
                .titleGravity(Gravity.LEFT)
                .cornerRadius(5)
                .content(content)
                .contentGravity(Gravity.LEFT)
                .btnNum(btnNums)
                .btnText(btnTexts)
                .btnTextColor(btnTextColor)
                .widthScale(0.85f)
                .show();
        // Each callback reads the listener array at click time, so it sees the slots as rearranged
        // above.
        dialog.setOnBtnClickL(() -> {
            dialog.dismiss();
            if (btnListeners[0] == null)
                return;
            btnListeners[0].onClick(null);
        }, () -> {
            dialog.dismiss();
            if (btnListeners[1] == null)
                return;
            btnListeners[1].onClick(null);
        }, () -> {
            // 强制更新时安装对话框保持显示
            if (type != APP_UPDATE_TYPE_INSTALL || !update.isForced())
                dialog.dismiss();
            if (btnListeners[2] == null)
                return;
            btnListeners[2].onClick(null);
        });
        return dialog;
    }

    private static Dialog showAppUpdate2Dialog(Context context, View.OnClickListener confirmListener,
                                               View.OnClickListener cancelListener, View.OnClickListener ignoreListener,
                                               Update update, int type) {

        // The dialog is shown first, and its style and content are set on the already shown
        // dialog.
        UpdateTipsDialog updateTipsDialog = new UpdateTipsDialog(context);
        updateTipsDialog.show();
        // Forced updates get no style call. Optional ones get style 1, which is replaced by style
        // 2 when update.isIgnore() is true.
        if (!update.isForced()) {
            updateTipsDialog.showContentStyle(1);
            if(update.isIgnore()){
                updateTipsDialog.showContentStyle(2);
            }
        }
        // Version and notes are separated by a single newline here, unlike the wider spacing in
        // the other builder.
        String content = String.format("版本号: %s\n%s", update.getVersionName(), update.getUpdateContent());
        updateTipsDialog.setContent(content);
        // Listeners are called with no null check, so a caller must pass all three whenever the
        // matching button can be pressed.
        updateTipsDialog.setOnClickViewListener(new UpdateTipsDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                updateTipsDialog.dismiss();
                confirmListener.onClick(null);
            }

            @Override
            public void onCancelClick() {
                updateTipsDialog.dismiss();
                cancelListener.onClick(null);
            }

            @Override
            public void onIgnoreClick() {
                updateTipsDialog.dismiss();
                ignoreListener.onClick(null);
            }
        });
        
        return updateTipsDialog;
    }

}
