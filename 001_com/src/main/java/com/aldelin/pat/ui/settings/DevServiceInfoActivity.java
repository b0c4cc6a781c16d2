/*
 * Shows the current server host and port read from API, an empty app key, and whether the build is
 * debug or release. In debug builds a toolbar menu opens SetServiceInfoDialogFragment, filled in
 * with the current host and port. When the dialog reports success, this screen reads both values
 * from API again and calls the app's network setup again, so that later requests use the new
 * address.
 */
package com.aldelin.pat.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.aldelin.appcloud.lib.common.utils.Utils;
import com.aldelin.pat.App;
import com.aldelin.pat.R;
import com.aldelin.pat.common.API;
import com.aldelin.pat.mvp.base.BaseActivity;

public class DevServiceInfoActivity extends BaseActivity {

    private TextView mTvServiceHost;
    private TextView mTvServicePort;
    private TextView mTvServiceAppKey;
    private TextView mTvServiceDebug;

    public static void start(Context context) {
        Intent intent = new Intent(context, DevServiceInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle("服务器");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.settings_activity_dev_service_info;
    }

    @Override
    protected void initUi() {
        mTvServiceHost = findViewById(R.id.tv_service_host);
        mTvServicePort = findViewById(R.id.tv_service_port);
        mTvServiceAppKey = findViewById(R.id.tv_service_app_key);
        mTvServiceDebug = findViewById(R.id.tv_service_debug);

        mTvServiceHost.setText(API.getServiceHost());
        mTvServicePort.setText(API.getServicePort());
        mTvServiceAppKey.setText("");


        // The label reads as debug build or release build, chosen by Utils.isDebug().
        mTvServiceDebug.setText(Utils.isDebug() ? "调试版本" : "正式版本");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The server settings menu is only offered in debug builds
        if (Utils.isDebug()) {
            getMenuInflater().inflate(R.menu.settings_menu_dev_service_info, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onToolBarMenuItemClick(MenuItem item) {
        // Only the action_set item opens the editor. Any other item is passed on to BaseActivity's
        // own handling.
        if (item.getItemId() == R.id.action_set) {
            SetServiceInfoDialogFragment serviceInfoDialogFragment =
                    SetServiceInfoDialogFragment.newInstance(API.getServiceHost(), API.getServicePort());
            // The callback reads the values from API instead of taking them from the dialog,
            // because the dialog has already saved them through API.setServiceInfo before it
            // reports success.
            serviceInfoDialogFragment.setResultListener(success -> {
                if (success) {
                    mTvServiceHost.setText(API.getServiceHost());
                    mTvServicePort.setText(API.getServicePort());
                    //重新初始化网络库，url会重新加载
                    App.get().initTqNetWork();

                }
            });
            serviceInfoDialogFragment.showDialog(this, null);
        } else {
            super.onToolBarMenuItemClick(item);
        }
    }
}
