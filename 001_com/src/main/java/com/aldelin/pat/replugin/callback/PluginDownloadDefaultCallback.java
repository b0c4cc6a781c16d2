/*
 * Receives the lifecycle callbacks of a plugin download set, keeps per-plugin state in the shared
 * list returned by UpgradeManager.getDownloadingPlugin(), and broadcasts
 * PluginDownloadProgressEvent objects through EventDispatchManager. onDownloadSetStart seeds the
 * shared list with one state-1 entry per plugin. Each later per-plugin callback finds entries by
 * package name, sets their state (4 after download, 5 after install, -1 on error) and posts an
 * event. onDownloadStart remembers the current plugin so that onDownloadError, which receives no
 * plugin, can still tag its event. Finishing callbacks notify the optional IUpgradeCallBack and
 * dismiss the optional dialog given to setUpgradeCallBack.
 */
package com.aldelin.pat.replugin.callback;

import android.app.ProgressDialog;
import android.util.Log;

import com.qihoo360.replugin.model.PluginInfo;
import com.aldelin.appcloud.lib.common.eventbus.EventDispatchManager;
import com.aldelin.appcloud.plugin.sdk.base.PluginDownloadCallback;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.model.PluginDownloadResult;
import com.aldelin.appcloud.plugin.sdk.net.HandlerUtil;
import com.aldelin.pat.replugin.UpgradeManager;

import java.util.List;

import org.lzh.framework.updatepluginlib.util.SafeDialogHandle;

public class PluginDownloadDefaultCallback implements PluginDownloadCallback{

    private static final String TAG = "PluginDownd:";
    protected List<Plugin> list;
    protected int total;
    private IUpgradeCallBack mUpgradeCallBack;
    private ProgressDialog mProgressDialog;

    /**
     * Either argument may be null; every callback that uses them checks for null first.
     */
    public void setUpgradeCallBack(IUpgradeCallBack upgradeCallBack, ProgressDialog dialog) {

        mUpgradeCallBack = upgradeCallBack;
        mProgressDialog = dialog;
    }
    @Override
    public void onDownloadSetStart(List<Plugin> list) {
        if (list == null) {
            return;
        }
        this.list = list;
        // Subclasses read total; PluginDownloadManualCallback resets it to 0 when the set
        // finishes.
        total = list.size();
        processPluginList();
    }

    private void processPluginList() {

        if (list == null || list.isEmpty()) {

            return;
        }
        // Seeding happens only when the shared list is empty, so entries already present are kept
        // and no entries are added for the new list.
        if (UpgradeManager.getDownloadingPlugin().isEmpty()) {
            for (Plugin plugin : list) {
                PluginWithProgressEntity temp = new PluginWithProgressEntity(plugin.getPackageName(), plugin.getTitle(), plugin.getVersionCode(), 1);
                UpgradeManager.getDownloadingPlugin().add(temp);
            }
        }

    }

    @Override
    public void onDownloadSetComplete(PluginDownloadResult result) {

        if (mUpgradeCallBack != null){
            mUpgradeCallBack.pluginNeedUpdate();
        }

        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);

        }
    }

    private Plugin mDownloadingPlugin;

    @Override
    public void onDownloadStart(final Plugin plugin) {

        // mDownloadingPlugin is assigned inside the runnable handed to HandlerUtil.post, not
        // directly in this method, while the start event below is posted right away.
        HandlerUtil.post(() -> {
            Log.e(TAG, plugin.getTitle() + "onDownloadStart");
            mDownloadingPlugin = plugin;
        });

        // A start event carries progress 0 and size 0.
        PluginDownloadProgressEvent event = new PluginDownloadProgressEvent(plugin.getPackageName(), 0, 0);
        EventDispatchManager.instance().postEvent(event);
    }

    @Override
    public void onDownloadComplete(Plugin plugin) {
        Log.e(TAG, plugin.getTitle() + "onDownloadComplete");
        updateDownloadingPluginState(plugin.getPackageName(), 4);

        // The completion event carries progress 100 and the downloadComplete flag, and it is
        // posted only after the upgrade callback and the dialog dismissal.
        PluginDownloadProgressEvent event = new PluginDownloadProgressEvent(plugin.getPackageName(), 100, 0);
        event.setDownloadComplete(true);
        if (mUpgradeCallBack != null){
            mUpgradeCallBack.pluginNeedUpdate();
        }

        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);

        }
        EventDispatchManager.instance().postEvent(event);

    }

    @Override
    public void onInstallComplete(PluginInfo info) {
        Log.e(TAG, "onInstallComplete");
        updateDownloadingPluginState(info.getPackageName(), 5);


        PluginDownloadProgressEvent event = new PluginDownloadProgressEvent(info.getPackageName(),100,0);
        event.setInstallComplete(true);

        if (mUpgradeCallBack != null){
            mUpgradeCallBack.pluginNeedUpdate();
        }

        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);

        }

        EventDispatchManager.instance().postEvent(event);
    }

    @Override
    public void onInstallError() {
        Log.e(TAG, "onInstallError");

        if (mUpgradeCallBack != null){
            mUpgradeCallBack.pluginNeedUpdate();
        }

        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);

        }
    }

    @Override
    public void onDownloadProgress(Plugin plugin, long current, long max) {
        // Float division gives the percent: 5,242,880 of 10,485,760 bytes gives 0.5 * 100 = 50; if
        // max is 0, the cast turns NaN into 0 and Infinity into Integer.MAX_VALUE.
        int progress = (int) (current * 1.0f / max * 100);
        // Integer division yields whole MiB, so 1,572,864 bytes gives 1 and anything under 1 MiB
        // gives 0, which the next line raises to 1.
        int size = (int) (max/(1024*1024));
        size = Math.max(size,1);
        PluginDownloadProgressEvent event = new PluginDownloadProgressEvent(plugin.getPackageName(),progress,size);
        EventDispatchManager.instance().postEvent(event);
    }

    @Override
    public void onDownloadError(Throwable throwable) {
    Log.e(TAG, "onDownloadError", throwable);
        // The error callback carries no plugin, so the one stored by onDownloadStart is used; if
        // none is stored yet, no state update or event happens and only the callback and dialog
        // steps run.
        if (mDownloadingPlugin != null){
            updateDownloadingPluginState(mDownloadingPlugin.getPackageName(), -1);
            PluginDownloadProgressEvent event = new PluginDownloadProgressEvent(mDownloadingPlugin.getPackageName(),0,0);
            event.setDownloadError(true);
            EventDispatchManager.instance().postEvent(event);
        }

        if (mUpgradeCallBack != null){
            mUpgradeCallBack.pluginNeedUpdate();
        }

        if (mProgressDialog != null){
            SafeDialogHandle.safeDismissDialog(mProgressDialog);

        }
    }

    /**
     * Sets the state on every entry whose package name matches; with no match the list is left
     * unchanged, and packageName must not be null because equals is called on it.
     */
    private void updateDownloadingPluginState(String packageName, int downloadState){
        if (UpgradeManager.getDownloadingPlugin() == null || UpgradeManager.getDownloadingPlugin().isEmpty()){

            return;
        }
        int size = UpgradeManager.getDownloadingPlugin().size();
        for (int i = 0 ; i < size ; i ++){

            PluginWithProgressEntity pluginWithProgressEntity = UpgradeManager.getDownloadingPlugin().get(i);

            if (packageName.equals(pluginWithProgressEntity.getPackageName())){
                pluginWithProgressEntity.setDownloadState(downloadState);
            }
        }
    }
}
