package com.aldelin.appcloud.plugin.sdk.model.response;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;

/** The single-check API's answer: the newer plug-in, or one without a package name for none. */
public class PluginData extends Result<Plugin> {
}
