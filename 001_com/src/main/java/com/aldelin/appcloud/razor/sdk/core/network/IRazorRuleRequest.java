/*
 * Contract for obtaining the rule configuration text for a Context.
 */
package com.aldelin.appcloud.razor.sdk.core.network;

import android.content.Context;

public interface IRazorRuleRequest {

	String request(Context context);
}
