/*
 * Shows a splash image for a bounded time and then hands control to a subclass. onCreate registers
 * the page with NavigationManager under "splash", loads the background and schedules
 * closeSplashPage on the main-thread Handler. closeSplashPage calls the subclass's
 * autoJumpToActivity and then finishes. onDestroy drops any pending close, unregisters the page
 * and frees the bitmap.
 */
package com.aldelin.appcloud.h5container.ability.ability;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.WindowManager;
import android.widget.ImageView;

import com.aldelin.appcloud.h5container.ability.R;
import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.ability.navigation.SplashCallback;
import com.aldelin.appcloud.h5container.ability.utils.PhotoUtils;

import java.io.File;
import java.lang.reflect.Method;

public abstract class BaseSplashActivity extends Activity implements SplashCallback {
    /**
     * This Handler is created on the thread that builds the activity, so the close runnables run
     * on the main thread and can be removed in onDestroy.
     */
    private Handler handler = new Handler();
    //关闭splash时间
    protected long delay;
    //背景图全路径
    protected String path;
    //背景图
    protected Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置为启动页的样子
        doOnCreateFirst(savedInstanceState);
        setContentView(R.layout.activity_base_splash);
        // The same "splash" key is passed to onPageDestory in onDestroy, so the registration lasts
        // for the life of this page.
        NavigationManager.getInstance().onPageCreate("splash",this);
        // getDelay is read after setContentView, and setCountDown then clamps the stored value in
        // place.
        delay = getDelay();
        setSplashImage();
        setCountDown();
    }

    public void doOnCreateFirst(Bundle savedInstanceState) {
        //7.0 防止出现 file：uri 暴露 问题
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // The method is found by reflection because it is hidden from the public SDK, and
                // any failure is only logged.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        applyTranslucency();
    }

    protected void applyTranslucency() {
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_TRANSLUCENT_STATUS needs API 19, so older devices keep an opaque status bar.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected abstract long getDelay();

    /**
     * Worked values: a delay of 0 posts the close at once, 200 becomes 500 ms, 5000 becomes 3000
     * ms, and 1200 stays 1200 ms. A negative delay takes the below-500 branch, so it also becomes
     * 500 ms.
     */
    protected void setCountDown() {
        //延迟为0时立即关闭，否则限定在500到3000毫秒之间
        if (delay == 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    closeSplashPage();
                }
            });
            // Returning here stops a second, delayed close from also being posted.
            return;
        } else if (delay < 500) {
            delay = 500;
        } else if (delay > 3000) {
            delay = 3 * 1000;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeSplashPage();
            }
        }, delay);
    }

    /**
     * The image path from NavigationManager is used only if the file exists, and the subclass
     * default is used when the path is null, the file is missing or decoding gave no bitmap.
     */
    protected void setSplashImage() {
        ImageView background = (ImageView) findViewById(R.id.iv_splash_bg);
        path = NavigationManager.getInstance().getSplashBackgroundPath();
        if (null != path) {
            File file = new File(path);
            if (file.exists()) {
                //本地图片加载
                bitmap = PhotoUtils.loadBitmap(path, 0, 0);
            }
        }
        if (null == bitmap) {
            bitmap = getDefultSplashBackGround();
        }
        // If the default is null too, the ImageView is left showing the layout's own content.
        if (null != bitmap) {
            background.setImageBitmap(bitmap);
        }
    }

    /**
     * 返回默认背景图BITMAP
     */
    protected abstract Bitmap getDefultSplashBackGround();


    @Override
    public void closeSplashPage() {
        autoJumpToActivity();
        finish();
    }

    /**
     * 自动跳转页面
     */
    protected abstract void autoJumpToActivity();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending runnable, so a close scheduled by setCountDown cannot
        // fire after the page is gone.
        handler.removeCallbacksAndMessages(null);
        NavigationManager.getInstance().onPageDestory("splash");
        if (bitmap != null) {
            // The bitmap is recycled here because this activity loaded it or got it from the
            // subclass and keeps the only field reference to it.
            bitmap.recycle();
        }
        bitmap = null;
    }
}
