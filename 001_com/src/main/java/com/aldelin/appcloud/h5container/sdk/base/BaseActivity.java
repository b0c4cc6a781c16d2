package com.aldelin.appcloud.h5container.sdk.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.sdk.view.TopTitleView;

/**
 * A container screen: the title bar on top of the layout that getLayoutId() names. The bar's back
 * button closes the screen. Screens take their views' clicks in onClick. While it lives, the screen
 * is the navigation's page under its "url" extra (or its class name).
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected TopTitleView mTitleBar;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TopTitleView(this);
        mTitleBar.setClickTitleListener(new TopTitleView.ClickTitleListener() {
            @Override
            public void onClickBack() {
                BaseActivity.this.onClickBack();
            }

            @Override
            public void onClickPicRight() {
            }
        });
        root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(this).inflate(getLayoutId(), root, true);
        root.getChildAt(root.getChildCount() - 1).setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        NavigationManager.getInstance().onPageCreate(pageName(), this);
    }

    private String pageName() {
        String url = getIntent().getStringExtra("url");
        return url != null ? url : getClass().getName();
    }

    /** The title bar's back button; closes the page unless a subclass says otherwise. */
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        NavigationManager.getInstance().onPageDestory(pageName());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public TopTitleView getTitleBar() {
        return mTitleBar;
    }

    /**
     * Shows or hides the bar and its parts, and sets its title and colours (colour strings as
     * Color.parseColor takes them; empty ones are left as they are).
     */
    public void setTitleBar(boolean needShowTitleBar, boolean isNativeTitle, boolean showBackButton,
                            String title, String textColor, String backgroundColor) {
        mTitleBar.setVisibility(needShowTitleBar ? View.VISIBLE : View.GONE);
        mTitleBar.setSubVisibility(false, needShowTitleBar && isNativeTitle, showBackButton, true);
        if (title != null) {
            mTitleBar.setTitle(title);
        }
        if (!TextUtils.isEmpty(textColor)) {
            mTitleBar.setTitleColor(textColor);
        }
        if (!TextUtils.isEmpty(backgroundColor)) {
            mTitleBar.setBackgroundColor(backgroundColor);
        }
    }
}
