/*
 * Shows one image per entry of paths in a ViewPager, each in a zoomable, rotatable PhotoView.
 * instantiateItem builds the view and lets Glide load the path into it asynchronously. A
 * placeholder image stands in both while loading and on failure, and the page count is the size of
 * the list.
 */
package com.aldelin.appcloud.reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.aldelin.appcloud.reader.R;
import com.aldelin.appcloud.reader.view.PhotoView;

import java.util.List;

/**
 * @desc 图片预览的adapter
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> paths;

    public PhotoPagerAdapter(Context context, List<String> paths) {
        this.mContext = context;
        this.paths = paths;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String path = paths.get(position);
        PhotoView imageView = new PhotoView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.enable();
        imageView.enableRotate();
        // ALL keeps both the original data and the fitted result in Glide's disk cache, so a page
        // shown again can be served from disk.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.ic_place)//占位图
                .error(R.drawable.ic_place);//错误图
        // thumbnail(0.1f) first shows the same image at a tenth of its size until the full load
        // finishes.
        Glide.with(mContext).load(path)
                .apply(options)
                .thumbnail(0.1f)
                .load(path)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged recreate every page, so changes to paths show
        // up.
        return POSITION_NONE;
    }


    public interface PhotoViewClickListener {
        void OnPhotoTapListener(View view, int position);
    }


}
