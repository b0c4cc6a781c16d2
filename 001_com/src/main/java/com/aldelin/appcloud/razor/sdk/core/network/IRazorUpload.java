package com.aldelin.appcloud.razor.sdk.core.network;

import android.content.Context;

import java.util.Map;

/**
 * Description: 服务端上传接口. <br>
 */
public interface IRazorUpload {

    /**
     * 上传接口. <br>
     *
     * @return 上传成功返回真，否则返回假
     */
    public boolean upload(Context context, Map<String, String> data);
}
