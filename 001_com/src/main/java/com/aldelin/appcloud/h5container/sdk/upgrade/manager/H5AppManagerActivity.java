/*
 * Lists installed H5 apps in a ListView under a header row that shows the container version, and
 * updates the list when plugin checks report back. onCreate registers with EventBus and loads the
 * installed-app list from H5ContainerManager into the data field. The anonymous adapter reads that
 * field directly. The check button asks H5ContainerManager to refresh plugins. Results arrive as
 * CheckH5APPEvent on the main thread: type 0 merges an app into data, and type 1 logs a message.
 * onDestroy unregisters so the finished activity stops receiving events.
 */
package com.aldelin.appcloud.h5container.sdk.upgrade.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.appcloud.h5container.sdk.H5ContainerManager;
import com.aldelin.appcloud.h5container.sdk.base.BaseActivity;
import com.aldelin.appcloud.h5container.sdk.eventbus.CheckH5APPEvent;
import com.aldelin.appcloud.h5container.sdk.model.H5AppBaseData;
import com.aldelin.appcloud.sdk.h5container.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>Description: H5应用容器内部插件列表</p>
 */
public class H5AppManagerActivity extends BaseActivity {
    ListView listView;
    List<H5AppBaseData> data;
    /**
     * The adapter reads the data field on every call, so data must be non-null before setAdapter,
     * and changes must be made to that list in place and followed by notifyDataSetChanged.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public H5AppBaseData getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            H5AppBaseData item = getItem(position);
            // A recycled row is reused as is, and only its two texts are overwritten below.
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(H5AppManagerActivity.this).inflate(R.layout.container_app_list_item, null);
            }

            TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
            TextView item_version = (TextView) convertView.findViewById(R.id.item_version);

            // An empty title falls back to the package name, and an empty versionCode falls back
            // to the version name.
            if (!TextUtils.isEmpty(item.getTitle())) {
                item_title.setText(item.getTitle());
            } else {
                item_title.setText(item.getPackageX());
            }

            if (!TextUtils.isEmpty(item.getVersionCode())) {
                item_version.setText(item.getVersionCode());
            } else {
                item_version.setText(item.getVersion());
            }

            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the list loads, so refresh results posted after this point reach
        // onEventMain.
        EventBus.getDefault()
            .register(this);
        mTitleBar.setTitle("H5应用管理");

        listView = (ListView) findViewById(R.id.app_list);
        findViewById(R.id.btn_check_apps).setOnClickListener(this);
        data = H5ContainerManager.getInstance().listInstalledAppBaseInfo();
        // A null result becomes an empty list, so getCount and addListData never see null.
        if (data == null) data = new ArrayList<>();

        listView.setAdapter(adapter);

        // App开头信息
        View headerView =
            LayoutInflater.from(this).inflate(R.layout.container_app_list_header, null);
        TextView item_title = (TextView) headerView.findViewById(R.id.item_title);
        TextView item_version = (TextView) headerView.findViewById(R.id.item_version);

        item_title.setText("h5容器版本：");
        item_version.setText("2.0.7");
        // ListView positions count the header, but the adapter's getView still receives positions
        // within data.
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container_manager;
    }

    @Override
    public void onClick(View v) {
        // Only starts the refresh. Results come back later through onEventMain.
        H5ContainerManager.getInstance()
            .refreshPlugins();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault()
            .unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(CheckH5APPEvent checkH5APPEvent) {
        // Event types other than 0 and 1 are ignored.
        switch (checkH5APPEvent.type) {
            case 0:
                H5AppBaseData upgradeApp = checkH5APPEvent.data;
                addListData(upgradeApp);
                break;

            case 1:
                if (!TextUtils.isEmpty(checkH5APPEvent.msg)) Log.e("H5AppManagerActivity",
                    checkH5APPEvent.msg);
                break;
        }
    }

    /**
     * Null apps are dropped. The method is synchronized on the activity, and EventBus calls it on
     * the main thread.
     */
    private synchronized void addListData(H5AppBaseData upgradeApp) {
        if (upgradeApp == null) return;
        // A matching package is replaced at the same index, keeping its place in the list. The
        // loop breaks right after modifying data so the for-each iterator is not advanced after a
        // structural change, which would throw ConcurrentModificationException.
        for (H5AppBaseData h5App : data) {
            if (upgradeApp.getPackageX() != null && upgradeApp.getPackageX()
                .equals(h5App.getPackageX())) {
                int index = data.indexOf(h5App);
                data.remove(index);
                data.add(index, upgradeApp);
                break;
            }
        }

        // After a replacement, upgradeApp is already in the list, so it is appended only when no
        // package matched. With package "a" present, a new "a" replaces it; a new "b", or one with
        // a null package, goes to the end.
        if (!data.contains(upgradeApp)) {
            data.add(upgradeApp);
        }

        adapter.notifyDataSetChanged();
    }
}
