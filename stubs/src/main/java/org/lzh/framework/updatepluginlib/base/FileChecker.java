/*
 * Stand-in for the UpdatePlugin fork (org.lzh.framework.updatepluginlib, not served by any
 * registry): whether a downloaded file is the update's.
 */
package org.lzh.framework.updatepluginlib.base;

import java.io.File;

import org.lzh.framework.updatepluginlib.model.Update;

public abstract class FileChecker {
    public abstract boolean check(Update update, File file) throws Exception;
}
