package com.aldelin.appcloud.razor.sdk;

public class RazorConstants {
    /**
     * Root url of the razor API, set by {@link RazorAgent#init}.
     */
    public static String BASE_URL = "";
}
