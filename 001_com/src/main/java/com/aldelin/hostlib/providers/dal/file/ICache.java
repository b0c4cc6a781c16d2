/*
 * Contract for caches that save values, read by key, and clear.
 */
package com.aldelin.hostlib.providers.dal.file;

public interface ICache<T> {

    void saveCache(T o);

    T readCache(String cacheKey);

    void clear();
}
