/*
 * Shows the app's version name and version code, the area of the current server config, and
 * whether the GPS location provider is switched on. The fixed values are set once in initUi. The
 * GPS state is read again in every onResume, so if GPS is switched in system settings and the user
 * returns, the label is updated.
 */
package com.aldelin.pat.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.uitls.CommonUtils;
import com.aldelin.pat.uitls.ServerConfigManager;

public class DevVersionInfoActivity extends BaseActivity {

    private TextView mTvVersion;
    private TextView mTvVersionCode;
    private TextView mTvAreaName;
    private TextView mTvGpsState;

    public static void start(Context context) {
        Intent intent = new Intent(context, DevVersionInfoActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle("软件信息");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.settings_activity_dev_version_info;
    }

    @Override
    protected void initUi() {
        mTvVersion = findViewById(R.id.tv_version);
        mTvVersionCode = findViewById(R.id.tv_version_code);
        mTvAreaName = findViewById(R.id.tv_area_name);
        mTvGpsState = findViewById(R.id.tv_gps_state);

        mTvVersion.setText(CommonUtils.getVersionName(this));
        mTvVersionCode.setText(String.valueOf(CommonUtils.getVersion(this)));
        mTvAreaName.setText(ServerConfigManager.getServerConfig().getArea());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label reads on or off, depending on the GPS provider state.
        mTvGpsState.setText(isGpsEnabled(this) ? "开启" : "关闭");
    }

    /**
     * Asks the system LocationManager only about the GPS provider, so location that is on through
     * the network provider alone still counts as disabled here.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
