/*
 * Builds a dynamic proxy for the interface named as T and runs every call made through that proxy
 * on an executor. Each call is forwarded to the same method on this handler object, so a subclass
 * must itself implement T; EasyNet does this with IRequest. Proxy calls return null at once, and
 * any method whose return type is not void throws before anything is submitted.
 */
package com.aldelin.appcloud.plugin.sdk.net;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步代理，主要是增强类异步方法调用，如果在代理的时候传进来的接口类方法有返回值，那么在调用的时候将会抛出异常
 * 。
 * 
 */
public abstract class AsyncProxy<T> implements InvocationHandler {

	/**
	 * Shared by every instance built with the no-argument constructor, so at most three proxied
	 * calls run at once and the rest wait in its queue.
	 */
	private static final ExecutorService	THREAD_POOL	= Executors.newFixedThreadPool(3);

	private final ExecutorService			mThreadPool;

	public AsyncProxy() {
		mThreadPool = THREAD_POOL;
	}

	public AsyncProxy(ExecutorService executorService) {
		mThreadPool = executorService;
	}

	@SuppressWarnings ("unchecked")
	public T async() {
		// Climbs plain superclasses until it reaches the parameterized one. For EasyNet, which
		// extends AsyncProxy<IRequest>, this yields IRequest as the proxied interface.
		Type type = getClass().getGenericSuperclass();
		while ((type instanceof Class)) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		ParameterizedType parameterizedType = (ParameterizedType) type;
		Type[] typeArguments = parameterizedType.getActualTypeArguments();
		return (T) Proxy.newProxyInstance(getClass()
				.getClassLoader(), new Class[] {(Class<T>) typeArguments[0] }, this);
	}

	@SuppressWarnings ("unchecked")
	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		if (method.getReturnType() != void.class) {
			throw new RuntimeException("The return type of proxy method must be void.");
		}
		mThreadPool.submit(new Runnable() {
			public void run() {
				try {
					// Calls the method on this object, not on proxy, because calling the proxy
					// would come back into invoke. Exceptions are only printed, so the caller
					// never sees them.
					method.invoke(AsyncProxy.this, args);
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}
		});

		return null;
	}

}
