/*
 * Opens image, PDF, text and document viewers. Each launcher builds an Intent with the file
 * location and display options as extras, then starts the matching activity. The single instance
 * is created lazily through a holder class, and creating it passes loader settings to QbSdk;
 * initX5 then starts the QbSdk environment. Every PDF launch path stores its OnPDFRenderListener,
 * or null, in one shared field that getPDFRenderListener returns, so each PDF launch replaces the
 * listener of the one before.
 */
package com.aldelin.appcloud.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.QbSdk;
import com.aldelin.appcloud.reader.page.DocReaderActivity;
import com.aldelin.appcloud.reader.page.ImageGalleryActivity;
import com.aldelin.appcloud.reader.page.PdfViewerActivity;
import com.aldelin.appcloud.reader.page.TxtReaderActivity;
import com.aldelin.appcloud.reader.page.VerticalPdfViewPagerActivity;

import java.util.HashMap;

public class ReaderManager {
    /**
     * Shared by every PDF launch; it is overwritten on each one and never cleared on its own.
     */
    private OnPDFRenderListener listener;

    private ReaderManager() {
        // Runs once, when the holder class first initializes, so these settings reach QbSdk before
        // any caller can reach initX5 through getInstance.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    /*---------------------------单例开始-------------------------------------*/

    private static class ReaderManagerHolder {
        /**
         * Class initialization runs on the first getInstance call, and the JVM does it once even
         * when several threads ask at the same time.
         */
        private static final ReaderManager INSTANCE = new ReaderManager();
    }

    public static final ReaderManager getInstance() {
        return ReaderManagerHolder.INSTANCE;
    }

    /*---------------------------单例结束-------------------------------------*/


    /*---------------------------Public Methods-------------------------------------*/

    public void initX5(Context context) {
        // Both callbacks are empty, so the caller gets no signal when core or view initialization
        // finishes.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {

            }
        });
    }

    public void startViewPhoto(Context context, String... urls) {
        // Delegates with a null title.
        startViewPhoto(context, null, urls);
    }

    public void startViewPhoto(Context context, String title, String...urls) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws
        // AndroidRuntimeException, so only non-Activity contexts get the flag; every launcher
        // below repeats this check.
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The varargs arrive as a String array under the "urls" extra; a call with no URLs passes
        // an empty array.
        intent.putExtra("urls", urls);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 显示PDF
     *
     * @param context
     * @param url
     */
    public void startViewPDF(Context context, String url) {
        // Defaults to page 0 and a null title; the chain ends in a null listener, which clears any
        // listener kept from an earlier PDF launch.
        startViewPDF(context, url, 0);
    }

    public void startViewPDF(Context context, String title, String url) {
        startViewPDF(context, title, url, 0);
    }

    /**
     * 显示PDF
     *
     * @param context
     * @param url
     * @param currentPage
     */
    public void startViewPDF(Context context, String url, int currentPage) {
        // Fixes the target to PdfViewerActivity with a null listener.
        startViewPDF(context, null, url, currentPage, PdfViewerActivity.class, null);
    }

    public void startViewPDF(Context context, String title, String url, int currentPage) {
        startViewPDF(context, title, url, currentPage, PdfViewerActivity.class, null);
    }

    /**
     * 显示PDF
     *
     * @param context
     * @param url
     * @param currentPage
     */
    public void startViewPDF(Context context, String url, int currentPage, OnPDFRenderListener listener) {
        startViewPDF(context, null, url, currentPage, listener);
    }

    /**
     * Same extras as the class-based overload, but always opens PdfViewerActivity and keeps the
     * given listener.
     */
    public void startViewPDF(Context context, String title, String url, int currentPage, OnPDFRenderListener listener) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("url", url);
        intent.putExtra("index", currentPage);
        intent.putExtra("title", title);
        this.listener = listener;
        context.startActivity(intent);
    }

    /**
     * Adds toolbar styling extras on top of url, index and title; the colours are passed through
     * as strings without checks.
     */
    public void startViewPDF(Context context, String title, String url, int currentPage, boolean needToolbar, String fontColor, int fontSize, String backButtonColor, String backgroundColor, OnPDFRenderListener listener) {
        Intent intent = new Intent(context, PdfViewerActivity.class);
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("url", url);
        intent.putExtra("index", currentPage);
        intent.putExtra("title", title);
        intent.putExtra("needToolbar", needToolbar);
        intent.putExtra("fontColor", fontColor);
        intent.putExtra("fontSize", fontSize);
        intent.putExtra("backButtonColor", backButtonColor);
        intent.putExtra("backgroundColor", backgroundColor);
        this.listener = listener;
        context.startActivity(intent);
    }

    /**
     * 显示PDF
     *
     * @param context
     * @param url
     * @param currentPage
     * @param needToolbar
     * @param fontColor
     * @param backButtonColor
     * @param backgroundColor
     * @param backButtonResId
     * @param isTitleCenter
     * @param statusBarColor
     */
    public void startViewPDF(Context context, String title, String url, int currentPage, boolean needToolbar, String fontColor, int fontSize, String backButtonColor, String backgroundColor, String backButtonResId, boolean isTitleCenter, String statusBarColor, OnPDFRenderListener listener) {
        // Of all the overloads, only this one opens VerticalPdfViewPagerActivity; it is picked by
        // the signature that adds backButtonResId, isTitleCenter and statusBarColor. Note that
        // backButtonResId is sent as a String extra.
        Intent intent = new Intent(context, VerticalPdfViewPagerActivity.class);
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("url", url);
        intent.putExtra("index", currentPage);
        intent.putExtra("title", title);
        intent.putExtra("needToolbar", needToolbar);
        intent.putExtra("fontColor", fontColor);
        intent.putExtra("fontSize", fontSize);
        intent.putExtra("backButtonColor", backButtonColor);
        intent.putExtra("backgroundColor", backgroundColor);
        intent.putExtra("backButtonResId", backButtonResId);
        intent.putExtra("isTitleCenter", isTitleCenter);
        intent.putExtra("statusBarColor", statusBarColor);
        this.listener = listener;
        context.startActivity(intent);
    }

    /**
     * cls lets callers open a subclass of PdfViewerActivity instead of the base viewer.
     */
    public void startViewPDF(Context context, String url, int currentPage, Class<? extends PdfViewerActivity> cls, OnPDFRenderListener listener) {
        startViewPDF(context, null, url, currentPage, cls, listener);
    }

    /**
     * 显示PDF
     *
     * @param context
     * @param url
     * @param currentPage
     */
    public void startViewPDF(Context context, String title, String url, int currentPage, Class<? extends PdfViewerActivity> cls, OnPDFRenderListener listener) {
        Intent intent = new Intent(context, cls);
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("url", url);
        intent.putExtra("index", currentPage);
        intent.putExtra("title", title);
        // Assigned before startActivity, so the listener is already stored when the new activity
        // is created.
        this.listener = listener;
        context.startActivity(intent);
    }

    /**
     * 显示PDF
     *
     * @param context
     * @param url
     * @param currentPage
     * @param needToolbar
     * @param fontColor
     * @param backButtonColor
     * @param backgroundColor
     */
    public void startViewPDF(Context context, String title, String url, int currentPage, boolean needToolbar, String fontColor, int fontSize, String backButtonColor, String backgroundColor, Class<? extends PdfViewerActivity> cls, OnPDFRenderListener listener) {
        Intent intent = new Intent(context, cls);
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("url", url);
        intent.putExtra("index", currentPage);
        intent.putExtra("title", title);
        intent.putExtra("needToolbar", needToolbar);
        intent.putExtra("fontColor", fontColor);
        intent.putExtra("fontSize", fontSize);
        intent.putExtra("backButtonColor", backButtonColor);
        intent.putExtra("backgroundColor", backgroundColor);
        this.listener = listener;
        context.startActivity(intent);
    }

    /**
     * 查看txt
     *
     * @param context
     * @param url
     */
    public void startViewTXT(Context context, String url) {
        // Delegates with a null title.
        startViewTXT(context, null, url);
    }

    public void startViewTXT(Context context, String title, String url) {
        Intent intent = new Intent(context, TxtReaderActivity.class);
        if (context instanceof Activity) {

            //正常打开
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 调用 start方法之后，能够跳转到 DocReaderActivity 中，
     *
     * @param mContext
     * @param url     文件的路径
     */
    public void startViewDocs(Context mContext, String url) {
        // Delegates with a null title.
        startViewDocs(mContext, null, url);
    }

    public void startViewDocs(Context mContext, String title, String url) {
        // This is the only launcher that catches exceptions: a failed start is printed and the
        // caller gets no error, while the other launchers let exceptions propagate.
        try {
            Intent intent = new Intent(mContext, DocReaderActivity.class);
            if (mContext instanceof Activity) {

                //正常打开
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.putExtra("url", url);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*----------------------Other Methods --------------------------*/

    public OnPDFRenderListener getPDFRenderListener() {
        return listener;
    }

    /**
     * Callback handed over through startViewPDF; the page methods carry the file's absolute path
     * with the current or last page and the total page count.
     */
    public interface OnPDFRenderListener {
        void onPageChanged(String absolutePath, int currentPage, int totalPage);

        void onFileClosed(String absolutePath, int lastPage, int totalPage);

        void onReaderFirstOpen();
    }
}
