/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): a check callback that does nothing.
 */
package org.lzh.framework.updatepluginlib.flow;

import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.model.Update;

public class DefaultCheckCallback implements CheckCallback {
    public void onCheckStart() {
    }

    public void hasUpdate(Update update) {
    }

    public void noUpdate() {
    }

    public void onCheckError(Throwable t) {
    }

    public void onUserCancel() {
    }

    public void onCheckIgnore(Update update) {
    }
}
