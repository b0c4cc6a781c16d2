package com.aldelin.appcloud.reader.page;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.aldelin.appcloud.reader.adapter.PhotoPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Pages through the photos given in the "urls" extra, under the "title" extra.
 */
public class ImageGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] urls = getIntent().getStringArrayExtra("urls");
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PhotoPagerAdapter(this, urls == null ? new ArrayList<String>() : Arrays.asList(urls)));
        setContentView(pager);
    }
}
