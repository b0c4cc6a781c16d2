package com.aldelin.appcloud.razor.sdk;

import com.aldelin.appcloud.sdk.razor.BuildConfig;

/**
 * The razor SDK's own build facts.
 */
public class RazorEnv {

    public static String getVersionName() {
        return BuildConfig.VERSION;
    }
}
