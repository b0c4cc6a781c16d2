package com.aldelin.pat.nim;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;

/**
 * The app's push text for sent messages; the kit's defaults are used.
 */
public class DemoPushContentProvider implements CustomPushContentProvider {
}
