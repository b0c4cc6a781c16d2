/*
 * Settings screen with three rows, each opening one developer screen: about, server info and
 * software version info. Each click starts a new activity from this one without finishing it, so
 * the settings screen stays underneath on the back stack.
 */
package com.aldelin.pat.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;

public class SettingsActivity extends BaseActivity {

    private ViewGroup mAboutLayout;
    private ViewGroup mServiceInfoLayout;
    private ViewGroup mVersionInfoLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setToolBar() {
        super.setToolBar();
        setTvToolBarTitle("系统设置");
    }

    @Override
    protected int setLayoutId() {
        return R.layout.settings_activity_settings;
    }

    @Override
    protected void initUi() {
        mAboutLayout = findViewById(R.id.ll_about);
        mServiceInfoLayout = findViewById(R.id.ll_service_info);
        mVersionInfoLayout = findViewById(R.id.ll_version_info);

        // Each row passes this activity as the Context to the target's start method, which builds
        // an explicit Intent for that class.
        mAboutLayout.setOnClickListener(v -> {
            DevAboutActivity.start(this);
        });

        mServiceInfoLayout.setOnClickListener(v ->
        {
            DevServiceInfoActivity.start(this);
        });

        mVersionInfoLayout.setOnClickListener(v ->
        {
            DevVersionInfoActivity.start(this);
        });

    }


}
