/*
 * Empty base class with no members, extended by the interactor and presenter factories in this
 * package.
 */
package com.aldelin.android.mvp.factory;

public class BaseFactory {
}
