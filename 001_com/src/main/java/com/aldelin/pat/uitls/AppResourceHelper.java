package com.aldelin.pat.uitls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

/**
 * Colours of the current theme, read by attribute (e.g. colorPrimary), applied to texts and icons.
 */
public class AppResourceHelper {

    public static int getColorByAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId) : value.data;
    }

    public static void setTextColorByAttr(Context context, TextView textView, int attr) {
        textView.setTextColor(getColorByAttr(context, attr));
    }

    public static void tintImageDrawableByAttr(Context context, ImageView imageView, int attr) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(getColorByAttr(context, attr)));
    }
}
