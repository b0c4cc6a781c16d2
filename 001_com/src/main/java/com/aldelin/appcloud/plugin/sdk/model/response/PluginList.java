package com.aldelin.appcloud.plugin.sdk.model.response;

import com.aldelin.appcloud.plugin.sdk.model.Plugin;

import java.util.List;

/** The dispatch API's answer: the plug-ins to download (none when all are up to date). */
public class PluginList extends Result<List<Plugin>> {
}
