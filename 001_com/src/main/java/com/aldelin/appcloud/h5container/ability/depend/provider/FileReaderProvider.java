/*
 * Forwards viewing requests for documents, text files, photos and PDFs to the ReaderManager
 * singleton together with the caller's Context. The PDF overloads differ in how much title-bar and
 * status-bar styling they pass through, and those taking an OnPageChanged wrap it in
 * ReaderManager's render listener. The provider holds no state of its own; init passes the Context
 * on to ReaderManager's initX5.
 */
package com.aldelin.appcloud.h5container.ability.depend.provider;

import android.content.Context;

import com.aldelin.appcloud.reader.ReaderManager;

public class FileReaderProvider {

    private FileReaderProvider(){}

    /**
     * Holder idiom: INSTANCE is created once, when FileReaderProviderHolder is first initialized
     * on the first getInstance call, without explicit locking.
     */
    public static final FileReaderProvider getInstance(){
       return FileReaderProviderHolder.INSTANCE;
    }
    private static class FileReaderProviderHolder{
        private static final FileReaderProvider INSTANCE = new FileReaderProvider();
    }

    public void openFile(Context context,String path){
        ReaderManager.getInstance().startViewDocs(context,  path);
    }
    public void openTxt(Context context,String path){
        ReaderManager.getInstance().startViewTXT(context,  path);
    }
    public void openPhoto(Context context,String[] paths){
        ReaderManager.getInstance().startViewPhoto(context,  paths);
    }
    /**
     * Opens at page index 0 with no render listener.
     */
    public void openPDF(Context context,String path){
        openPDF(context,path,0);
    }
    /**
     * Passes null as the listener, so page changes and close events are not reported back.
     */
    public void openPDF(Context context,String path,int pageIndex){
        ReaderManager.getInstance().startViewPDF(context,  path,pageIndex,null);
    }
    public void openPDF(Context context,String path,int pageIndex ,final OnPageChanged onPageChanged){
        // Each bridged callback checks onPageChanged for null, so callers may pass no listener and
        // the viewer still opens.
        ReaderManager.getInstance().startViewPDF(context, path, pageIndex, new ReaderManager.OnPDFRenderListener() {
            @Override
            public void onPageChanged(String path, int index, int count) {
                if (onPageChanged != null) {
                    onPageChanged.onPageChanged(path,index,count);
                }
            }

            @Override
            public void onFileClosed(String path, int index, int count) {
                if (onPageChanged != null) {
                    onPageChanged.onFileClosed(path,index,count);
                }
            }

            @Override
            public void onReaderFirstOpen() {
                if (onPageChanged != null) {
                    onPageChanged.onReaderFirstOpen();
                }
            }
        });

    }

    /**
     * Passes the title text, toolbar flag, title color, title size, title background and status
     * color through unchanged, bridging the listener as the shorter overload does.
     */
    public void openPDF(Context context,String path,String title,int pageIndex, boolean needToolBar,
                        String titleColor, int titleSize, String titleBackColor, String statusColor,
                        final OnPageChanged onPageChanged){
        ReaderManager.getInstance().startViewPDF(context,  path, title, pageIndex,needToolBar , titleColor, titleSize, titleBackColor,statusColor, new ReaderManager.OnPDFRenderListener() {
            @Override
            public void onPageChanged(String path, int index, int count) {
                if (onPageChanged != null) {
                    onPageChanged.onPageChanged(path,index,count);
                }
            }

            @Override
            public void onFileClosed(String path, int index, int count) {
                if (onPageChanged != null) {
                    onPageChanged.onFileClosed(path,index,count);
                }
            }

            @Override
            public void onReaderFirstOpen() {
                if (onPageChanged != null) {
                    onPageChanged.onReaderFirstOpen();
                }
            }
        });

    }

    /**
     * Extends the styled overload with backIcon, biTitleCenter and statusBarColor, all forwarded
     * as given.
     */
    public void openPDF(Context context,String path,String title,int pageIndex, boolean needToolBar,
                        String titleColor, int titleSize, String titleBackColor, String statusColor,String  backIcon, boolean biTitleCenter,
                        String statusBarColor, final OnPageChanged onPageChanged){
        ReaderManager.getInstance().startViewPDF(context,  path, title, pageIndex,needToolBar , titleColor, titleSize, titleBackColor,statusColor,backIcon,biTitleCenter,statusBarColor, new ReaderManager.OnPDFRenderListener() {
            @Override
            public void onPageChanged(String path, int index, int count) {
                if (onPageChanged != null) {
                    onPageChanged.onPageChanged(path,index,count);
                }
            }

            @Override
            public void onFileClosed(String path, int index, int count) {
                if (onPageChanged != null) {
                    onPageChanged.onFileClosed(path,index,count);
                }
            }

            @Override
            public void onReaderFirstOpen() {
                if (onPageChanged != null) {
                    onPageChanged.onReaderFirstOpen();
                }
            }
        });

    }

    /**
     * Caller-side mirror of ReaderManager.OnPDFRenderListener: page change and close report the
     * path, current index and page count, while onReaderFirstOpen has no arguments.
     */
    public interface OnPageChanged{
        void onPageChanged(String path, int index, int count);
        void onFileClosed(String path, int index, int count);
        void onReaderFirstOpen();
    }
    /**
     * Forwards the Context to ReaderManager.initX5 and keeps nothing itself.
     */
    public void init(Context context){
        ReaderManager.getInstance().initX5(context);
    }


}
