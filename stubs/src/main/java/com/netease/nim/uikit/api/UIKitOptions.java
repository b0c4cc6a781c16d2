/*
 * Stand-in for NIM UIKit's UIKitOptions: where the kit keeps its cached pictures, audio and logs.
 */
package com.netease.nim.uikit.api;

public class UIKitOptions {
    public String appCacheDir;
}
