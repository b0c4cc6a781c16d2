/*
 * Generic factory contract whose create returns an instance of any requested subtype of B.
 */
package com.aldelin.android.mvp.factory;

public interface MVPFactory<B> {
    <T extends B> T create(Class<T> c);
}
