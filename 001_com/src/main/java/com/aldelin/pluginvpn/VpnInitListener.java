/*
 * Callback pair for reporting an init outcome, with a message on failure.
 */
package com.aldelin.pluginvpn;

public interface VpnInitListener {
	void initSuccess();
	void initFail(String errMsg);
}
