/*
 * Hosts a screen whose window look comes from the launching Intent or, when an extra is missing,
 * from the SettingUtils defaults. onCreate first reads both values into the fields, then applies
 * the status bar colour and full-screen flags, and only then calls super.onCreate and sets the
 * subclass layout. The fields must be filled before the window calls, and the window calls must
 * come before any content is set.
 */
package com.aldelin.appcloud.h5container.ability.ability;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.aldelin.appcloud.h5container.ability.utils.SettingUtils;

/**
 * Each subclass supplies only its layout id; the window setup in onCreate is shared by all of
 * them.
 */
public abstract class BaseActivity extends Activity {
    protected static final String IS_FULLSCREEN = "isFullScreen";
    protected static final String STATUSBAR_COLOR = "statusBarColor";
    protected boolean isFullScreen;
    protected int statusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取参数信息
        readParams();
        //窗口样式要在super.onCreate(),setContent之前设置
        setWindowStatusBarColor();
        //状态栏全屏
        setWindowFullScreen();
        // requestWindowFeature, used in setWindowFullScreen, throws once content has been added,
        // so both window steps sit above super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourcesId());
    }


    /**
     * Each extra is checked separately, so an Intent can override only the colour and still take
     * the saved full-screen setting.
     */
    private void readParams() {
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra(IS_FULLSCREEN)) {
            isFullScreen = intent.getBooleanExtra(IS_FULLSCREEN, false);
        } else {
            isFullScreen = SettingUtils.getInstance(this).getIsFullScreen();
        }
        if (null != intent && intent.hasExtra(STATUSBAR_COLOR)) {
            // The default 0 is never used here, because hasExtra has already been checked.
            statusBarColor = intent.getIntExtra(STATUSBAR_COLOR, 0);
        } else {
            statusBarColor = SettingUtils.getInstance(this).getStatusBarColor();
        }

    }

    protected abstract int getLayoutResourcesId();


    /**
     * 设置状态栏颜色
     */
    public void setWindowStatusBarColor() {
        try {
            // Window.setStatusBarColor exists only from API 21 (LOLLIPOP), so older devices keep
            // the system status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                //取消状态栏透明
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //保证window有填充状态栏的能力
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置全屏
     */
    public void setWindowFullScreen() {
        // When isFullScreen is false nothing is changed and the title bar stays.
        if (isFullScreen) {
            //去掉标题栏并隐藏通知栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


}
