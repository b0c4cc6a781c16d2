/*
 * Holds everything one HTTP call needs: URL, parameters, method, content type, headers and
 * timeout. These are package-private fields filled from within the package and read by HttpUtil.
 * getPostBody turns the parameters into body bytes.
 */
package com.aldelin.appcloud.plugin.sdk.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装请求信息
 * 
 */
public final class Request {

	private String					TAG			= Request.class.getSimpleName();

	String							mUrl;
	Object							mParams;
	Method							mMethod		= Method.GET;
	String							mContentType;
	Map<String, String>				mHeaders;
	/**
	 * Timeout in milliseconds, used by HttpUtil for both connect and read.
	 */
	int								timeoutMs	= 30000;

	public enum Method {
		GET, POST
	}

	/**
	 * 获取请求体，无参数时返回 null
	 * 
	 * @return
	 * @throws IOException
	 */
	public byte[] getPostBody() throws IOException {
		// Null parameters mean no body is written and no Content-Type is set.
		if (mParams != null) {
			return encodeParameters(mParams);
		}
		return null;
	}

	/**
	 * 获取请求头
	 * 
	 * @return
	 */
	public Map<String, String> getHeaders() {
		if (mHeaders == null) {
			return new HashMap<String, String>();
		}
		return mHeaders;
	}

	private byte[] encodeParameters(Object mParams) {
		try {
			GsonBuilder gsonBuilder = new GsonBuilder();
			// A String is sent as it is; any other object becomes Gson JSON, so a map {a=1} is
			// sent as {"a":1}. getBytes uses the platform default charset.
			if (mParams != null && mParams instanceof String) {
				return ((String) mParams).getBytes();
			}
			Gson gson = gsonBuilder.create();
			String jsonString = gson.toJson(mParams);
			return jsonString.getBytes();
		} catch (Exception e) {
			throw e;
		}
	}

}
