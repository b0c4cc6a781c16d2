/*
 * Decides how the web container treats a URL. resolveResource returns a response for local or
 * intercepted resources, or hands the remote address of a registered path to a callback. handleUrl
 * routes tel: and sms: links through a permission check and reports http(s) links to its callback.
 */
package com.aldelin.appcloud.h5container.sdk.helper;

import android.content.Context;
import android.net.Uri;

import com.aldelin.appcloud.h5container.sdk.H5ContainerConfig;
import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.model.MyWebResourceResponse;
import com.aldelin.appcloud.h5container.sdk.permission.H5AbilityPermissionHelper;
import com.aldelin.appcloud.h5container.sdk.utils.H5LocalResourceHelper;
import com.aldelin.appcloud.h5container.sdk.utils.H5Util;

/**
 * 资源拦截器
 */
public class UrlInterceptor {
	/**
	 * 资源解析接口
	 *
	 * @param webUrl 加载URL
	 */
	public static MyWebResourceResponse resolveResource(String webUrl, RemoteUrlCallback callBack) {
		// webUrl must not be null. A file URL gets null here unless it contains "h5resource", in
		// which case it goes on to the local-resource check.
		if (webUrl.startsWith("file://") && !webUrl.contains("h5resource")) {
			return null;
		}
		MyWebResourceResponse webResourceResponse = null;
		// 本地资源url直接读取本地资源
		if (H5LocalResourceHelper.isResourceUrl(webUrl)) {
			webResourceResponse = H5LocalResourceHelper.getLocalResource(webUrl);
			return webResourceResponse;
		}

		// 不拦截资源时, 若url路径已注册, 则转换为对应的远程地址并交由回调重新加载
		try {

			// With interception off, a URL whose path is registered in the container manager is
			// rewritten by genRemoteUrl. After the callback runs, null is returned, so no response
			// is supplied for the original URL.
			if (!H5ContainerConfig.isIsInteceptorResource()) {
				Uri mPageUri = Uri.parse(webUrl);
				String path = mPageUri.getPath();
				if (H5ContainerManager.getInstance().containsKey(path)) {
					String newUrl = H5ContainerManager.getInstance().genRemoteUrl(webUrl);
					if (newUrl != null && callBack != null) {
						callBack.onLoadRemotUrl(newUrl);
						return null;
					}
				}
			}
		} catch (Throwable t) {
			if (H5ContainerManager.IS_DEBUG)
				t.printStackTrace();
		}
		// With interception off and no remote rewrite, this method serves nothing.
		if (!H5ContainerConfig.isIsInteceptorResource()) {
			return null;
		}
		webResourceResponse = H5Util.getWebResource(webUrl);
		return webResourceResponse;
	}

	/**
	 * 回调函数
	 */
	public interface RemoteUrlCallback {
		public void onLoadRemotUrl(String url);
	}

	/**
	 * Returns true when the URL is taken over (tel, sms, http or https) and false for null or any
	 * other scheme. For http(s), it only notifies the callback.
	 */
	public static boolean handleUrl(Context mContext, String webUrl, ShouldLoadUrlCallback callBack) {
		if (webUrl == null)
			return false;
		if (webUrl.startsWith("tel:")) {
			H5AbilityPermissionHelper.getInstance().checkCallPhonePermissions(mContext, new CallPhonePermissionCallback(webUrl, mContext));
			return true;
		} else if (webUrl.startsWith("sms:")) {
			H5AbilityPermissionHelper.getInstance().checkSDCardPermissions(mContext, new SmsPermissionCallback(webUrl, mContext));
			return true;
		} else if (webUrl.startsWith("http://") || webUrl.startsWith("https://")) {
			if (callBack != null)
				callBack.onShoudLoadUrl();
			return true;
		}
		return false;
	}

	public interface ShouldLoadUrlCallback {
		public void onShoudLoadUrl();
	}
}
