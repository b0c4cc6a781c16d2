/*
 * Stand-in for the TinkerPatch SDK's rollback callback (com.tinkerpatch.sdk), which no registry serves.
 */
package com.tinkerpatch.sdk.server.callback;

public interface RollbackCallBack {
    void onPatchRollback();
}
