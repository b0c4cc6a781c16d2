package com.aldelin.pat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.aldelin.pat.R;
import com.aldelin.pat.mvp.base.BaseActivity;
import com.aldelin.pat.ui.fragment.GuideFragment;

/**
 * The guide shown on the first run: one GuideFragment a page; the last page's button leads to
 * login.
 */
public class GuideActivity extends BaseActivity {

    private static final int[] GUIDE_IMAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean showWatermark() {
        return false;
    }

    @Override
    protected void initUi() {
        ViewPager viewPager = findViewById(R.id.vp_guide);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                Bundle arguments = new Bundle();
                arguments.putInt("path", GUIDE_IMAGES[position]);
                arguments.putBoolean("show", position == GUIDE_IMAGES.length - 1);
                GuideFragment fragment = new GuideFragment();
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return GUIDE_IMAGES.length;
            }
        });
    }
}
