/*
 * Static helpers that style an activity's chrome and resolve resources: they tint the action-bar
 * up arrow, colour the status bar, look up a drawable id by name and turn a hex colour string into
 * a colour int. The methods are independent of each other. Only the colour parser keeps state: a
 * single shared buffer that it clears and refills on each call to expand the short colour form.
 */
package com.aldelin.appcloud.reader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.aldelin.appcloud.reader.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolBarUtil {

    /**
     * Scratch buffer reused by parseStringColorToInt; its contents matter only within one call,
     * since each call empties it first.
     */
    private static StringBuffer stringBuffer = new StringBuffer();

    /**
     * 改变导航栏返回按钮颜色
     */
    public static void changeBackButtonColor(AppCompatActivity appCompatActivity, int textColor) {
        // Loads the AppCompat back-arrow drawable; if it is missing, or the activity has no
        // support action bar, nothing changes.
        Drawable drawable = ContextCompat.getDrawable(appCompatActivity, R.drawable.abc_ic_ab_back_material);
        if (drawable != null) {
            // SRC_ATOP paints textColor over the arrow's opaque pixels only, so the shape stays
            // and only its colour changes.
            drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setHomeAsUpIndicator(drawable);
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // On API levels below Lollipop the method returns without touching the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Android 5.0以后直接设置statusbar颜色即可
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 避免statusbar的颜色被盖上一层颜色为statusBarColor的半透明矩形
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 避免navigationbar的颜色被盖上一层颜色为navigationBarColor的半透明矩形
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // 保持布局稳定
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The colour only shows because the flag to draw system bar backgrounds was added and
            // both translucent flags were cleared above; setSystemUiVisibility has also replaced
            // any earlier visibility flags with LAYOUT_STABLE alone.
            window.setStatusBarColor(statusColor);
        }
    }

    public static int getIconResId(Context context, String iconName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        Resources resources = packageManager.getResourcesForApplication(context.getPackageName());
        // Resolves the name as a drawable in the app's own package; getIdentifier returns 0 when
        // no such drawable exists, while an unknown package throws NameNotFoundException.
        return resources.getIdentifier(iconName, "drawable", context.getPackageName());
    }

    /**
     * 支持3位或者6位
     */
    @ColorInt
    public static int parseStringColorToInt(String color) {
        // Null or empty input yields 0.
        if (!TextUtils.isEmpty(color)) {
            // Short form: '#' followed by exactly three characters from the class.
            Pattern pattern = Pattern.compile("^#[0-9|A-F|a-f]{3}$");
            Matcher matcher = pattern.matcher(color);
            if (matcher.matches()) {
                stringBuffer.setLength(0);
                stringBuffer.append(color.charAt(0));
                // Doubles each digit, so "#abc" becomes "#aabbcc", which Color.parseColor reads as
                // an opaque colour.
                for (int i = 1; i <= 3; i++) {
                    stringBuffer.append(color.charAt(i));
                    stringBuffer.append(color.charAt(i));
                }
                return Color.parseColor(stringBuffer.toString());
            } else {
                try {
                    // Any other input, such as "#rrggbb" or "#aarrggbb", goes to Color.parseColor
                    // directly; input it rejects is logged and mapped to 0, the same result as
                    // empty input.
                    return Color.parseColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }

        } else {
            return 0;
        }
    }
}
