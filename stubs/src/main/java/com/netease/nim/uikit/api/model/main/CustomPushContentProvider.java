/*
 * Stand-in for NIM UIKit's CustomPushContentProvider: the app's push text for messages it sends.
 */
package com.netease.nim.uikit.api.model.main;

public interface CustomPushContentProvider {
}
