/*
 * Scans the H5 app cache folder for pkg.json files and parses each one into app data. Each parsed
 * app is registered in the given registry as a remote or local app, as decided by H5DataHelper.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import android.content.Context;

import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.utils.H5FileUtils;
import com.aldelin.appcloud.h5container.sdk.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class InstalledAppLoader {

	static final void loadInstalledApps(Context context, H5AppRegistry all) {
		List<File> files = H5FileUtils.getInstalledH5AppPkgFileFromFolder(H5ContainerConfig.H5APP_APPS_CACHE_PATH, "pkg.json");
		if (null != files) {
			// 读取已安装应用的pkg.json
			for (File file : files) {
				H5AppBaseData data = null;
				// Errors are caught per file, so one unreadable or malformed pkg.json does not
				// stop the rest from loading.
				try {
					FileInputStream fin = new FileInputStream(file);
					data = JsonUtils.loadJson(fin, InstalledAppLoader.class);
					if (data != null) {
						// 判断是否为远程安装的应用
						boolean isRemoteInstallApp = H5DataHelper.isRemoteInstallApp(data.getPackageX());
						// The remote flag is computed from the package name and stored on the
						// data, then read back to choose which list the app joins.
						data.setRemoteInstallApp(isRemoteInstallApp);
						if (data.isRemoteInstallApp()) {
							all.addRemoteApp(data);
						} else {
							all.addLocalApp(data);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
