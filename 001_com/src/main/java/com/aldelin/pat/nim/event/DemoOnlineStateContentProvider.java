package com.aldelin.pat.nim.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * The app's text for a contact's online state; the kit's defaults are used.
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {
}
