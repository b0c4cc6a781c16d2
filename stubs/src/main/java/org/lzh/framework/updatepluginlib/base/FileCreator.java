/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): where an update's file is downloaded to.
 */
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

import org.lzh.framework.updatepluginlib.model.Update;

public abstract class FileCreator {
    public abstract File create(Update update);
}
