package com.aldelin.appcloud.plugin.sdk.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 对{@link Gson}进行封装
 * 
 */
public final class GsonUtil {

	/**
	 * A converter is built from this Gson for each call to getConverter.
	 */
	private final Gson	gson;

	/**
	 * 用新建的 {@link Gson} 新建一个 {@link GsonUtil}
	 * 
	 * @return
	 */
	public static GsonUtil newInstance() {
		return newInstance(new Gson());
	}

	public Gson getGson() {
		return gson;
	}

	/**
	 * 新建一个 {@link GsonUtil}
	 * 
	 * @param gson
	 * @return
	 */
	public static GsonUtil newInstance(Gson gson) {
		if (gson == null)
			throw new NullPointerException("gson == null");
		return new GsonUtil(gson);
	}

	private GsonUtil(Gson gson) {
		this.gson = gson;
	}

	/**
	 * 获取返回值转化器
	 * 
	 * @param type
	 * @return
	 */
	public IConverter<URLConnectionInfo, ?> getConverter(Type type) {
		// The adapter is resolved from the full generic type, so element types inside lists are
		// kept.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new InputStreamConverter<>(gson, adapter);
	}

}
