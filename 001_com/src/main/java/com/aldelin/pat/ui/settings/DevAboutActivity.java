/*
 * Shows a developer "about" screen with two parts: a header holding the app logo, app name and
 * version name, and below it a list of the plugins returned by PluginUtil.listPlugin(). Each
 * plugin takes one row, showing its title or package name followed by its version code in
 * parentheses. The adapter is created as a field, attached to the RecyclerView in initUi and
 * filled once there. The list is therefore not refreshed while the screen stays open.
 */
package com.aldelin.pat.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldelin.appcloud.plugin.sdk.model.Plugin;
import com.aldelin.appcloud.plugin.sdk.utils.PluginUtil;
import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.AppIconHelper;
import com.aldelin.pat.uitls.CommonUtils;

public class DevAboutActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    /**
     * Row adapter that binds one Plugin per row. For example, a plugin titled "Scanner" with
     * version code 5 is shown as "Scanner (5)".
     */
    BaseQuickAdapter<Plugin, BaseViewHolder> mPluginInfoListAdapter = new BaseQuickAdapter<Plugin, BaseViewHolder>(R.layout.settings_recycle_item_dev_about_plugin_info) {
        @Override
        protected void convert(BaseViewHolder holder, Plugin item) {
            String pluginName = item.getTitle();
            // Fall back to the package name when the plugin has no title
            if (TextUtils.isEmpty(pluginName)) {
                pluginName = item.getPackageName();
            }
            holder.setText(R.id.tv_plugin_name, String.format("%s (%s)", pluginName, item.getVersionCode()));
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, DevAboutActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle("关于");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.settings_activity_dev_about;
    }

    @Override
    protected void initUi() {
        initHead();

        mRecyclerView = findViewById(R.id.rv_plugin_info);
        // Vertical scrolling is switched off in this layout manager, so dragging on the list never
        // scrolls the list itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        mRecyclerView.setAdapter(mPluginInfoListAdapter);

        mPluginInfoListAdapter.setNewData(PluginUtil.listPlugin());
    }

    /**
     * Fills the header views using AppIconHelper and CommonUtils. The activity layout must contain
     * iv_logo, tv_app_name and tv_version, because findViewById returns null for a missing id and
     * the setText calls would then throw.
     */
    void initHead() {

        ImageView ivLogo = findViewById(R.id.iv_logo);
        TextView tvAppName = findViewById(R.id.tv_app_name);
        TextView tvVersion = findViewById(R.id.tv_version);
        String appName = AppIconHelper.getAppName(this);
        String appVersionName = CommonUtils.getVersionName(this);

        AppIconHelper.setAppLogoWithName(this, ivLogo);
        tvAppName.setText(appName);
        tvVersion.setText(appVersionName);
    }
}
