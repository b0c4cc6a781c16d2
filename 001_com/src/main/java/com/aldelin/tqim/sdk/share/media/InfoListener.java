/*
 * Callback that receives a status code together with what and extra integer values.
 */
package com.aldelin.tqim.sdk.share.media;

public interface InfoListener {
    void onInfo(int status, int what, int extra);
}
