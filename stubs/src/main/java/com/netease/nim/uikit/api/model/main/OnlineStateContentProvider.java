/*
 * Stand-in for NIM UIKit's OnlineStateContentProvider: the app's text for a contact's online state.
 */
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
}
