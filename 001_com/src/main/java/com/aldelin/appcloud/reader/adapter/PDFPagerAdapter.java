/*
 * Pages through a PDF file in a ViewPager, showing one zoomable, rotatable PhotoView per page. The
 * constructor opens the path into a PdfRenderer held in static fields, so every instance shares
 * the file opened last. instantiateItem stores the position in index, and showPage then renders
 * that page into a new bitmap. Only one PdfRenderer.Page stays open at a time; it is kept in
 * mCurrentPage and closed before the next page is opened. close or closeRenderer releases the
 * page, the renderer and the descriptor, and startRenderer reopens the file and redraws the last
 * created view.
 */
package com.aldelin.appcloud.reader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.aldelin.appcloud.reader.view.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @desc PDF的预览类
 */
public class PDFPagerAdapter extends BasePDFPagerAdapter {
    /**
     * Static, so creating a second adapter replaces the renderer and descriptor that every
     * existing adapter reads.
     */
    private static PdfRenderer mPdfRenderer;
    private static ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer.Page mCurrentPage;
    /**
     * Position of the last page instantiated; showPage renders this page, so it must be set before
     * each call.
     */
    private int index;
    private int count;
    private Context mContext;
    /**
     * Last view created by instantiateItem and redrawn by startRenderer; because ViewPager also
     * builds neighbouring pages, it need not be the one on screen.
     */
    private PhotoView mPageView;
    private final String path;
    private OnPDFViewPagerCallBack callBack;

    public PDFPagerAdapter(Context context, String path) {
        super();
        mContext = context;
        this.path = path;
        index = 0;
        // Runs before setCallBack can be called, so a failure here reaches no callback; only
        // failures inside startRenderer are reported.
        openFile();
    }

    public void onDestroy() {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.enable();
        imageView.enableRotate();
        mPageView = imageView;
        // showPage reads the page number from this field rather than from a parameter.
        index = position;
        showPage(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        int count = 0;
        try {
            if (mPdfRenderer != null) {
                count = mPdfRenderer.getPageCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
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
        // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page view instead of
        // keeping the existing ones.
        return POSITION_NONE;
    }

    /**
     * Returns true once a PdfRenderer is built; a null path, a missing file or an IOException
     * falls through to onOpenFileError and false.
     */
    private boolean openFile() {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    mFileDescriptor =
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    // 使用pdf渲染器打开文件
                    if (mFileDescriptor != null) {
                        mPdfRenderer = new PdfRenderer(mFileDescriptor);
                        return true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (callBack != null) {
            callBack.onOpenFileError();
        }

        return false;
    }

    private void showPage(ImageView imageView) {
        if (mPdfRenderer == null) {
            return;
        }
        final int pageCount = mPdfRenderer.getPageCount();
        // Accepts only 0 <= index < pageCount; for example, with 5 pages, index 5 returns without
        // touching the view.
        if (pageCount <= index || index < 0) {
            // 跳出显示的页码范围
            return;
        }

        // 关闭当前视图
        try {
            // PdfRenderer allows one open page at a time, so the previous page must be closed
            // before openPage or that call throws.
            if (mCurrentPage != null) {
                mCurrentPage.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 使用页面索引打开页面
        mCurrentPage = mPdfRenderer.openPage(index);

        //创建位图以在其中呈现页面
        Bitmap bitmap=Bitmap.createBitmap(mCurrentPage.getWidth()*2, mCurrentPage.getHeight()*2, Bitmap.Config.ARGB_8888);

        // 将应用的 PDF 页面渲染到位图中。
        mCurrentPage.render(bitmap,
                null,
                null,
                PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        imageView.setImageBitmap(bitmap);
    }


    /**
     * Closes in dependency order: page, then renderer, then the descriptor the renderer reads
     * from.
     */
    public void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        if (mPdfRenderer != null) {
            mPdfRenderer.close();
        }
        if (mFileDescriptor != null) {
            mFileDescriptor.close();
        }
    }

    @Override
    public void close() {
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the file into the shared static fields and, on success, redraws mPageView at the
     * current index; open failures go to the callback instead.
     */
    public void startRenderer() throws IOException {
        if (openFile()) {
            if (mPageView != null) {
                showPage(mPageView);
            }
        }

    }


    public interface OnPDFViewPagerCallBack {
        void onOpenFileError();
    }

    public void setCallBack(OnPDFViewPagerCallBack callBack) {
        this.callBack = callBack;
    }
}
