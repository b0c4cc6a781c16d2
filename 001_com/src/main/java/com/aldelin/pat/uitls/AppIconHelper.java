package com.aldelin.pat.uitls;

import android.content.Context;
import android.widget.ImageView;

import com.aldelin.pat.R;

/**
 * The app's name and logo as the screens show them.
 */
public class AppIconHelper {

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static void setAppLogoWithName(Context context, ImageView imageView) {
        imageView.setImageResource(R.mipmap.ic_launcher_round);
    }
}
