/*
 * Downloads a URL to a local file through OkGo, resolving relative URLs against the global base
 * URL, and reports the result to a listener.
 */
package com.aldelin.android.lib.network;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.aldelin.lib.http.listener.HttpLoadListener;

import java.io.File;

/**
 * 类描述：文件网络请求实现类
 */
public class NetFileUtils {

    /**
     * 文件下载
     *
     * @param url       网络请求地址
     * @param storePath 文件路径
     */
    public static void downloadFile(String url, String storePath, HttpLoadListener loadListener) {

        File fileLocal = new File(storePath);
        // FileCallback takes the target directory and file name separately, so storePath is split
        // into its parent and its last path segment.
        OkGo.<File>get(TQNetwork.getRealUrl(url)).execute(new FileCallback(fileLocal.getParent(), fileLocal.getName()) {  //文件下载时，可以指定下载的文件目录和文件名
            @Override
            public void onSuccess(Response<File> response) {
                // Success passes an empty string, not the saved file or its path.
                loadListener.onSuccess("");
            }

            @Override
            public void onError(Response<File> response) {
                // The exception carried by the failed response is forwarded to the listener.
                loadListener.onFailure(response.getException());
            }
        });
    }

}
