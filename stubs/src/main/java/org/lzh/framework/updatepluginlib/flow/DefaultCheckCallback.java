/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): a check callback. Without a builder it does nothing; with one (setBuilder) it hands
 * each step on to the builder's configured callback, and a newer version on to the builder's flow
 * (check dialog or download).
 */
package org.lzh.framework.updatepluginlib.flow;

import org.lzh.framework.updatepluginlib.UpdateBuilder;
import org.lzh.framework.updatepluginlib.base.CheckCallback;
import org.lzh.framework.updatepluginlib.model.Update;

public class DefaultCheckCallback implements CheckCallback {
    private UpdateBuilder builder;

    public void setBuilder(UpdateBuilder builder) {
        this.builder = builder;
    }

    public void onCheckStart() {
        if (builder != null) {
            builder.getCheckCallback().onCheckStart();
        }
    }

    public void hasUpdate(Update update) {
        if (builder != null) {
            builder.onNewer(builder.getCheckCallback(), update);
        }
    }

    public void noUpdate() {
        if (builder != null) {
            builder.getCheckCallback().noUpdate();
        }
    }

    public void onCheckError(Throwable t) {
        if (builder != null) {
            builder.getCheckCallback().onCheckError(t);
        }
    }

    public void onUserCancel() {
        if (builder != null) {
            builder.getCheckCallback().onUserCancel();
        }
    }

    public void onCheckIgnore(Update update) {
        if (builder != null) {
            builder.getCheckCallback().onCheckIgnore(update);
        }
    }
}
