/*
 * Declares separate need-update and no-update notifications for the host app and for plugins.
 */
package com.aldelin.pat.replugin.callback;

/**
 * 插件升级回调
 *
 */
public interface IUpgradeCallBack {
    void hostNeedUpdate();

    void hostNotNeedUpdate();

    void pluginNeedUpdate();

    void pluginNotNeedUpdate();
}
