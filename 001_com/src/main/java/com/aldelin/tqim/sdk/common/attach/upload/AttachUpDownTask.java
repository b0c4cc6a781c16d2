/*
 * Handle for a running transfer; calling cancel stops it.
 */
package com.aldelin.tqim.sdk.common.attach.upload;

public abstract class AttachUpDownTask {
    public abstract void cancel();
}
