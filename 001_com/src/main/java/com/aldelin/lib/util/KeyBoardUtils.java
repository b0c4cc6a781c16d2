/*
 * Shows and hides the soft keyboard through InputMethodManager, and detects its visibility by
 * checking the activity's decor view on each global layout. registKeyBoardListener returns the
 * layout listener it adds, and that same object must be passed to removeGlobalLayoutListener to
 * stop the callbacks.
 */
package com.aldelin.lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {

    public static void showSoftInput(Context context, View v) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null && v != null) {
            // The input method serves the focused view, so focus moves to v first.
            v.requestFocus();
            inputManager.showSoftInput(v, 0);
        }
    }

    public static void hideInputManager(Context context, View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(v != null && imm != null){
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideInputKeyboard(Context context) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        // The hiding is posted to the UI thread, so this may be called from any thread, and it
        // does nothing when no view has focus.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(activity.getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    /**
     * 注册软键盘变化监听事件
     * @param context
     */
    public static ViewTreeObserver.OnGlobalLayoutListener registKeyBoardListener(Context context, KeyBoardChangeListener listener) {
        if(context == null || !(context instanceof Activity)) {
            return null;
        }
        if (listener != null) {
            final View decorView = ((Activity) context).getWindow().getDecorView();
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);
                    int displayHeight = r.bottom - r.top;
                    int height = decorView.getHeight();
                    // For example, a decor view 2000 px high with a 1200 px visible frame gives
                    // 0.6, below 0.8, so the keyboard counts as visible with height 800. A 1920 px
                    // frame gives 0.96 and counts as hidden, yet 80 is still reported, since
                    // statusBarHeight stays 0 and nothing is subtracted.
                    boolean isVisible = (double) displayHeight / height < 0.8;
                    int statusBarHeight = 0;
                    int keyBoardHeight = height - displayHeight - statusBarHeight;
                    // Runs on every layout pass, not only on a change, so the callback may get the
                    // same state many times.
                    listener.onKeyBoardVisibleChanged(isVisible, keyBoardHeight);
                }
            };
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // The returned listener keeps references to the decor view and the callback until it
            // is removed.
            return layoutListener;
        }
        return null;
    }

    public static void removeGlobalLayoutListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        // The removal method exists from API 16. Below that, or for a null listener, nothing is
        // removed.
        if (Build.VERSION.SDK_INT >= 16 && layoutListener != null) {
            View decorView = activity.getWindow().getDecorView();
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 软键盘变化监听器
     */
    public interface KeyBoardChangeListener {
        /**
         * visible and keyBoardHeight come from the decor-view ratio check, with the height in
         * pixels.
         */
        void onKeyBoardVisibleChanged(boolean visible, int keyBoardHeight);
    }
}
