package com.aldelin.appcloud.update.sdk.util;

/**
 * The update SDK's name for the plug-in SDK's string helpers.
 */
public class StringUtil extends com.aldelin.appcloud.plugin.sdk.util.StringUtil {
}
