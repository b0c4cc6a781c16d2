/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): retries a failed check after a delay (seconds).
 */
package org.lzh.framework.updatepluginlib.base;

public class RestartHandler {
    private final long retryTime;

    public RestartHandler(long retryTime) {
        this.retryTime = retryTime;
    }

    public long getRetryTime() {
        return retryTime;
    }
}
