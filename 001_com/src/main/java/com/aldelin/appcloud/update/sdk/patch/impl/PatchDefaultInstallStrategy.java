/*
 * Installs a downloaded patch. It renames the file to tq_tinker_patch.apk in the same directory
 * and records its MD5 with the server version code in PatchUpgradeManager, then passes the path to
 * Tinker. The mapping is stored before onReceiveUpgradePatch so the result callback can find the
 * code.
 */
package com.aldelin.appcloud.update.sdk.patch.impl;

import android.content.Context;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.aldelin.appcloud.update.sdk.patch.PatchUpgradeManager;

import java.io.File;

import org.lzh.framework.updatepluginlib.base.InstallStrategy;
import org.lzh.framework.updatepluginlib.model.Update;

public class PatchDefaultInstallStrategy extends InstallStrategy {

    /**
     * 将下载的文件重命名为补丁包，并交给Tinker安装
     *
     * @param context 上下文
     * @param path    文件的路径
     * @param update  更新实体
     */
    @Override
    public void install(Context context, String path, Update update) {
        File oldFile = new File(path);
        File newFile = new File(oldFile.getParent(), "tq_tinker_patch.apk");
        oldFile.renameTo(newFile);

        // The MD5 is read from the renamed path. putPatchVersionCode skips an empty MD5 or a code
        // below 1, and in that case the result callback finds no code and reports failure.
        String patchMd5 = SharePatchFileUtil.getMD5(newFile);
        // 保存补丁md5对应的版本号
        int code = update.getVersionCode();
        PatchUpgradeManager.putPatchVersionCode(patchMd5, code);
        TinkerInstaller.onReceiveUpgradePatch(context, newFile.getAbsolutePath());
    }
}
