/*
 * Shows an about screen with the app's logo, name and version, buttons that start host and plugin
 * upgrade checks, a persisted switch that reveals a log upload control, and a list of plugins. The
 * list is built once in initUi: installed plugins are wrapped with state 0, and any plugins
 * currently downloading replace their installed entries and go to the top. After that, download
 * progress events from the event bus update matching rows in place. Each check button is disabled
 * when tapped, and the IUpgradeCallBack methods re-enable it when the check reports back.
 */
package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.appcloud.lib.common.eventbus.EventDispatchManager;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.utils.PluginUtil;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.replugin.UpgradeManager;
import com.aldelin.pat.replugin.callback.IUpgradeCallBack;
import com.aldelin.pat.replugin.callback.PluginDownloadProgressEvent;
import com.aldelin.pat.replugin.callback.PluginWithProgressEntity;
import com.aldelin.pat.uitls.AppIconHelper;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.LogSaveAndUploadUtil;
import com.calvimex.android.widget.switchbutton.TQSwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the upgrade callback for manual checks and as an event bus subscriber for
 * the lifetime between onCreate and onDestroy.
 */
public class AboutActivity extends BaseActivity implements IUpgradeCallBack {

    private TextView mTvAppName;
    private TextView mTvVersion;
    private TextView mBtnCheckUpdate;
    private TextView mBtnCheckPluginUpdate;
    private RecyclerView mRecyclerView;
    private List<PluginWithProgressEntity> mData = new ArrayList<>();
    /**
     * The list adapter. Each row's look is chosen from the entity's state flags, tested in a fixed
     * order so the first match wins.
     */
    BaseQuickAdapter<PluginWithProgressEntity, BaseViewHolder> mPluginInfoListAdapter = new BaseQuickAdapter<PluginWithProgressEntity, BaseViewHolder>(R.layout.mine_recycle_item_about_plugin_info) {
        @Override
        protected void convert(BaseViewHolder helper, PluginWithProgressEntity item) {
            // Falls back to the package name when the title is null or empty, so a row never shows
            // a blank name.
            String name = item.getTitle();
            if (TextUtils.isEmpty(name)) {
                name = item.getPackageName();
            }
            // 首先渲染插件的基本信息
            helper.setText(R.id.tv_plugin_name, String.format("%s (%s)", name, item.getVersionCode()));
            // A size of 3 shows as "3MB". Zero or a negative size leaves the field blank, as it is
            // for installed plugins that have no download in progress.
            String sizeStr = item.getSize() > 0 ? item.getSize() + "MB" : "";
            helper.setText(R.id.tv_plugin_size, sizeStr);
            // 然后再根据下载的状态更新item 的View
            if (item.isDownloadWait()) {
                helper.setVisible(R.id.tv_plugin_state, true);
                // In BaseQuickAdapter's holder, setGone with true makes the view visible and false
                // makes it GONE.
                helper.setGone(R.id.progress, true);
                helper.setProgress(R.id.progress, item.getProgress());
                helper.setText(R.id.tv_plugin_state, R.string.main_fragment_about_upgrade);
            } else if (item.isDownloading()) {
                helper.setVisible(R.id.tv_plugin_state, true);
                helper.setGone(R.id.progress, true);
                helper.setProgress(R.id.progress, item.getProgress());
                // The progress number is shown as a percent, so 45 becomes "45%".
                helper.setText(R.id.tv_plugin_state, String.format("%s%%", item.getProgress()));
            } else if (item.isInstalling()) {
                helper.setVisible(R.id.tv_plugin_state, true);
                helper.setVisible(R.id.progress, true); // 安装的时候显示好看的ProgressBar
                helper.setText(R.id.tv_plugin_state, R.string.main_fragment_about_install);
            } else if (item.isInstallFinish()) {
                helper.setVisible(R.id.tv_plugin_state, true);
                helper.setGone(R.id.progress, false);
                helper.setText(R.id.tv_plugin_state, R.string.main_fragment_about_restart);
            } else if (item.isDownloadError()) {
                helper.setVisible(R.id.tv_plugin_state, true);
                helper.setGone(R.id.progress, true);
                helper.setProgress(R.id.progress, item.getProgress());
                helper.setText(R.id.tv_plugin_state, R.string.main_fragment_about_upgrade);
            } else {
                // With no download or install state, both the state label and the progress bar are
                // hidden.
                helper.setGone(R.id.tv_plugin_state, false);
                helper.setGone(R.id.progress, false);
            }
        }
    };
    private TextView mBtnUploadLog;
    private TQSwitchButton mSwitchUploadLog;
    private LinearLayout mUploadLogLL;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
    }

    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle(R.string.about_title);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.mine_activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for PluginDownloadProgressEvent delivery. It is paired with the unregister in
        // onDestroy.
        EventDispatchManager.instance().register(this);
    }

    @Override
    protected void initUi() {
        ImageView logoIv = findViewById(R.id.iv_logo);
        mTvAppName = findViewById(R.id.tv_app_name);
        mTvVersion = findViewById(R.id.tv_version);
        String appName = AppIconHelper.getAppName(this);
        String versionName = CommonUtils.getVersionName(this);
        AppIconHelper.setAppLogoWithName(this, logoIv);
        mTvAppName.setText(appName);
        mTvVersion.setText(versionName);
        mRecyclerView = findViewById(R.id.rv_plugin_info);
        // Vertical scrolling of the plugin list is turned off in its layout manager.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        mRecyclerView.setAdapter(mPluginInfoListAdapter);
        // mData must be filled before setNewData below hands it to the adapter, and the event
        // handler later reads the rows back through getData.
        initPluginList();
        mPluginInfoListAdapter.setNewData(mData);
        mBtnCheckUpdate = findViewById(R.id.tv_check_host);
        mBtnCheckPluginUpdate = findViewById(R.id.tv_check_plugin);
        mBtnUploadLog = findViewById(R.id.tv_upload_log);
        mSwitchUploadLog = findViewById(R.id.switch_upload_log);
        mUploadLogLL = findViewById(R.id.ll_upload_log);

        mBtnCheckUpdate.setOnClickListener(mOnClickCheckUpdate);
        mBtnCheckPluginUpdate.setOnClickListener(mOnClickCheckPluginUpdate);
        mBtnUploadLog.setOnClickListener(mOnClickUploadLog);

        // The preference file "LoginActivity" and key "upload_log_switch" must match the ones the
        // listener writes. The default of false hides the upload row on first use.
        SharedPreferences sharedPreferences = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        boolean uploadLogSwitchState = sharedPreferences.getBoolean("upload_log_switch", false);
        mSwitchUploadLog.setChecked(uploadLogSwitchState);
        if (uploadLogSwitchState) {
            mUploadLogLL.setVisibility(View.VISIBLE);
        } else {
            mUploadLogLL.setVisibility(View.GONE);
        }
        // The second lambda argument is the new checked state. It is saved with apply, which
        // writes asynchronously, and the upload row is shown or hidden to match.
        mSwitchUploadLog.addOnCheckedListener((b, c) -> {
            SharedPreferences sharedPreferences1 = App.get().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
            editor1.putBoolean("upload_log_switch", c);
            editor1.apply();
            if (c) {
                mUploadLogLL.setVisibility(View.VISIBLE);
            } else {
                mUploadLogLL.setVisibility(View.GONE);
            }
        });
    }

    View.OnClickListener mOnClickCheckUpdate = v -> {
        // The button stays unclickable until hostNeedUpdate or hostNotNeedUpdate is called back on
        // this activity, which stops repeated taps from starting overlapping checks.
        UpgradeManager.manualCheckAppUpgrade(AboutActivity.this);
        mBtnCheckUpdate.setClickable(false);
    };

    View.OnClickListener mOnClickCheckPluginUpdate = v -> {
        UpgradeManager.manualCheckPluginUpgrade("", AboutActivity.this);
        // The button is re-enabled by pluginNeedUpdate or pluginNotNeedUpdate.
        mBtnCheckPluginUpdate.setClickable(false);
    };
    View.OnClickListener mOnClickUploadLog = v -> {
        LogSaveAndUploadUtil.uploadLog();
    };

    /**
     * Installed plugins are added first with no progress. Only then is the downloading list merged
     * in, because the merge removes installed entries that it duplicates.
     */
    private void initPluginList() {
        // 首先获得已经安装插件的列表
        List<Plugin> plugins = PluginUtil.listPlugin();
        // 包装到自己的实体中，这里没有下载进度
        mData.addAll(processPluginList(plugins, 0));
        // 然后获得正在下载的列表，并进行初步合并
        List<PluginWithProgressEntity> downloadingPlugins = UpgradeManager.getDownloadingPlugin();
        // A null or empty downloading list leaves the installed list as it is.
        mergePluginList(downloadingPlugins);
    }

    // 去掉已安装列表中与正在下载的插件重复的项，正在下载的插件放到列表最前面
    private void mergePluginList(List<PluginWithProgressEntity> downloadingPlugins) {
        if (downloadingPlugins == null || downloadingPlugins.isEmpty()) return;
        ArrayList<PluginWithProgressEntity> needRemoves = new ArrayList<>();
        for (PluginWithProgressEntity downloadingPlugin : downloadingPlugins) {
            // The matches are collected in needRemoves and removed after both loops, so mData is
            // not changed while it is being indexed.
            for (int i = 0, len = mData.size(); i < len; i++) {
                String packageName = mData.get(i).getPackageName();
                if (packageName != null && packageName.equals(downloadingPlugin.getPackageName())) {
                    needRemoves.add(mData.get(i));
                    break;
                }
            }
        }
        mData.removeAll(needRemoves);
        mData.addAll(0, downloadingPlugins);
    }

    /**
     * Copies the package name, title and version code of each plugin into a new entity with the
     * same initial state. An empty input gives an empty list.
     */
    private List<PluginWithProgressEntity> processPluginList(List<Plugin> plugins, int initState) {
        List<PluginWithProgressEntity> entities = new ArrayList<>();
        for (Plugin plugin : plugins) {
            String packageName = plugin.getPackageName();
            String title = plugin.getTitle();
            int versionCode = plugin.getVersionCode();
            PluginWithProgressEntity entity = new PluginWithProgressEntity(packageName, title, versionCode, initState);
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Runs on the main thread because it changes adapter data and notifies the RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPluginDownLoadProgress(PluginDownloadProgressEvent event) {
        List<PluginWithProgressEntity> datas = mPluginInfoListAdapter.getData();
        if (datas.isEmpty()) return;
        // Only the first row whose package name matches the event is updated. Events for packages
        // that are not in the list are ignored.
        for (int i = 0, len = datas.size(); i < len; i++) {
            PluginWithProgressEntity entity = datas.get(i);
            String entityPackageName = entity.getPackageName();
            if (entityPackageName != null && entityPackageName.equals(event.getPackageName())) {
                // The state is set to 2 first, and the checks after it override that in order, so
                // install complete (5) wins over download complete (4), which wins over error
                // (-1). An event with none of these flags leaves the state at 2.
                entity.setDownloadState(2);
                entity.setProgress(event.getProgress());
                entity.setSize(event.getSize());
                if (event.isDownloadError()) entity.setDownloadState(-1);
                if (event.isDownloadComplete()) entity.setDownloadState(4);
                if (event.isInstallComplete()) entity.setDownloadState(5);
                // Only the changed row is rebound, which together with the disabled change
                // animation keeps progress updates cheap.
                mPluginInfoListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so that no further events reach this destroyed
        // activity.
        EventDispatchManager.instance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void hostNeedUpdate() {
        // Both host results re-enable the check button. Whatever follows from a needed update is
        // outside this activity.
        mBtnCheckUpdate.setClickable(true);
    }

    @Override
    public void hostNotNeedUpdate() {
        mBtnCheckUpdate.setClickable(true);
    }

    @Override
    public void pluginNeedUpdate() {
        // Both plugin results re-enable the plugin check button, undoing the disable done on
        // click.
        mBtnCheckPluginUpdate.setClickable(true);
    }

    @Override
    public void pluginNotNeedUpdate() {
        mBtnCheckPluginUpdate.setClickable(true);
    }
}
