/*
 * Provides the IRequest overloads, which fill in defaults and all end in the six-argument request.
 * The defaults are POST, no headers and "application/json". That final overload performs the HTTP
 * exchange synchronously on the calling thread and then hands the outcome to the listener through
 * HandlerUtil.post. The response type is read from the listener's generic IResponseListener
 * interface and picks the Gson converter. Calls made through async() run on AsyncProxy's executor
 * instead of the caller's thread.
 */
package com.aldelin.appcloud.plugin.sdk.net;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 封装网络请求，提供简单的网络请求类，如果使用回调函数，那么默认回调函数将会运行在主线程中。
 * 
 */
public class EasyNet extends AsyncProxy<IRequest> implements IRequest {

	/**
	 * 网络请求的唯一入口
	 * 
	 * @return
	 */
	public static EasyNet newInstance() {
		return new EasyNet();
	}

	@Override
	public <T> void request(String url, Object params, IResponseListener<T> listener) {
		request(Request.Method.POST, url, params, listener);
	}

	@Override
	public <T> void request(String url, Object params, String contentType, IResponseListener<T> listener) {
		request(Request.Method.POST, url, params, null, contentType, listener);
	}

	@Override
	public <T> void request(Request.Method method,
			String url,
			Object params,
			IResponseListener<T> listener) {
		request(method, url, params, null, listener);
	}

	@SuppressWarnings ("unchecked")
	@Override
	public <T> void request(Request.Method method,
			String url,
			Object params,
			Map<String,String> headers,
			IResponseListener<T> listener) {
		request(method, url, params, headers, "application/json", listener);
	}

	@SuppressWarnings ("unchecked")
	@Override
	public <T> void request(Request.Method method,
			String url,
			Object params,
			Map<String,String> headers,
			String contentType,
			IResponseListener<T> listener) {
		// The listener's class must declare IResponseListener with a concrete type argument,
		// either itself or through a superclass. For example, new IResponseListener<User>(){...}
		// yields User.
		Type type = getReturnType(listener.getClass());

		RequestWrapper requestUtil = new RequestWrapper();
		Request request = requestUtil.wrap(method, url, params, headers, contentType);

		ReflectUtil<T> reflectUtil = new ReflectUtil<T>(type);
		GsonUtil mGsonUtil = GsonUtil.newInstance();
		// HttpUtil, given the built request and a converter for the type, is handed to
		// ReflectUtil. The generator it returns does the network work when generate is called.
		IResponseGenerator<T> generator = reflectUtil.newGenerator(new HttpUtil<T>(request,
				(IConverter<URLConnectionInfo, T>) mGsonUtil.getConverter(type)));
		try {
			final Response<T> response = generator.generate();
			// A non-2xx status reaches the listener as onError with code 20105, and its error body
			// is not passed on. An IOException instead gives code 20102 with the exception's
			// message.
			if (response.mSuccess) {
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(response.body());
					}
				});
			} else {
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						listener.onError(3, 20105, "server response exception", null);
					}
				});
			}
		} catch (final IOException e) {
			HandlerUtil.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(3, 20102, e.getMessage(), null);
				}
			});
		}
	}

	/**
	 * 获取响应的实体类型，主要是{@link IResponseListener}
	 * 
	 * @param clz
	 * @return
	 */
	private Type getReturnType(Class<?> clz) {
		Type type = null;
		Type[] interfaces = clz.getGenericInterfaces();
		type = getGenericType(interfaces);
		// Climbs superclasses when a class does not itself declare IResponseListener, for example
		// a listener that subclasses a class implementing IResponseListener<Foo>.
		while (type == null) {
			Type clzTmp = clz.getGenericSuperclass();
			clz = (Class<?>) clzTmp;
			Type[] gis = clz.getGenericInterfaces();
			type = getGenericType(gis);
		}
		return type;
	}

	private Type getGenericType(Type[] types) {
		for (Type type : types) {
			// Casts every directly declared interface to ParameterizedType. The check accepts a
			// raw type that is IResponseListener or one of its supertypes.
			ParameterizedType aType = (ParameterizedType) type;
			Class<?> rawType = (Class<?>) aType.getRawType();
			if (rawType.isAssignableFrom(IResponseListener.class)) {
				return aType.getActualTypeArguments()[0];
			}
		}
		return null;
	}

}
