/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): the host's callback for one check.
 */
package org.lzh.framework.updatepluginlib.base;

import org.lzh.framework.updatepluginlib.model.Update;

public interface CheckCallback {
    void onCheckStart();

    void hasUpdate(Update update);

    void noUpdate();

    void onCheckError(Throwable t);

    void onUserCancel();

    void onCheckIgnore(Update update);
}
