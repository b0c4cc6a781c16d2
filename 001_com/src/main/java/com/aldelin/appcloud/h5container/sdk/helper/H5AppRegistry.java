/*
 * Keeps the H5 apps known to the container in local and remote lists plus a package-keyed map, and
 * maps each app's URL prefix to its package. Apps enter through addLocalApp or addRemoteApp, which
 * also register the URL prefix. resolveUrl uses those prefixes to rewrite URLs. getAllExistingApps
 * keeps only apps whose package H5DataHelper still reports as present, and passes the rest to
 * removeApp, which takes them out of every index.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.h5container.sdk.model.H5AppData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地和远程H5应用注册表
 */
final class H5AppRegistry {

	/**
	 * 本地应用列表
	 */
	private final ArrayList<H5AppBaseData> localApps = new ArrayList<>();
	/**
	 * 远程应用列表
	 */
	private final ArrayList<H5AppBaseData> remoteApps = new ArrayList<>();
	/**
	 * 所有应用列表
	 */
	private final ConcurrentHashMap<String, H5AppBaseData> appsByPkgName = new ConcurrentHashMap<>();
	/**
	 * 应用url和包名映射表
	 */
	private final ConcurrentHashMap<String, String> pkgNameByUrl = new ConcurrentHashMap<>();


	/**
	 * Always appends, so adding the same app twice leaves two entries in the list.
	 */
	private final boolean addToList(ArrayList<H5AppBaseData> apps, H5AppBaseData app, boolean clearAll) {
		apps.add(app);
		return true;
	}

	private void removeFromList(ArrayList<H5AppBaseData> apps, H5AppBaseData app) {
		if (app != null && apps != null && apps.size() > 0) {
			apps.remove(app);
		}
	}

	final H5AppBaseData getApp(String pkgName) {
		return appsByPkgName.get(pkgName);
	}

	/**
	 * 获取所有H5应用
	 *
	 * @return 注册到容器中的H5APP列表
	 */
	final ArrayList<H5AppBaseData> getAllExistingApps() {
		ArrayList<H5AppBaseData> existingApps = new ArrayList<H5AppBaseData>();
		Collection<H5AppBaseData> apps = appsByPkgName.values();
		Iterator<H5AppBaseData> iterator = apps.iterator();
		// Absent apps are gathered here first and removed only after the walk over the map's
		// values has finished.
		ArrayList<H5AppBaseData> deletinglist = new ArrayList<>();
		while (iterator.hasNext()) {
			H5AppBaseData app = iterator.next();
			if (H5DataHelper.isAppExist(app.getPackageX())) {
				existingApps.add(app);
			} else {
				//保存所有下载的已经被删除的应用.
				deletinglist.add(app);
			}
		}
		// Any exception during removal is swallowed, so the existing apps are still returned.
		try {
			for (H5AppBaseData k : deletinglist) {
				//清理所有上次下载但是被删除过的应用.做异常捕获.
				removeApp(k);
			}
			deletinglist.clear();
		} catch (Throwable e) {
		}
		return existingApps;
	}

	final void addLocalApp(H5AppBaseData app) {
		if (app == null) {
			return;
		}
		addToList(localApps, app, false);
		// A later app with the same package replaces the earlier one in this map, while the list
		// keeps both.
		appsByPkgName.put(app.getPackageX(), app);
		registerUrlMapping(app);
	}

	final void addRemoteApp(H5AppBaseData app) {
		if (app == null) {
			return;
		}
		addToList(remoteApps, app, false);
		appsByPkgName.put(app.getPackageX(), app);
		registerUrlMapping(app);
	}

	private void registerUrlMapping(H5AppBaseData app) {
		if (app == null) {
			return;
		}
		if (!(app instanceof H5AppData)) {
			return;
		}
		H5AppData appData = (H5AppData) app;
		List<String> protocols = appData.getProtocol();
		String host = appData.getHost();
		if (protocols == null || protocols.size() < 1) {
			return;
		} else {
			String url = protocols.get(0) + "://" + host + "/" + appData.getPackageX() + "/";
			pkgNameByUrl.put(url, appData.getPackageX());
		}
	}

	final String resolveUrl(final String url) {
		if (url == null || url.length() < 4) {
			return null;
		}

		String localUrl = null;
		Set<String> keys = pkgNameByUrl.keySet();

		Iterator<String> iterator = keys.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (url.startsWith(key)) {
				String v = pkgNameByUrl.get(key);
				String pref = key.replace(v + "/", "");
				localUrl = pref + url.substring(key.length());
			}
		}

		return localUrl;
	}

	/**
	 * 清空指定h5应用与其关联.
	 *
	 * @param app
	 */
	final void removeApp(H5AppBaseData app) {
		if (app == null) {
			return;
		}
		try {
			// removeFromList drops one equal entry from each list, if present.
			removeFromList(localApps, app);
			removeFromList(remoteApps, app);
			appsByPkgName.remove(app.getPackageX());
			Set<String> keys = pkgNameByUrl.keySet();
			//遍历相关映射数据中的key和value.如果value与需要删除的应用id相等则remove掉.
			//key为协议、host和应用id拼接的完整链接, value为应用id.
			for (String key : keys) {
				// Packages are compared ignoring case, and the loop stops at the first matching
				// key, so one URL mapping is removed per call.
				String v = pkgNameByUrl.get(key);
				if (v.equalsIgnoreCase(app.getPackageX())) {
					pkgNameByUrl.remove(key);
					break;
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

}
