/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): receives the upgrade flow's events (check, download, install) to report them.
 */
package org.lzh.framework.updatepluginlib.aldelin;

public interface UpgradeEventCallback {
    void doEvent(String eventType, int targetVersionCode, String errMsg);

    void doEvent(String eventType, String targetName, int targetVersionCode, String errMsg);
}
