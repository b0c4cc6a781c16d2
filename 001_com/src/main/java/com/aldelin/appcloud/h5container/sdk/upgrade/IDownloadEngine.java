package com.aldelin.appcloud.h5container.sdk.upgrade;

import com.aldelin.appcloud.h5container.sdk.callback.H5AppDownloadCallback;
import com.aldelin.appcloud.h5container.sdk.model.H5UpgradeInfo;

import java.util.List;

/**
 * Fetches H5 app packages and installs them.
 */
public interface IDownloadEngine {
    void startDownload(List<H5UpgradeInfo> upgradeInfos);

    void startDownload(H5UpgradeInfo upgradeInfo, H5AppDownloadCallback callback);
}
