/*
 * A ResponseCallback base that adds nothing, so subclasses still implement respond.
 */
package com.aldelin.appcloud.h5container.sdk.webview.jsbridge;

abstract class EmptyResponseCallback implements WVJBWebView.ResponseCallback {

}
