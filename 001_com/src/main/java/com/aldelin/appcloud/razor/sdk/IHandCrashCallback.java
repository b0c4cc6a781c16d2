/*
 * Callback interface with one method; implementers are notified through finished().
 */
package com.aldelin.appcloud.razor.sdk;

public interface IHandCrashCallback {
    public void finished();
}
