/*
 * Stand-in for OkGo's cache mode (com.lzy.okgo, not served): only NO_CACHE is used, and this
 * stand-in keeps no cache.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
