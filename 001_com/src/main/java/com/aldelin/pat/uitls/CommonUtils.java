/*
 * Static helpers for UI code, covering the clipboard, screen size, the soft keyboard, the dialer,
 * app version lookup and opening the web container activity. It also converts colours to hex
 * strings and converts between dp and px. Every method reads what it needs from the Context passed
 * in and keeps no state, and the private constructor prevents instances.
 */
package com.aldelin.pat.uitls;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.aldelin.pat.ui.activity.ContainerWebviewActivity;

/**
 * 共用的工具类
 */
public class CommonUtils {

    /**
     * Tag used by the Log.e calls in callDial, getVersionName and getVersion.
     */
    private final static String TAG = "CommonUtils";

    private CommonUtils() {

    }

    /**
     * 将内容复制到剪切板
     */
    public static void copy(Context context, String content) {
        // Replaces the current primary clip with an unlabelled plain-text clip.
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // The value is in raw pixels, not dp.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 根据需要显示/隐藏软键盘，
     *
     * @param ctx     上下文
     * @param process 待显示软键盘的控件
     * @param pop     是否要弹出键盘，<p/>
     *                如为true，则process不需要有焦点
     */
    public static void popSoftkeyboard(Context ctx, View process,
                                       boolean pop) {
        // When showing, focus is requested first because the input method shows only for a focused
        // view; hiding uses the window token, so the view need not have focus.
        InputMethodManager imm = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (pop) {
            process.requestFocus();
            imm.showSoftInput(process, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(process.getWindowToken(), 0);
        }
    }


    /**
     * 隐藏已显示的软键盘，相比于popSoftkeyboard，更适用于界面之间的跳转
     */
    public static void hideSoftKeyboard(final Activity act) {
        // If no view in the activity has focus, the method returns without hiding anything.
        View root = act.getCurrentFocus();
        if (root == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) act
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
    }

    /**
     * 调用拨号功能
     */
    public static void callDial(Context context, String telphone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and places no call; a
            // failure such as no dialer app is logged rather than thrown.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + telphone));
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "调用拨号功能异常", e);
        }
    }

    /**
     * 获取当前应用版本名称
     */
    public static String getVersionName(Context context) {
        // Stays "" if the package lookup fails.
        String versionName = "";
        //from here we will Retrieve versionName
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return versionName;
    }

    public static int getVersion(Context context) {
        try {
            PackageInfo packageInfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            0);
            // versionCode; on failure the method falls back to 1, so callers always get a number.
            return packageInfo.versionCode;
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return 1;
    }

    public static boolean qSupported() {
        // True on Android 10 (API 29) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static void gotoH5Activity(Context context, String url, boolean hiddenTitleBar, boolean isHome) {
        Intent intent = new Intent(context, ContainerWebviewActivity.class);
        // The receiving activity has to read these same key strings: "url", "HIDDEN_TITLE" and
        // "IS_HOME".
        intent.putExtra("url", url);
        intent.putExtra("HIDDEN_TITLE", hiddenTitleBar);
        intent.putExtra("IS_HOME", isHome);
        context.startActivity(intent);
    }

    //int类型的id转换成色值16进制字符串
    public static String castResColorToHexStr(Context context, int rescolor) {
        // Resolves the resource id to an ARGB int before formatting it.
        int color = context.getResources().getColor(rescolor);
        return castResColorToHexStr(color);
    }

    //颜色值转换成色值16进制字符串
    public static String castResColorToHexStr(int color) {
        StringBuffer colorStr = new StringBuffer();
        // Alpha is dropped; for 0xFF3366CC, red is 0x33, green is 0x66 and blue is 0xCC, giving
        // "#3366cc".
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        colorStr.append("#").append(String.format("%02x", red)).append(String.format("%02x", green)).append(String.format("%02x", blue));
        return colorStr.toString();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, Float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dip(Context context, Float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at density 2.75 gives 36.36 + 0.5 = 36.86, which truncates to 36.
        return (int) (pxValue / scale + 0.5);
    }

}
